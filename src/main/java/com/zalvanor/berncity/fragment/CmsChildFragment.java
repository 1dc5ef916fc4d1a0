/*
 * Displays one node of a content hierarchy, using the CmsID, title, showBack and comin arguments.
 * getCms supplies the children for the parent in the current language. When there are any, they
 * become a list; when there are none, the parent's HTML detail from tbl_Cms_Details is shown in a
 * WebView, with links routed to dialer, browser, mail or map intents. Selecting a child stacks
 * another CmsChildFragment for that id, and the back button pops it, so navigation depth equals
 * the fragment stack depth.
 */
package com.zalvanor.berncity.fragment;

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

import com.zalvanor.adapter.ListAdapterCms;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class CmsChildFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Shown only when showBack is true; a click pops the current fragment.
	 */
	Button ib_back;
	ListView list;
	/**
	 * Parallel lists filled from the same cursor rows; the same index always refers to one row,
	 * and list positions index into them.
	 */
	ArrayList<Object> titles;
	ArrayList<Object> thumb_path;
	ArrayList<Object> CmsID;
	ListAdapterCms adapter;
	ImageView img;
	String ParentID;
	String layout_background_color;
	boolean showback;
	/**
	 * Shared fields reassigned by every call to ImgDrawableFromFile.
	 */
	Bitmap myBitmap = null;
	Drawable d = null;
	/**
	 * comin is passed on to each pushed child and decides its tab stack.
	 */
	String Title, comin;
	WebView mWebView;
	WebSettings webSettings;
	Typeface tf;

	/**
	 * Reads the arguments Bundle, which must have been set with setArguments before the fragment
	 * is attached, or getArguments() returns null.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showback = this.getArguments().getBoolean("showBack");
		ParentID = this.getArguments().getString("CmsID");
		Title = this.getArguments().getString("title");
		comin = this.getArguments().getString("comin");
		System.out.println("show back value in push fragment details: "
				+ showback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cms, container, false);
		// An exception anywhere below is printed and swallowed; the view is returned with whatever
		// setup had completed.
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
			// After a page loads, scrolls by the content height to reach the end; in detail mode
			// VideoWebViewClient replaces this client.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Log.v("here", "here");
					view.scrollBy(0, view.getContentHeight());
				}
			});
			if (showback == false) {
				ib_back.setVisibility(View.INVISIBLE);
			}
			((LinearLayout) view.findViewById(R.id.rel_music))
					.setBackgroundDrawable(Util.HeaderBackground());
			System.out.println("Parent id:::" + ParentID);
			list = (ListView) view.findViewById(R.id.list_cms);
			titles = new ArrayList<Object>();
			CmsID = new ArrayList<Object>();
			thumb_path = new ArrayList<Object>();
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			((TextView) view.findViewById(R.id.txt_music)).setText(Title);
			((TextView) view.findViewById(R.id.txt_music))
					.setTextColor(Util.HeaderFontColorcode());
			((TextView) view.findViewById(R.id.txt_music))
					.setTypeface(Util.font(getActivity(),
							Constant.HEADER_FONT_TYPE));
			((TextView) view.findViewById(R.id.txt_music))
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float
							.parseFloat(Util.Header_font_size()));
			// Child rows decide the mode: any rows give a list, none give the HTML detail view.
			Cursor c = dba.getCms(Constant.LANGUAGE_ID, ParentID);
			if (c.getCount() > 0) {
				((LinearLayout) view.findViewById(R.id.lay_cms))
						.setBackgroundColor(Util.List_back_Colorcode());
				// Takes count rows, reading before moving, so the cursor must start on its first
				// row; columns 0, 1 and 2 are the id, title and thumbnail path.
				for (int i = 0; i < c.getCount(); i++) {
					titles.add(c.getString(1));
					CmsID.add(c.getString(0));
					thumb_path.add(c.getString(2));
					c.moveToNext();
				}
				adapter = new ListAdapterCms(getActivity(), titles, CmsID,
						thumb_path);
				list.setAdapter(adapter);
			} else {
				((LinearLayout) view.findViewById(R.id.lay_child_txt_dlt))
				.setVisibility(View.VISIBLE);
				// Looks up the detail row for this parent and language, with the id escaped as an
				// SQL string literal; column 5 is the HTML.
				Cursor cur = dba.row_query("select * from tbl_Cms_Details where CmsID="
						+ DatabaseUtils.sqlEscapeString(ParentID) + "  and LanguageID=" + Constant.LANGUAGE_ID);
				// On empty HTML a toast appears, but loading continues with an empty body.
				if (cur.getString(5).toString().equals("")) {
					Toast.makeText(getActivity(), "No Data Found",
							Toast.LENGTH_SHORT).show();
				}
				String Webview_data = cur.getString(5).toString();
				String linkCss1 = "<link rel='stylesheet' href='css/tables.css' type='text/css'>";
				String linkCss2 = "<link rel='stylesheet' href='css/awesome.css' type='text/css'>";
				String linkCss3 = "<link rel='stylesheet' href='css/default.css' type='text/css'>";
				String body = "<html><header>" + linkCss1 + linkCss2 + linkCss3
						+ "</header><body>" + Webview_data
						+ "</body></html>";
				mWebView.loadDataWithBaseURL("file:///android_asset/",
						body, "text/html", "UTF-8", null);
				// Set after loading so that link taps go through the URL handler below.
				mWebView.setWebViewClient(new VideoWebViewClient());
				// The same key is used for both lookups; an image row takes precedence over a
				// colour row.
				Cursor c2 = dba.getBackgroundColor("4", Constant.LANGUAGE_ID);
				Cursor c23 = dba.getBackgroundImage("4", Constant.LANGUAGE_ID);
	
				// When an image row exists but its value is empty, the layout turns white and the
				// colour lookup is skipped.
				if (c23.getCount() > 0) {
					if (!(c23.getString(0).equals("")) && !(c23.getString(0))
							.equals(null)) {
						// Transparency lets the layout's background image appear behind the page.
						mWebView.setBackgroundColor(Color.TRANSPARENT);
						mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						System.out.print("Background image: "
								+ c23.getString(0).toString());
						// A null drawable, from a missing or undecodable file, leaves the layout
						// without a background.
						Drawable Back_g = ImgDrawableFromFile(getResources(), c23
								.getString(0).toString());
						((LinearLayout) view.findViewById(R.id.lay_cms))
								.setBackgroundDrawable(Back_g);
					}
	
					else {
						System.out.print("background image not found: ");
						((LinearLayout) view.findViewById(R.id.lay_cms))
								.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				} else if (c2.getCount() > 0) {
					if (!(c2.getString(0).equals("")) && !(c2.getString(0))
							.equals(null)) {
						System.out.println("color found: " + c2.getString(0));
						// The colour is stored without '#', e.g. "ffcc00" becomes "#ffcc00"; an
						// invalid string throws into the outer catch.
						mWebView.setBackgroundColor(Color.parseColor("#"
								+ c2.getString(0)));
					}
					else {
						System.out.print(" background color not found: ");
						mWebView.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				}
			}
			// Runs after either branch has finished with its cursors.
			dba.close();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CmsChildFragment f2 = new CmsChildFragment();
					Bundle b = new Bundle();
					b.putString("CmsID", CmsID.get(position).toString());
					b.putString("title", titles.get(position).toString());
					b.putBoolean("showBack", true);
					// Any comin other than "tab" sends the child to tab_more_identifier, and "tab"
					// sends it to tab_cms_identifier; forwarding comin keeps deeper levels on the
					// same stack.
					if (comin.equals("tab") == false) {
						b.putString("comin", comin);
						f2.setArguments(b);
						mActivity.pushFragments("tab_more_identifier", f2, true,
								true);
					} else {
						b.putString("comin", comin);
						f2.setArguments(b);
						mActivity.pushFragments("tab_cms_identifier", f2, true,
								true);
					}
				}
			});
			list.setDivider(new ColorDrawable(Util.SepColorcode()));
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
	 * Returns true for schemes handed off to another app, so the WebView skips them; any other URL
	 * returns false and loads in place.
	 */
	private class VideoWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean check = true;
			System.out.println("url called:::" + url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("mailto:")) {
				String[] row = url.split("mailto:");
				String email_add = row[1];
				send_email(email_add);

			} else if (url.startsWith("geo:")) {
				Intent searchAddress = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(searchAddress);
			}

			else {
				check = false;
			}
			return check;
		}

	}

	/**
	 * Starts a chooser with a send intent addressed to the single email_add, with an empty subject
	 * and body.
	 */
	public void send_email(String email_add) {
		System.out.println("Email address::::" + email_add);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { email_add });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		getActivity().startActivity(
				Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Decodes file_name from the app's images directory into a BitmapDrawable; returns null when
	 * the file is missing or decoding yields null, and stores the bitmap and drawable in myBitmap
	 * and d.
	 */
	public Drawable ImgDrawableFromFile(Resources res, String file_name) {
		Drawable drawable = null;

		myBitmap = null;
		File imgFile = new File(
				"/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"
						+ file_name);
		if (imgFile.exists()) {
			myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			if (myBitmap != null) {
				d = new BitmapDrawable(res, myBitmap);
				drawable = d;
			}
		}
		return drawable;
	}
}
