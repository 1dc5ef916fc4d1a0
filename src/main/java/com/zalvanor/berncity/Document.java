/*
 * Builds one list from two queries, document sub-categories first and documents after, with
 * is_category telling each row's kind. A tap either opens a nested Document for a sub-category or,
 * for a document, tries openLocalCopy and falls back to DocumentDetails. The static helpers
 * fileName, openLocalCopy and openFile are shared with DocumentDetails: the download target and
 * the stored copy are both found by the same fileName rule. An optional popup image is toggled
 * from the header, and is_poup_pressed and the two rotation animations stay in step between
 * onClick and the popup's touch handler.
 */
package com.zalvanor.berncity;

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
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The sub-categories and documents of one document category inside a tab group. A category row
 * opens another Document; a document row opens the copy in the BERNcity folder when there is a
 * non-empty one, else its DocumentDetails. The activity twin of DocumentFragment; getParent() is
 * the tab group.
 */
public class Document extends Activity implements View.OnClickListener {

	/**
	 * Parallel lists, sub-categories first: index i in each describes the same row.
	 */
	ArrayList<Object> title, DocumentID, thumb_path;
	/**
	 * True for sub-category rows and false for document rows; the click handler chooses its branch
	 * on this value.
	 */
	ArrayList<Boolean> is_category;
	ListView list;
	Button ib_back, popup_btn;
	ImageView img;
	PopupWindow popup;
	/**
	 * True while the popup is closed, so the next button press opens it. Both the button and a
	 * touch on the popup reset it.
	 */
	boolean is_poup_pressed = true;
	/**
	 * list_view_pop_img stays null when the pop image query has no row, and the null is checked
	 * before the popup button is wired.
	 */
	String Title, CategoryID, list_view_pop_img;
	private Animation anim, anim1;

