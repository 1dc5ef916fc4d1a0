/*
 * Shows one CMS entry, given by the "CmsID" argument. If the entry has child entries for the
 * current language, they are listed, and tapping one pushes another CmsChild1Fragment for that
 * child, so the screens can nest level after level. If it has no children, its HTML body is loaded
 * into a WebView with bundled stylesheets, and VideoWebViewClient sends tapped tel:, http(s):,
 * mailto: and geo: links to other apps. The body's background is an image file from app storage or
 * a colour from the database, both looked up with screen key "10".
 */
package com.zalvanor.berncity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterCms1;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * JavaScript is switched on for the WebView, so the matching lint warning is suppressed for the
 * class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CmsChild1Fragment extends BaseFragment implements View.OnClickListener {

	WebView mWebView;
	WebSettings webSettings;
	Typeface tf;
	Button ib_back;
	ListView list;

	boolean showback;
	ImageView img;

	/**
	 * ParentID holds the "CmsID" argument, the entry whose children or body this screen shows.
	 */
	String comin, ParentID, Title, layout_background_color;

	ListAdapterCms1 adapter;
	ArrayList<Object> CmsID, titles,thumb_path;

	/**
	 * Both are overwritten by ImgDrawableFromFile; myBitmap is reset to null at the start of each
	 * call.
	 */
	Bitmap myBitmap = null;
	Drawable bitmapDrawable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showback = getArguments().getBoolean("showBack");
		ParentID = getArguments().getString("CmsID");
		Title = getArguments().getString("title");
		comin = getArguments().getString("comin");

		System.out.println("show back value in push fragment details: "
				+ showback);

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cms, container, false);

		try {

			img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);

			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			
			mWebView = (WebView) view.findViewById(R.id.web_cms);
			mWebView.setVerticalFadingEdgeEnabled(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			webSettings = mWebView.getSettings();
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			webSettings.setBuiltInZoomControls(true);
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			mWebView.getSettings().setPluginsEnabled(true);

			// When a page finishes loading, this client scrolls down by the content height so the
			// view lands at the bottom. It is replaced by VideoWebViewClient in the body branch
			// below.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Log.v("here", "here");
					view.scrollBy(0, view.getContentHeight());
				}
			});
			if (!showback)

				ib_back.setVisibility(View.INVISIBLE);

			LinearLayout rel = (LinearLayout) view.findViewById(R.id.rel_music);
			rel.setBackgroundDrawable(Util.HeaderBackground());

			System.out.println("Parent id:::" + ParentID);

			list = (ListView) view.findViewById(R.id.list_cms);
			titles = new ArrayList<Object>();
			CmsID = new ArrayList<Object>();
			thumb_path=new ArrayList<Object>();

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();

			TextView title = (TextView) view.findViewById(R.id.txt_music);
			title.setText(Title);
			title.setTextColor(Util.HeaderFontColorcode());

			title.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
			// Unlike Cms2Fragment, the configured header size is applied here explicitly in dip
			// units.
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			
			// Looks up children of ParentID; a non-empty result means a list is shown instead of a
			// body.
			Cursor c = dba.getCms1(Constant.LANGUAGE_ID, ParentID);

			if (c.getCount() > 0) 
			{
				LinearLayout lay_cms = (LinearLayout) view.findViewById(R.id.lay_cms);
				lay_cms.setBackgroundColor(Util.List_back_Colorcode());
				
				// The three lists are filled in step, the same as in Cms2Fragment, so a tapped
				// position maps back to its ID and title.
				for (int i = 0; i < c.getCount(); i++) {
					titles.add(c.getString(1));
					CmsID.add(c.getString(0));
					thumb_path.add(c.getString(2));
					c.moveToNext();
				}
				adapter = new ListAdapterCms1(getActivity(), titles, CmsID,thumb_path);
				list.setAdapter(adapter);
			}
			else 
			{
				// With no children, the detail container is made visible and the entry's own body
				// is rendered.
				LinearLayout lay_child_txt = (LinearLayout) view.findViewById(R.id.lay_child_txt_dlt);
				lay_child_txt.setVisibility(View.VISIBLE);
				
				// ParentID goes through DatabaseUtils.sqlEscapeString, which wraps it as a quoted
				// SQL string literal; LANGUAGE_ID is concatenated as it is. Column 5 of the row is
				// used as the HTML body.
				Cursor cur = dba.row_query("select * from tbl_Cms_Details1 where CmsID="
						+ DatabaseUtils.sqlEscapeString(ParentID) + "  and LanguageID=" + Constant.LANGUAGE_ID);

				// An empty body only shows a toast; the empty page is still built and loaded
				// below.
				if (cur.getString(5).toString().equals("")) {
					Toast.makeText(getActivity(), "No Data Found",
							Toast.LENGTH_SHORT).show();
				}

				final String Webview_data = cur.getString(5).toString();

				String linkCss1 = "<link rel='stylesheet' href='css/tables.css' type='text/css'>";
				String linkCss2 = "<link rel='stylesheet' href='css/awesome.css' type='text/css'>";
				String linkCss3 = "<link rel='stylesheet' href='css/default.css' type='text/css'>";
				String body = "<html><header>" + linkCss1 + linkCss2 + linkCss3
						+ "</header><body>" + Webview_data
						+ "</body></html>";

				mWebView.loadDataWithBaseURL("file:///android_asset/",
						body, "text/html", "UTF-8", null);

				// From here on, tapped links in the body go through shouldOverrideUrlLoading
				// below.
				mWebView.setWebViewClient(new VideoWebViewClient());

				// A background image row takes priority; the colour from c2 is used only when no
				// image row exists.
				Cursor c2 = dba.getBackgroundColor("10", Constant.LANGUAGE_ID);
				Cursor c23 = dba.getBackgroundImage("10",
						Constant.LANGUAGE_ID);

				if (c23.getCount() > 0) 
				{
					if (!c23.getString(0).equals("")
							&& !c23.getString(0).equals(null)) 
					{

						// The WebView is made transparent so the image set on lay_cms behind it
						// shows through.
						mWebView.setBackgroundColor(Color.TRANSPARENT);
						mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,
								null);

						System.out.print("Background image: "
								+ c23.getString(0).toString());

						// ImgDrawableFromFile returns null when the file is missing or cannot be
						// decoded, and then lay_cms is left with no background.
						Drawable Back_g = ImgDrawableFromFile(
								getResources(), c23.getString(0).toString());
						((LinearLayout) view.findViewById(R.id.lay_cms)).setBackgroundDrawable(Back_g);

					} 
					else
					{

						System.out.print("background image not found: ");
						((LinearLayout) view.findViewById(R.id.lay_cms)).setBackgroundColor(Color.parseColor("#ffffff"));
					}
				} 
				else if (c2.getCount() > 0) 
				{
					if (!c2.getString(0).equals("")
							&& !c2.getString(0).equals(null)) {

						System.out.println("color found: "
								+ c2.getString(0));

						// The stored colour has no leading "#", so for example "ff0000" becomes
						// "#ff0000". Color.parseColor throws on a malformed value, and the outer
						// catch absorbs that.
						mWebView.setBackgroundColor(Color.parseColor("#"
								+ c2.getString(0)));
					} else {
						System.out.print(" background color not found: ");
						mWebView.setBackgroundColor(Color
								.parseColor("#ffffff"));
					}

				}

			}
			dba.close();

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					CmsChild1Fragment f2 = new CmsChild1Fragment();

					Bundle b = new Bundle();
					b.putString("CmsID", CmsID.get(arg2).toString());
					b.putString("title", titles.get(arg2).toString());
					b.putBoolean("showBack", true);

					// Same stack choice as in Cms2Fragment: "tab" keeps the child on the CMS tab's
					// stack, and any other origin uses the "more" tab's stack.
					if (!comin.equals("tab")) {
						b.putString("comin", comin);
						f2.setArguments(b);

						mActivity.pushFragments("tab_more_identifier", f2,
								true, true);

					} else {
						b.putString("comin", comin);
						f2.setArguments(b);
						mActivity.pushFragments("tab_cms1_identifier", f2,
								true, true);
					}

				}
			});

			
			 ColorDrawable sage = new ColorDrawable( Util.SepColorcode());
				
				
			 list.setDivider(sage);
				list.setDividerHeight(1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == ib_back) {

		mActivity.popFragments();
		}

		
	}

	/**
	 * Returning true means the URL was handed to another app and is not loaded in the WebView; any
	 * other scheme, such as file: or a relative asset link, returns false and loads in place.
	 */
	private class VideoWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;

			System.out.println("url called:::" + url);

			if (url.startsWith("tel:")) {

				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				handled = true;

			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				handled = true;
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);

			} else if (url.startsWith("mailto:")) {

				// Splitting "mailto:x" on the prefix gives ["", "x"], so index 1 is everything
				// after the prefix, including any query part.
				String[] row = url.split("mailto:");
				String email_add = row[1];
				send_email(email_add);
				handled = true;
			} else if (url.startsWith("geo:")) {

				Intent searchAddress = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(searchAddress);
				handled = true;

			}

			return handled;

		}

	}

	/**
	 * Opens a chooser for a send intent that has one recipient and an empty subject and body.
	 */
	public void send_email(String email_add) 
	{
		System.out.println("Email address::::" + email_add);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email_add });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");
		getActivity().startActivity(
				Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Returns a drawable for an image stored under the app's private images directory, or null
	 * when the file is absent or BitmapFactory cannot decode it; res gives the BitmapDrawable the
	 * screen's density.
	 */
	public Drawable ImgDrawableFromFile(Resources res, String file_name) 
	{
		Drawable drawable = null;

		myBitmap = null;

		// The directory is built from a fixed package name, app_my_sub_dir and images, with
		// file_name appended unchanged.
		File imgFile = new File("/data/data/"
				+ "com.zalvanor.berncity" + "/"
				+ "app_my_sub_dir" + "/images/" + file_name);

		if (imgFile.exists()) {
			myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			if (myBitmap != null) {
				bitmapDrawable = new BitmapDrawable(res, myBitmap);

				drawable = bitmapDrawable;

			}

		}
		return drawable;

	}

}
