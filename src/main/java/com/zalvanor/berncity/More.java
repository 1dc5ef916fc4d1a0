/*
 * onCreate builds four index-aligned lists from the module table, skips its first three rows,
 * appends Settings, and gives the lists to ListAdapterMore; a row click passes its module id to
 * open. open looks up the screen title, walks the module's categories to choose its first screen,
 * and pushes that screen on the parent TabGroupActivity; any id it does not handle goes to
 * group.openInMainTab. A module id stored under Link_Module is opened once: onCreate finds its
 * row, resets the preference to 100, and posts a click on that row.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanor.adapter.ListAdapterMore;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The More tab's screen inside its tab group: every module after the first three, then Settings.
 * A row opens its module's screen in this tab with a back button; a module with no screen of
 * this older kind, and Settings, open through AppMainTabActivity's More tab. A module id stored
 * in the Link_Module preferences is opened at once. The activity twin of MoreFragment.
 */
public class More extends Activity {

	ListView list;
	/**
	 * The row to open at once; read by the posted click after the search loop.
	 */
	int i;
	private static final String PREFS_NAME = "Link_Module";
	private static final String PREF_VALUE = "Link_Module_Value";
	/**
	 * Parallel lists: index i in each describes the same row.
	 */
	final ArrayList<Object> titles = new ArrayList<Object>();
	final ArrayList<Object> moduleid = new ArrayList<Object>();
	final ArrayList<Object> icon_name = new ArrayList<Object>();
	/**
	 * True only when the icon name ends in .jpg or .png and that file exists in the app's images
	 * folder; the adapter gets this as its last list.
	 */
	private ArrayList<Boolean> is_icon = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		// TabSample returns this tab group to its first screen when More is tapped again.
		Constant.GET_PARENT = getParent();

