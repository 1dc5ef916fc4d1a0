/*
 * Shows one level of a document tree: the subcategories and documents of the category named in its
 * arguments. It reads them from the local database into four parallel lists that feed a
 * ListAdapterDocument. Tapping a subcategory pushes another instance of this fragment for that
 * category. Tapping a document derives a file name from its stored path, then either opens the
 * copy in the external-storage BERNcity folder with a viewer app chosen by extension, or pushes
 * DocumentDetailsFragment when no non-empty copy exists. When documents are listed, a header
 * button toggles a popup image, and the back button closes that popup before popping the fragment.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterDocument;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class DocumentFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * title, DocumentID, thumb_path and is_category are parallel lists: index i of each describes
	 * list row i, categories first, then documents, so a row position indexes all four.
	 */
	ArrayList<Object> title, DocumentID;
	ArrayList<Object> thumb_path;
	ArrayList<Boolean> is_category;
	ListAdapterDocument adapter;
	PopupWindow popup;
	/**
	 * True while the popup is closed; the header button and the popup's touch handler flip it so
	 * the next press does the opposite.
	 */
	boolean is_poup_pressed = true;
	private Animation anim1, anim, animShow, animHide;
	Button ib_map, ib_back;
	Button popup_btn;
	ImageView img;
	View layout;
	Boolean showback;
	String Title, CategoryID, comin;
	ListView list;
	String file_name_title = " ";
	/**
	 * Set true when the category holds at least one document; it decides whether the popup button
	 * gets its listener in onCreateView.
	 */
	boolean document_flag;
	TextView title_main;
	int hit_count = 0;
	/**
	 * Path of the popup image read for screen id 6; it stays null when the query returns no row,
	 * and then the popup button is hidden.
	 */
	String list_view_pop_img;
	String download_file_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before creation: showBack is unboxed in onCreateView, and comin
		// must be present because the click handler calls equals on it.
		showback = getArguments().getBoolean("showBack");
		comin = getArguments().getString("comin");
		Title = getArguments().getString("title");
		CategoryID = getArguments().getString("CategoryID");
		// The two rotation animations turn the header arrow, anim1 when the popup opens and anim
		// when it closes.
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_up);
		anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_down);
		animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_show);
		animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_hide);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.document, container, false);

		// Every step below runs in one try block, so an exception while loading skips the
		// remaining setup but the inflated view is still returned.
		try {

			img = (ImageView) view.findViewById(R.id.popup_h);
			title_main = (TextView) view.findViewById(R.id.txt_music);
			title_main.setTextColor(Util.HeaderFontColorcode());
			title_main.setTypeface(Util.font(getActivity(),
					Constant.HEADER_FONT_TYPE));
			title_main
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
			popup_btn = (Button) view.findViewById(R.id.popup_btn);
			ib_map = (Button) view.findViewById(R.id.ib_back_md2);
			ib_map.setVisibility(View.INVISIBLE);
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			if (!showback) {
				ib_back.setVisibility(View.INVISIBLE);
			}

			list = (ListView) view.findViewById(R.id.list_document);
			title = new ArrayList<Object>();
			DocumentID = new ArrayList<Object>();
			is_category = new ArrayList<Boolean>();
			thumb_path = new ArrayList<Object>();

			RelativeLayout rel_ig = (RelativeLayout) view
					.findViewById(R.id.rel_ig);
			rel_ig.setBackgroundDrawable(Util.HeaderBackground());

			final LinearLayout linearlayout = (LinearLayout) view
					.findViewById(R.id.document_layout);
			linearlayout.setBackgroundColor(Util.List_back_Colorcode());

			// Declared final so the click handler can reopen the same adapter on each document tap
			// after it is closed below.
			final DBAdapter dba = new DBAdapter(getActivity());

			dba.open();

			title_main.setText(Title);

			Cursor c1 = dba.getListviewPopImage("6");
			if (c1.getCount() > 0) {
				list_view_pop_img = c1.getString(0).toString();
			}
			c1.close();

			// Subcategories are added first, so they fill the top rows, each marked is_category
			// true.
			Cursor c = dba.getDocumentCategory(CategoryID,
					Constant.LANGUAGE_ID);

			if (c.getCount() > 0) {
				document_flag = false;
				for (int i = 0; i < c.getCount(); i++) {
					System.out.println("icon Path for Document Fragement: "
							+ c.getString(2));

					DocumentID.add(c.getString(0));
					title.add(c.getString(1));
					thumb_path.add(c.getString(2));
					is_category.add(true);
					c.moveToNext();
				}
			}
			// Documents follow the subcategories; their thumbnail path comes from column 7 rather
			// than column 2.
			Cursor c2 = dba
					.getDocument(CategoryID, Constant.LANGUAGE_ID);

			if (c2.getCount() > 0) {
				document_flag = true;
				for (int i = 0; i < c2.getCount(); i++) {

					System.out.println("icon Path for Document Fragement: "

					+ c2.getString(7));

					title.add(c2.getString(1));
					DocumentID.add(c2.getString(0));
					thumb_path.add(c2.getString(7));
					is_category.add(false);
					c2.moveToNext();

				}

			}

			// With no rows at all, a toast is shown and cancelled after 500 ms, sooner than
			// LENGTH_SHORT would end it.
			if (title.size() == 0) {
				final Toast toast = Toast.makeText(getActivity(),
						"No Data Found", Toast.LENGTH_SHORT);
				toast.show();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, 500);
			}

			dba.close();

			adapter = new ListAdapterDocument(getActivity(), title, DocumentID,
					is_category, thumb_path);

			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,

				int position, long arg3) {

					// Rows are told apart by is_category, not by ID, because category and document
					// IDs share the DocumentID list.
					if (is_category.get(position)) {
						DocumentFragment f2 = new DocumentFragment();
						Bundle b1 = new Bundle();
						b1.putString("title", title.get(position).toString());
						b1.putString("CategoryID",
								DocumentID.get(position).toString());
						b1.putBoolean("showBack", true);
						// Entry from the document tab (comin "tab") keeps navigation on
						// tab_document_identifier; any other origin pushes onto
						// tab_more_identifier. comin is passed on, so nested screens stay on the
						// same stack.
						if (!comin.equals("tab")) {
							b1.putString("comin", comin);
							f2.setArguments(b1);
							mActivity.pushFragments("tab_more_identifier", f2,
									true, true);
						} else {
							b1.putString("comin", comin);
							f2.setArguments(b1);
							mActivity.pushFragments("tab_document_identifier",
									f2, true, true);
						}

					} else {

						// Reopens the database to read this document's stored path for the current
						// language; the cursor's first column is the path.
						dba.open();
						Cursor c = dba
								.row_query("select DocumentPath from tbl_Document_Details where DocumentID='"
										+ DocumentID.get(position).toString()
										+ "' and LanguageID='"
										+ Constant.LANGUAGE_ID + "'");

						download_file_name = c.getString(0).toString();
						dba.close();

						// The last path segment with a known extension becomes the file name. For
						// "files/docs/plan.pdf" this gives "plan.pdf". The first segment is
						// skipped, and if nothing matches, file_name_title is " ", which names no
						// local copy.
						file_name_title = " ";
						String[] riw = download_file_name.split("/");
						for (int i = 1; i < riw.length; i++) {
							if (riw[i].endsWith(".pdf")
									|| riw[i].endsWith(".PDF")) {
								file_name_title = riw[i];
							} else if (riw[i].endsWith(".doc")
									|| riw[i].endsWith(".DOC")
									|| riw[i].endsWith(".docx")
									|| riw[i].endsWith(".DOCX")) {
								file_name_title = riw[i];
							} else if (riw[i].endsWith(".xls")
									|| riw[i].endsWith(".xlsx")) {
								file_name_title = riw[i];
							} else if (riw[i].endsWith(".ppt")
									|| riw[i].endsWith(".pptx")) {
								file_name_title = riw[i];
							} else if (riw[i].endsWith(".txt")) {
								file_name_title = riw[i];
							} else if (riw[i].endsWith(".jpg")
									|| riw[i].endsWith(".JPG")
									|| riw[i].endsWith(".bmp")
									|| riw[i].endsWith(".BMP")
									|| riw[i].endsWith(".png")
									|| riw[i].endsWith(".PNG")
									|| riw[i].endsWith(".gif")
									|| riw[i].endsWith(".GIF")) {
								file_name_title = riw[i];
							}
						}

						// The local copy is looked for at the external storage root plus
						// /BERNcity/ and the file name, for example .../BERNcity/plan.pdf.
						File file = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/"
								+ "BERNcity"
								+ "/"
								+ file_name_title);

						// Only an existing copy of non-zero length is opened; a zero-length file
						// counts as absent and leads to the details screen instead.
						if (file.exists() && !(file.length() == 0)) {

							if (file.getName().endsWith(".pdf")
									|| file.getName().endsWith(".PDF")) {
								// PDFs are sent to one named viewer package; if it is not
								// installed, startActivity throws and a dialog offers that
								// package's store page.
								Intent intent = new Intent();
								intent.setClassName("com.adobe.reader",
										"com.adobe.reader.AdobeReader");
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Uri uri = Uri.fromFile(file);
								intent.setDataAndType(uri, "application/pdf");
								try {
									startActivity(intent);
								} catch (Exception e) {

									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity());
									builder.setTitle("No Application Found");
									builder.setMessage("Download Application from Android Market?");
									builder.setPositiveButton("Yes, Please",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface d,
														int which) {
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setData(Uri
															.parse("market://details?id=com.adobe.reader"));
													startActivity(intent);
												}
											});
									builder.setNegativeButton("No, Thanks",
											null);
									builder.create().show();
								}

							} else if (file.getName().endsWith(".doc")
									|| file.getName().endsWith(".xls")
									|| file.getName().endsWith(".xlsx")
									|| file.getName().endsWith(".ppt")
									|| file.getName().endsWith(".pptx")
									|| file.getName().endsWith(".DOC")
									|| file.getName().endsWith(".DOCX")
									|| file.getName().endsWith(".docx")) {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Uri uri = Uri.fromFile(file);
								intent.setDataAndType(uri, "application/*");
								try {
									startActivity(intent);
								} catch (Exception e) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity());
									builder.setTitle("No Application Found");
									builder.setMessage("Download application from Android Market?");
									builder.setPositiveButton("Yes, Please",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface d,
														int which) {
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setData(Uri
															.parse("market://details?id=com.infraware.polarisoffice4"));
													startActivity(intent);
												}
											});
									builder.setNegativeButton("No, Thanks",
											null);
									builder.create().show();
								}
							} else if (file.getName().endsWith(".jpg")
									|| file.getName().endsWith(".bmp")
									|| file.getName().endsWith(".BMP")
									|| file.getName().endsWith(".png")
									|| file.getName().endsWith(".PNG")
									|| file.getName().endsWith(".gif")
									|| file.getName().endsWith(".GIF")
									|| file.getName().endsWith(".JPG")) {
								// Images and text have no fallback dialog here: with no app to
								// show them, the tap does nothing.
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(file),
										"image/*");
								try {
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (file.getName().endsWith(".txt")) {
								Intent intent = new Intent();
								intent.setAction(android.content.Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(file),
										"text/*");
								try {
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// No usable local copy: the details fragment gets the document's ID
							// and title, and the stack is chosen the same way as for categories.
							DocumentDetailsFragment f2 = new DocumentDetailsFragment();
							Bundle b2 = new Bundle();
							b2.putString("title", title.get(position)
									.toString());

							b2.putString("DocumentID",
									DocumentID.get(position).toString());

							b2.putBoolean("showBack", true);
							if (!comin.equals("tab")) {
								b2.putString("comin", comin);
								f2.setArguments(b2);
								mActivity.pushFragments(
										"tab_more_identifier", f2, true, true);
							} else {
								b2.putString("comin", comin);
								f2.setArguments(b2);
								mActivity.pushFragments(
										"tab_document_identifier", f2, true,
										true);
							}

						}
					}
				}
			});

			// One-pixel dividers in the configured separator colour.
			list.setDivider(new ColorDrawable(Util.SepColorcode()));
			list.setDividerHeight(1);

			// The popup is wired only when documents are listed. Unless the image path ends in
			// .png or .jpg, the button and arrow are hidden, although the listener is still
			// attached. A missing path hides them too.
			if (document_flag) {
				if (list_view_pop_img != null
						&& (list_view_pop_img.endsWith(".png")
						|| list_view_pop_img.endsWith(".jpg"))) {

				} else {
					popup_btn.setVisibility(View.GONE);
					img.setVisibility(View.GONE);
				}
				initpopup();
			} else {
				// Without documents the arrow is INVISIBLE, so it keeps its space, and the button
				// gets no listener.
				img.setVisibility(View.INVISIBLE);
			}

		} catch (Exception ed) {
			ed.printStackTrace();
		}

		return view;
	}

	/**
	 * Attaches the toggle: the first press opens the popup and turns the arrow with anim1, the
	 * next press plays anim and dismisses it.
	 */
	public void initpopup() {
		popup_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("is_poup_pressed: " + is_poup_pressed);
				if (is_poup_pressed) {
					showPopup(getActivity());
					img.startAnimation(anim1);
					is_poup_pressed = false;
				} else {
					img.startAnimation(anim);

					popup.dismiss();
					is_poup_pressed = true;
				}

			}
		});

	}

	/**
	 * Builds a new PopupWindow on every opening, as wide as Constant.WIDTH and as tall as
	 * Constant.HEIGHT less a density-based offset.
	 */
	private void showPopup(final Activity context) {
		int OFFSET_Y = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// The offset is 142 for extra-high density, 107 for high and low, 70 for medium, and 0
		// otherwise. For example, on a high-density screen with Constant.HEIGHT 800 the popup is
		// 693 pixels tall and drops 107 pixels below its anchor.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			OFFSET_Y = 142;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			OFFSET_Y = 107;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			OFFSET_Y = 70;
			break;
		case DisplayMetrics.DENSITY_LOW:
			OFFSET_Y = 107;
			break;
		default:
			break;
		}
		int popupWidth = Constant.WIDTH;
		int popupHeight = Constant.HEIGHT - OFFSET_Y;

		// Inflate the popup_layout.xml

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);
		ImageView img_pop = (ImageView) layout.findViewById(R.id.img_pop);
		System.out.println("list view pop image: " + list_view_pop_img);
		img_pop.setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));
		// Alpha 230 of 255 leaves the popup background slightly see-through.
		layout.getBackground().setAlpha(230);
		// Creating the PopupWindow
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		// The popup neither takes focus nor reacts to outside touches; closing is left to the
		// header button and the interceptor below.
		popup.setFocusable(false);
		popup.setOutsideTouchable(false);
		popup.setAnimationStyle(R.style.AnimationPopup);

		// Any touch-down inside the popup closes it, turns the arrow back and resets the flag so
		// the next button press reopens it; returning true consumes the event.
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					img.startAnimation(anim);

					popup.setAnimationStyle(R.anim.pop_hide);
					is_poup_pressed = true;

					popup.dismiss();
					return true;
				}

				return false;
			}
		});
		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Shown 50 pixels to the right of its anchor and OFFSET_Y pixels below it.
		popup.showAsDropDown(layout, 50, OFFSET_Y);
		
	}

	@Override
	public void onClick(View v) {
		// Dismisses an open popup before leaving, so it is not left showing over the previous
		// screen.
		if (v == ib_back) {
			if (popup != null) {
				popup.dismiss();
			}
			mActivity.popFragments();
		}
	}

	/**
	 * Returns false, so a touch passed here is never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}
}