	/**
	 * The extras must hold title, category_id and showBack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document);
		Bundle b = getIntent().getExtras();
		boolean showback = b.getBoolean("showBack");
		Title = b.getString("title");
		CategoryID = b.getString("category_id");
		// anim (rot_up) plays when the popup closes, and anim1 (rot_down) when it opens.
		anim = AnimationUtils.loadAnimation(getParent(), R.anim.rot_up);
		anim1 = AnimationUtils.loadAnimation(getParent(), R.anim.rot_down);

		((RelativeLayout) findViewById(R.id.rel_ig)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) findViewById(R.id.document_layout)).setBackgroundColor(Util.List_back_Colorcode());
		TextView title_main = (TextView) findViewById(R.id.txt_music);
		title_main.setText(Title);
		title_main.setTextColor(Util.HeaderFontColorcode());
		title_main.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		title_main.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		img = (ImageView) findViewById(R.id.popup_h);
		popup_btn = (Button) findViewById(R.id.popup_btn);
		((Button) findViewById(R.id.ib_back_md2)).setVisibility(View.INVISIBLE);
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		list = (ListView) findViewById(R.id.list_document);
		title = new ArrayList<Object>();
		DocumentID = new ArrayList<Object>();
		thumb_path = new ArrayList<Object>();
		is_category = new ArrayList<Boolean>();

		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		Cursor c1 = dba.getListviewPopImage("6");
		if (c1.getCount() > 0) {
			// Column 0 of the first row is the image path later loaded into the popup.
			list_view_pop_img = c1.getString(0);
		}
		c1.close();
		// Columns: categories 0 id, 1 title, 2 icon; documents 0 id, 1 title, 7 thumbnail.
		Cursor c = dba.getDocumentCategory(CategoryID, Constant.LANGUAGE_ID);
		// Sub-categories are added before documents, so every category position is lower than
		// every document position.
		for (int i = 0; i < c.getCount(); i++) {
			DocumentID.add(c.getString(0));
			title.add(c.getString(1));
			thumb_path.add(c.getString(2));
			is_category.add(true);
			c.moveToNext();
		}
		c.close();
		Cursor c2 = dba.getDocument(CategoryID, Constant.LANGUAGE_ID);
		// Records whether this category holds any documents at all; only then can the popup button
		// be shown.
		boolean document_flag = c2.getCount() > 0;
		for (int i = 0; i < c2.getCount(); i++) {
			DocumentID.add(c2.getString(0));
			title.add(c2.getString(1));
			// Documents take their thumbnail from column 7, not column 2 as categories do.
			thumb_path.add(c2.getString(7));
			is_category.add(false);
			c2.moveToNext();
		}
		c2.close();
		dba.close();
		if (title.size() == 0) {
			final Toast toast = Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT);
			toast.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					toast.cancel();
				}
			}, 500);
		}

		// The four lists are passed in the same order in which they were filled, so one position
		// addresses one row in each.
		list.setAdapter(new ListAdapterDocument(this, title, DocumentID, is_category, thumb_path));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle b1 = new Bundle();
				b1.putString("title", title.get(position).toString());
				b1.putBoolean("showBack", true);
				// A sub-category reuses this screen with its own id as category_id, so nesting can
				// go any number of levels deep.
				if (is_category.get(position)) {
					b1.putString("category_id", DocumentID.get(position).toString());
					Intent edit = new Intent(getParent(), Document.class);
					((TabGroupActivity) getParent()).startChildActivity("Document", edit.putExtras(b1));
				} else if (!openLocalCopy(Document.this, DocumentID.get(position).toString())) {
					// Reached only when openLocalCopy found no stored copy, or only an empty one.
					// Otherwise the file has already been handed to a viewer and no screen is
					// pushed.
					b1.putString("DocumentID", DocumentID.get(position).toString());
					Intent edit = new Intent(getParent(), DocumentDetails.class);
					((TabGroupActivity) getParent()).startChildActivity("DocumentDetails", edit.putExtras(b1));
				}
			}
		});
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);

		// The popup belongs to document lists; only a .png or .jpg image shows its button.
		if (document_flag && list_view_pop_img != null
				&& (list_view_pop_img.endsWith(".png") || list_view_pop_img.endsWith(".jpg"))) {
			popup_btn.setOnClickListener(this);
		} else {
			// Without a popup, a list with documents removes the arrow image entirely (GONE),
			// while a list of categories only keeps its space (INVISIBLE).
			popup_btn.setVisibility(View.GONE);
			img.setVisibility(document_flag ? View.GONE : View.INVISIBLE);
		}
	}

	public void onClick(View v) {
		if (v == ib_back) {
			// The open popup is dismissed first so that it does not stay on screen over the
			// previous child.
			if (popup != null) {
				popup.dismiss();
			}
			((TabGroupActivity) getParent()).onBackPressed();
		} else if (v == popup_btn) {
			// Each press flips the state and plays the matching rotation on the header arrow.
			if (is_poup_pressed) {
				showPopup();
				img.startAnimation(anim1);
				is_poup_pressed = false;
			} else {
				img.startAnimation(anim);
				popup.dismiss();
				is_poup_pressed = true;
			}
		}
	}

	/**
	 * The popup image below the header, Constant.WIDTH wide and Constant.HEIGHT less a
	 * density-dependent offset high. A touch on it closes it.
	 */
	private void showPopup() {
		// Any density other than the four listed leaves the offset at 0, so the popup is the full
		// Constant.HEIGHT high.
		int OFFSET_Y = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_XHIGH:
			OFFSET_Y = 142;
			break;
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_LOW:
			OFFSET_Y = 107;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			OFFSET_Y = 70;
			break;
		}
		View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_layout, null);
		((ImageView) layout.findViewById(R.id.img_pop)).setImageBitmap(Util.ImgBitFromFile(list_view_pop_img));
		// An alpha of 230 out of 255 leaves the popup background slightly see-through.
		layout.getBackground().setAlpha(230);
		popup = new PopupWindow(layout, Constant.WIDTH, Constant.HEIGHT - OFFSET_Y);
		popup.setAnimationStyle(R.style.AnimationPopup);
		// Any touch-down closes the popup and resets the arrow and flag as a second button press
		// would. Returning true consumes that touch.
		popup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					img.startAnimation(anim);
					is_poup_pressed = true;
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the header layout, so the popup covers the list rather than the header.
		popup.showAsDropDown(findViewById(R.id.rel_ig));
	}

	/**
	 * The name a document is stored under in the BERNcity folder: the last path segment (the
	 * first is skipped) that ends in a known extension, so "docs/12/plan.pdf" gives "plan.pdf",
	 * and " " when none does.
	 */
	public static String fileName(String path) {
		// A path with no matching segment gives the name " ", which openLocalCopy looks up like
		// any other name.
		String name = " ";
		String[] riw = path.split("/");
		for (int i = 1; i < riw.length; i++) {
			String s = riw[i];
			// Only the spellings listed here match, so a mixed-case extension such as ".Pdf" does
			// not.
			if (s.endsWith(".pdf") || s.endsWith(".PDF") || s.endsWith(".doc") || s.endsWith(".DOC")
					|| s.endsWith(".docx") || s.endsWith(".DOCX") || s.endsWith(".xls") || s.endsWith(".xlsx")
					|| s.endsWith(".ppt") || s.endsWith(".pptx") || s.endsWith(".txt") || s.endsWith(".jpg")
					|| s.endsWith(".JPG") || s.endsWith(".bmp") || s.endsWith(".BMP") || s.endsWith(".png")
					|| s.endsWith(".PNG") || s.endsWith(".gif") || s.endsWith(".GIF")) {
				name = s;
			}
		}
		return name;
	}

	/**
	 * Opens the document's copy in the BERNcity folder and returns true, or returns false when
	 * there is no copy or only an empty one.
	 */
	static boolean openLocalCopy(Activity child, String documentId) {
		// The child's tab group is used as the database context, as it is on the screens that call
		// this.
		DBAdapter dba = new DBAdapter(child.getParent());
		dba.open();
		Cursor c = dba.getDocumentDetails(documentId, Constant.LANGUAGE_ID);
		// With no details row the path is "", which fileName turns into " ".
		String path = c.getCount() > 0 ? c.getString(4) : "";
		c.close();
		dba.close();
		// This is the same path DocumentDetails downloads to, so a finished download is found here
		// on the next tap.
		File file = new File(Environment.getExternalStorageDirectory().toString() + "/BERNcity/" + fileName(path));
		// A zero-length file counts as missing, so the details screen is shown again and the
		// document can be fetched anew.
		if (file.exists() && file.length() != 0) {
			openFile(child, file);
			return true;
		}
		return false;
	}

	/**
	 * Hands a stored document to a viewer: PDFs to the named reader, office files to any
	 * "application/*" viewer, each offering its store page when none is installed; images and
	 * text to any viewer of their type. The dialog shows on the tab group of a child screen, else
	 * on the screen itself.
	 */
	public static void openFile(final Activity child, File file) {
		// The viewer is chosen only from the extension of the stored file name.
		String name = file.getName();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String market = null;
		if (name.endsWith(".pdf") || name.endsWith(".PDF")) {
			// The reader is named by package and class. When it is not installed, startActivity
			// throws and the store dialog below is offered.
			intent.setClassName("com.adobe.reader", "com.adobe.reader.AdobeReader");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			market = "market://details?id=com.adobe.reader";
		} else if (name.endsWith(".doc") || name.endsWith(".xls") || name.endsWith(".xlsx") || name.endsWith(".ppt")
				|| name.endsWith(".pptx") || name.endsWith(".DOC") || name.endsWith(".DOCX") || name.endsWith(".docx")) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(Uri.fromFile(file), "application/*");
			market = "market://details?id=com.infraware.polarisoffice4";
		} else if (name.endsWith(".txt")) {
			intent.setDataAndType(Uri.fromFile(file), "text/*");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "image/*");
		}
		try {
			child.startActivity(intent);
		} catch (Exception e) {
			// Only the PDF and office branches set a store link; a failure for text or images is
			// printed and nothing is shown.
			if (market == null) {
				e.printStackTrace();
				return;
			}
			final String marketUrl = market;
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					child.getParent() != null ? child.getParent() : child);
			alertbox.setTitle("No Application Found");
			alertbox.setMessage("Download Application from Android Market?");
			alertbox.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					child.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
				}
			});
			// A null listener means "No, Thanks" only closes the dialog.
			alertbox.setNegativeButton("No, Thanks", null);
			alertbox.create().show();
		}
	}
}