		((ImageView) findViewById(R.id.popup_h)).setVisibility(View.GONE);
		((Button) findViewById(R.id.ib_back_music)).setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.lay_more)).setBackgroundColor(Util.List_back_Colorcode());
		((LinearLayout) findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
		TextView txt = (TextView) findViewById(R.id.txt_music);
		txt.setText(R.string.more);
		txt.setTextColor(Util.HeaderFontColorcode());
		txt.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		list = (ListView) findViewById(R.id.list_more);

		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// Rows 0 to 2 are the first three tabs. Column 0 is the module id, 1 the icon, 2 the title.
		Cursor c = dba.getModules(Constant.LANGUAGE_ID);
		for (int k = 0; k < c.getCount(); k++) {
			if (k > 2) {
				titles.add(c.getString(2));
				moduleid.add(c.getString(0));
				icon_name.add(c.getString(1));
				// The images folder is a fixed path inside this package's data directory.
				File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/" + c.getString(1));
				is_icon.add((c.getString(1).endsWith(".jpg") || c.getString(1).endsWith(".png"))
						&& imgFile.exists() && imgFile.isFile());
			}
			c.moveToNext();
		}
		c.close();
		dba.close();
		// Settings is always last, with module id "0" and no icon.
		titles.add(getString(R.string.settings));
		moduleid.add("0");
		icon_name.add("Settings");
		is_icon.add(false);

		list.setAdapter(new ListAdapterMore(this, titles, icon_name, moduleid, is_icon));
		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				open(moduleid.get(pos).toString());
			}
		});

		// A stored module id (100 means none) is reset, then its row is clicked once the list
		// is laid out.
		SharedPreferences settings_pref = getSharedPreferences(PREFS_NAME, Activity.MODE_APPEND);
		int MValue = settings_pref.getInt(PREF_VALUE, 100);
		// The loop counter is the field i, so the posted click reads the index where the loop
		// stopped. Every module id must parse as an integer, and a stored 0 matches the Settings
		// row.
		for (i = 0; i < moduleid.size(); i++) {
			if (Integer.parseInt(moduleid.get(i).toString()) == MValue) {
				SharedPreferences.Editor editor = settings_pref.edit();
				editor.putInt(PREF_VALUE, 100);
				editor.commit();
				// The click is posted so it runs after onCreate has set the adapter; the listener
				// reads only the position, so a missing child view does not change what open
				// receives.
				new Handler().post(new Runnable() {
					public void run() {
						list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
					}
				});
				break;
			}
		}
	}

	/**
	 * Opens a module's first screen in this tab, chosen from the data as its tab group would
	 * choose it, with a back button.
	 */
	void open(String id) {
		TabGroupActivity group = (TabGroupActivity) getParent();
		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// An id with no screen name gives an empty title.
		String title = "";
		Cursor c0 = dba.getScreenName(id, Constant.LANGUAGE_ID);
		if (c0.getCount() > 0) {
			title = c0.getString(0);
		}
		c0.close();
		Bundle b = new Bundle();
		b.putBoolean("showBack", true);
		b.putString("title", title);
		b.putString("keyword", "");
		Class<?> screen = null;
		if (id.equals("1")) {
			// One category narrows to its single sub-category or itself; one contact there opens
			// its details. Several sub-categories open their list, zero or several categories the
			// category list.
			Cursor c = dba.getContactCategory("0", Constant.LANGUAGE_ID);
			// For example, one top-level category with three sub-categories opens ContactCategory2
			// on it; with no sub-categories and two contacts, Contact opens with the category id
			// passed as ContactID.
			if (c.getCount() == 1) {
				Cursor c3 = dba.getContactCategory(c.getString(0), Constant.LANGUAGE_ID);
				if (c3.getCount() > 1) {
					b.putString("category_id", c.getString(0));
					screen = ContactCategory2.class;
				} else {
					String category = c3.getCount() == 1 ? c3.getString(0) : c.getString(0);
					Cursor c2 = dba.getContact(category, Constant.LANGUAGE_ID);
					if (c2.getCount() == 1) {
						// Column 1 of the single contact row is passed as ContactID.
						b.putString("ContactID", c2.getString(1));
						screen = ContactDetails2.class;
					} else {
						b.putString("ContactID", category);
						screen = Contact.class;
					}
					c2.close();
				}
				c3.close();
			} else {
				screen = ContactCategory.class;
			}
			c.close();
		} else if (id.equals("3")) {
			screen = PushMessage.class;
		} else if (id.equals("5")) {
			// One category narrows to its single sub-category or itself; several sub-categories
			// open their list.
			Cursor c = dba.getEventsCategory("0", Constant.LANGUAGE_ID);
			// For example, one category with exactly one sub-category opens Events on the
			// sub-category's id.
			if (c.getCount() == 1) {
				Cursor c2 = dba.getEventsCategory(c.getString(0), Constant.LANGUAGE_ID);
				if (c2.getCount() > 1) {
					b.putString("category_id", c.getString(0));
					screen = EventsCategory2.class;
				} else {
					b.putString("category_id", c2.getCount() == 1 ? c2.getString(0) : c.getString(0));
					screen = Events.class;
				}
				c2.close();
			} else {
				screen = EventsCategory.class;
			}
			c.close();
		} else if (id.equals("6")) {
			// One category holding one document opens its stored copy, else its details.
			Cursor c = dba.getDocumentCategory("0", Constant.LANGUAGE_ID);
			if (c.getCount() == 1) {
				Cursor c2 = dba.getDocument(c.getString(0), Constant.LANGUAGE_ID);
				// Zero or several documents list the category. A single document is tried with
				// Document.openLocalCopy, and DocumentDetails opens only when that returns false.
				if (c2.getCount() != 1) {
					b.putString("category_id", c.getString(0));
					screen = Document.class;
				} else if (!Document.openLocalCopy(this, c2.getString(0))) {
					b.putString("DocumentID", c2.getString(0));
					screen = DocumentDetails.class;
				}
				c2.close();
			} else {
				screen = DocumentCategory.class;
			}
			c.close();
		} else if (id.equals("7") || id.equals("12")) {
			// Exactly one gallery category opens its images directly.
			Cursor c = id.equals("7") ? dba.getImageGalleryCategory(Constant.LANGUAGE_ID)
					: dba.getImageGalleryCategory1(Constant.LANGUAGE_ID);
			// ImageGallery reads cat_id and showBack from these extras.
			if (c.getCount() == 1) {
				b.putString("cat_id", c.getString(0));
				screen = id.equals("7") ? ImageGallery.class : ImageGallery1.class;
			} else {
				screen = id.equals("7") ? ImageGalleryCategory.class : ImageGalleryCategory1.class;
			}
			c.close();
		} else if (id.equals("15")) {
			screen = Parking.class;
		} else if (id.equals("16")) {
			screen = Balance.class;
		} else {
			// The database is closed here because this branch returns early and skips the close
			// below.
			dba.close();
			group.openInMainTab(id);
			return;
		}
		dba.close();
		// screen stays null only when a document's local copy was opened, and then nothing is
		// pushed on the tab group.
		if (screen != null) {
			// The screen's simple class name is its id on the tab group's stack.
			group.startChildActivity(screen.getSimpleName(), new Intent(getParent(), screen).putExtras(b));
		}
	}
}
