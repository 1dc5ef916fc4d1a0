/*
 * Shows one contact read from the database by ContactID. Each detail row is filled in, and a row
 * is hidden when its value is blank. One icon is added for each contact type that has a loadable
 * image. onCreate also wires the phone, e-mail, website and map actions, which read the values
 * held in the fields. The call choice is made in show_alert, and the mail and map screens open as
 * children of the tab group.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

/**
 * One contact inside a tab group: name, address, city, the icons of its types, phone, e-mail and
 * website. The phone row offers a call, the e-mail row opens SendMailActivity, the website row the
 * page in the browser and the map button the contact's place on BasicMapActivity. The activity
 * twin of ContactDetailsFragment; getParent() is the tab group.
 */
public class ContactDetails2 extends Activity implements OnClickListener {

	Button ib_back;
	ImageButton ib_map;
	String ContactID, title;
	/**
	 * Filled from the contact row in onCreate and read later by the click listeners. Each one must
	 * be non-null, since trim is called on it.
	 */
	String contact_name, address, zip, city, phone, email, website, latitude, longitude;

	/**
	 * The extras must hold ContactID (column 1 of the contact row), title and showBack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactdetails);
		Bundle b = getIntent().getExtras();
		boolean showback = b.getBoolean("showBack");
		ContactID = b.getString("ContactID");
		title = b.getString("title");

		((ImageView) findViewById(R.id.popup_h)).setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
		((LinearLayout) findViewById(R.id.lay_contact_details)).setBackgroundColor(Util.List_back_Colorcode());
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(this);
		if (!showback) {
			ib_back.setVisibility(View.INVISIBLE);
		}
		TextView header = (TextView) findViewById(R.id.txt_music);
		header.setTextColor(Util.HeaderFontColorcode());
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(Util.Header_font_size()));
		header.setTypeface(Util.font(this, Constant.HEADER_FONT_TYPE));
		Typeface tf = Util.font(this, Constant.FONT_TYPE);
		int[] ids = { R.id.txt_title, R.id.txt_address, R.id.txt_city, R.id.txt_phone_t, R.id.txt_phone,
				R.id.txt_email_t, R.id.txt_email, R.id.txt_website_t, R.id.txt_website };
		for (int i = 0; i < ids.length; i++) {
			TextView tv = (TextView) findViewById(ids[i]);
			tv.setTypeface(tf);
			tv.setTextSize(Float.parseFloat(Constant.FONT_SIZE));
			tv.setTextColor(Util.FontColorcode());
		}

		ib_map = (ImageButton) findViewById(R.id.ib_map_contact);
		LinearLayout ly_address = (LinearLayout) findViewById(R.id.trow_address);
		LinearLayout ly_phone = (LinearLayout) findViewById(R.id.tr_txt_phone);
		LinearLayout ly_email = (LinearLayout) findViewById(R.id.tr_txt_email);
		LinearLayout ly_website = (LinearLayout) findViewById(R.id.tr_txt_website);
		LinearLayout ly_types = (LinearLayout) findViewById(R.id.lnr_cd);

		// The tab group is the database context. The connection stays open until every cursor,
		// including the type cursors, has been read.
		DBAdapter dba = new DBAdapter(getParent());
		dba.open();
		// Columns of tbl_Contact_Details: 3 name, 4 address, 5 zip, 6 city, 7 phone, 10 e-mail,
		// 11 website, 12 latitude, 13 longitude.
		Cursor c = dba.getContactDetails(ContactID, Constant.LANGUAGE_ID);
		// Only the first row is used. With no row, the header shows the passed title, a toast
		// appears and no listeners are attached.
		if (c.getCount() > 0) {
			contact_name = c.getString(3);
			address = c.getString(4);
			zip = c.getString(5);
			city = c.getString(6);
			phone = c.getString(7);
			email = c.getString(10);
			website = c.getString(11);
			latitude = c.getString(12);
			longitude = c.getString(13);

			// An empty title (list, map) shows the contact's own name in the header.
			header.setText(title.equals("") ? contact_name : title);
			((TextView) findViewById(R.id.txt_title)).setText(contact_name);
			((TextView) findViewById(R.id.txt_address)).setText(address);
			((TextView) findViewById(R.id.txt_city)).setText((zip + " " + city).trim());
			((TextView) findViewById(R.id.txt_phone)).setText(phone);
			((TextView) findViewById(R.id.txt_email)).setText(email);
			((TextView) findViewById(R.id.txt_website)).setText(website);

			// Each empty field hides its own row. The map button needs both coordinates.
			if (address.trim().equals("") && city.trim().equals("") && zip.trim().equals("")) {
				// The address row stays when any of the three has text. With zip "3011" and an
				// empty city, the city line reads "3011" because the joined text is trimmed.
				ly_address.setVisibility(View.GONE);
			}
			// One blank coordinate is enough to hide the map button, so BasicMapActivity always
			// gets both.
			if (latitude.trim().equals("") || longitude.trim().equals("")) {
				ib_map.setVisibility(View.GONE);
			}
			if (phone.trim().equals("")) {
				ly_phone.setVisibility(View.GONE);
			}
			if (email.trim().equals("")) {
				ly_email.setVisibility(View.GONE);
			}
			if (website.trim().equals("")) {
				ly_website.setVisibility(View.GONE);
			}

			// One icon per contact type with a loadable .jpg or .png icon.
			Cursor types = dba.getContactTypesID(ContactID);
			// Each contact type id needs its own detail lookup. Column 1 of that row is the icon
			// path, and only a lowercase ".jpg" or ".png" suffix passes.
			for (int i = 0; i < types.getCount(); i++) {
				Cursor type = dba.getContactTypesDetails(types.getString(0), Constant.LANGUAGE_ID);
				if (type.getCount() > 0 && (type.getString(1).endsWith(".jpg") || type.getString(1).endsWith(".png"))) {
					Bitmap icon = Util.ImgBitFromFile(type.getString(1));
					// A path whose image cannot be loaded adds nothing, so the icon strip may be
					// shorter than the type list.
					if (icon != null) {
						ImageView iv = new ImageView(this);
						iv.setImageBitmap(icon);
						iv.setPadding(0, 0, 5, 0);
						ly_types.addView(iv);
					}
				}
				// Closed on every pass, whether or not an icon was added.
				type.close();
				types.moveToNext();
			}
			types.close();

			ly_phone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Reads the phone field at click time and lets show_alert offer the call.
					show_alert(phone);
				}
			});
			ly_email.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opened as a child of the tab group, so back returns here; the address goes
					// in the "TO" extra.
					Intent edit = new Intent(getParent(), SendMailActivity.class);
					edit.putExtra("TO", email);
					((TabGroupActivity) getParent()).startChildActivity("SendMailActivity", edit);
				}
			});
			// Addresses without a scheme get "http://", as the events details page does.
			ly_website.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String url = website;
					if (!url.contains("http:") && !url.contains("https:")) {
						url = "http://" + url;
					}
					// Started from this activity, not the tab group, so the browser opens outside
					// the tab stack.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
			ib_map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The map screen gets the coordinates as the strings read from the database,
					// along with the name as its title.
					Bundle b = new Bundle();
					b.putString("title", contact_name);
					b.putString("City", city);
					b.putString("latitude", latitude);
					b.putString("longitude", longitude);
					Intent edit = new Intent(getParent(), BasicMapActivity.class);
					((TabGroupActivity) getParent()).startChildActivity("BasicMapActivity", edit.putExtras(b));
				}
			});
		} else {
			header.setText(title);
			Toast.makeText(getParent(), "No Data Found", Toast.LENGTH_SHORT).show();
		}
		c.close();
		dba.close();
	}

	/**
	 * Offers to call the number.
	 */
	public void show_alert(String number) {
		// The number is the dialog's only item, so item is always 0 when tapped.
		final CharSequence[] cs = { number };
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		// The positive button carries the cancel label and only closes the dialog.
		builder.setPositiveButton(R.string.search_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setTitle("Would You Like to Call");
		builder.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				try {
					// ACTION_CALL dials at once, without showing the dialer first. When nothing
					// handles it, the failure is only logged.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + cs[item]));
					startActivity(callIntent);
				} catch (ActivityNotFoundException activityException) {
					Log.e("ContactDetails2", "Call failed", activityException);
				}
			}
		}).show();
	}

	public void onClick(View v) {
		if (v == ib_back) {
			((TabGroupActivity) getParent()).onBackPressed();
		}
	}
}
