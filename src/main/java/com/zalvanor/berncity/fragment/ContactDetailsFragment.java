/*
 * Reads one contact row and the icons of its types from the local database by ContactID and
 * language, fills the detail layout, hides the rows whose fields are empty, and wires the phone,
 * e-mail, website and map rows to actions. onCreate takes the arguments. onCreateView styles the
 * texts through set_text_format, queries DBAdapter and sets click listeners that read the contact
 * fields kept on the instance. The comin argument decides whether the website and map screens go
 * onto the more tab's stack or the contact tab's stack, and the back button pops the current
 * stack.
 */
package com.zalvanor.berncity.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.util.ArrayList;

/**
 * Shows one contact as ContactData stored it: name, address, city, the icons of its types, phone,
 * e-mail and website. The phone row offers a call, the e-mail row the mail composer, the website
 * row the page in WebviewFragment and the map button the contact's place on BasicMapFragment4.
 */
public class ContactDetailsFragment extends BaseFragment implements
		OnClickListener {

	private View view;
	Button ib_back;
	ImageButton ib_map;
	ImageView img;
	boolean showback;
	/**
	 * Filled from the arguments in onCreate and read later by the header and the click listeners.
	 */
	String ContactID, title, comin;
	/* contact details */
	String contact_name, address, zip, city, phone, email, website, latitude,
			longitude, logo;
	/**
	 * tf and fontSize are assigned in onCreateView before set_text_format reads them. If
	 * set_text_format ran first, a null fontSize would throw when it is unboxed.
	 */
	Typeface tf;
	Float fontSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must hold showBack, ContactID, title and comin. comin is compared with
		// "tab" on the row clicks, so it must not be null.
		showback = getArguments().getBoolean("showBack");
		ContactID = getArguments().getString("ContactID");
		title = getArguments().getString("title");
		comin = getArguments().getString("comin");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.contactdetails, container, false);
		// Any exception in this block is only printed. The view is still returned, possibly
		// without data or listeners.
		try {
			img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
			((LinearLayout) view.findViewById(R.id.rel_music))
					.setBackgroundDrawable(Util.HeaderBackground());
			((LinearLayout) view.findViewById(R.id.lay_contact_details))
					.setBackgroundColor(Util.List_back_Colorcode());
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			if (!showback) {
				ib_back.setVisibility(View.INVISIBLE);
			}
			tf = Util.font(getActivity(), Constant.FONT_TYPE);
			// A FONT_SIZE that is not a number throws NumberFormatException here. The outer catch
			// then returns the view with no contact data.
			fontSize = Float.parseFloat(Constant.FONT_SIZE);
			// Must stay after the tf and fontSize assignments above.
			set_text_format(view);

			ib_map = (ImageButton) view.findViewById(R.id.ib_map_contact);
			LinearLayout ly_address = (LinearLayout) view
					.findViewById(R.id.trow_address);
			LinearLayout ly_phone = (LinearLayout) view
					.findViewById(R.id.tr_txt_phone);
			LinearLayout ly_email = (LinearLayout) view
					.findViewById(R.id.tr_txt_email);
			LinearLayout ly_website = (LinearLayout) view
					.findViewById(R.id.tr_txt_website);
			LinearLayout ly_types = (LinearLayout) view
					.findViewById(R.id.lnr_cd);

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			// Columns of tbl_Contact_Details: 3 name, 4 address, 5 zip, 6 city, 7 phone, 10 e-mail,
			// 11 website, 12 latitude, 13 longitude, 20 logo.
			Cursor c = dba.getContactDetails(ContactID, Constant.LANGUAGE_ID);
			// The fields are read straight from the cursor's current row without a move, so
			// getContactDetails must return it already on the first row. Only that row is used.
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
				logo = c.getString(20);

				// An empty title (list, map) shows the contact's own name in the header.
				if (title == null || title.equals("")) {
					((TextView) view.findViewById(R.id.txt_music))
							.setText(contact_name);
				} else {
					((TextView) view.findViewById(R.id.txt_music))
							.setText(title);
				}
				((TextView) view.findViewById(R.id.txt_title))
						.setText(contact_name);
				((TextView) view.findViewById(R.id.txt_address))
						.setText(address);
				((TextView) view.findViewById(R.id.txt_city)).setText((zip
						+ " " + city).trim());
				((TextView) view.findViewById(R.id.txt_phone)).setText(phone);
				((TextView) view.findViewById(R.id.txt_email)).setText(email);
				((TextView) view.findViewById(R.id.txt_website))
						.setText(website);

				// Each empty field hides its own row. The map button needs both coordinates.
				if (address.trim().equals("") && city.trim().equals("")
						&& zip.trim().equals("")) {
					// The fields are trimmed without a null check, so every column must be
					// non-null. A null throws here, and the outer catch leaves the rows below and
					// all listeners unset.
					ly_address.setVisibility(View.GONE);
				}
				// With either coordinate blank there is nothing to place on the map, so the button
				// is removed.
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

				// One icon per contact type, as the contact list shows them. Types without a
				// loadable .jpg or .png icon add nothing.
				Cursor types = dba.getContactTypesID(ContactID);
				// The loop reads a row first and only then calls moveToNext, so the types cursor
				// must start on its first row, like the details cursor. Column 0 is the type id.
				for (int i = 0; i < types.getCount(); i++) {
					Cursor type = dba.getContactTypesDetails(types.getString(0),
							Constant.LANGUAGE_ID);
					// Column 1 of the type details is the icon path. The extension test runs
					// before the file is loaded, so other paths are never read.
					if (type.getCount() > 0
							&& (type.getString(1).endsWith(".jpg") || type
									.getString(1).endsWith(".png"))) {
						// ImgBitFromFile can yield null, for example when the file is missing, and
						// then the type adds no view.
						Bitmap icon = Util.ImgBitFromFile(type.getString(1));
						if (icon != null) {
							ImageView iv = new ImageView(getActivity());
							iv.setImageBitmap(icon);
							// A 5 px right padding keeps neighbouring icons apart in the
							// horizontal row.
							iv.setPadding(0, 0, 5, 0);
							ly_types.addView(iv);
						}
					}
					// Each type's details cursor is closed inside the loop, so only one stays open
					// at a time.
					type.close();
					types.moveToNext();
				}
				types.close();

				// Listeners are set only when a contact row exists. Rows hidden above as GONE
				// cannot be tapped.
				ly_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						show_alert(phone);
					}
				});

				ly_email.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.SendEmail(getActivity(), email);
					}
				});

				/** Opens the website inside the app; WebviewFragment adds "http://" for this classname. */
				ly_website.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WebviewFragment f2 = new WebviewFragment();
						Bundle b = new Bundle();
						b.putBoolean("showBack", true);
						b.putString("title", contact_name);
						b.putString("website_url", website);
						b.putString("classname", "ContactDetails2");
						b.putString("comin", comin);
						f2.setArguments(b);
						// comin equal to "tab" sends the page to the contact tab's stack. Any
						// other value sends it to the more tab. A null comin throws here.
						if (!comin.equals("tab")) {
							mActivity.pushFragments("tab_more_identifier", f2,
									true, true);
						} else {
							mActivity.pushFragments("tab_contact_identifier",
									f2, true, true);
						}
					}
				});

				/** Shows the contact's place on the contacts map, as a list of one. */
				ib_map.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						BasicMapFragment4 f2 = new BasicMapFragment4();
						Bundle b = new Bundle();
						// Each key gets a one-element list, so every value sits at index 0 and the
						// parallel lists line up.
						b.putStringArrayList("locations", one(contact_name));
						b.putStringArrayList("contact_id", one(ContactID));
						b.putStringArrayList("icon_path", one(logo));
						b.putStringArrayList("city", one(city));
						b.putStringArrayList("address", one(address));
						b.putStringArrayList("latitudes", one(latitude));
						b.putStringArrayList("longitudes", one(longitude));
						b.putString("comin", comin);
						f2.setArguments(b);
						if (!comin.equals("tab")) {
							mActivity.pushFragments("tab_more_identifier", f2,
									true, true);
						} else {
							mActivity.pushFragments("tab_contact_identifier",
									f2, true, true);
						}
					}
				});
			} else {
				((TextView) view.findViewById(R.id.txt_music)).setText(title);
				// Without a row the header shows only the title argument, which may be empty, and
				// no listeners are set.
				Toast.makeText(getActivity(), "No Data Found",
						Toast.LENGTH_SHORT).show();
			}
			// Both closes run only when nothing above threw.
			c.close();
			dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Returns a new mutable list on each call. A null value gives a list of one null.
	 */
	private ArrayList<String> one(String value) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(value);
		return list;
	}

	/**
	 * Set Text format.
	 */
	public void set_text_format(View v) {
		// The header takes its own colour, font and size, the size in dip. The body texts below
		// use the shared tf and fontSize, and TextView.setTextSize(float) reads that size as
		// scaled pixels.
		TextView header = (TextView) v.findViewById(R.id.txt_music);
		header.setTextColor(Util.HeaderFontColorcode());
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.Header_font_size()));
		header.setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));

		// Every id must exist in the contactdetails layout. A missing one makes findViewById
		// return null and the loop throw.
		int[] ids = { R.id.txt_title, R.id.txt_address, R.id.txt_city,
				R.id.txt_phone_t, R.id.txt_phone, R.id.txt_email_t,
				R.id.txt_email, R.id.txt_website_t, R.id.txt_website };
		for (int i = 0; i < ids.length; i++) {
			TextView tv = (TextView) v.findViewById(ids[i]);
			tv.setTypeface(tf);
			tv.setTextSize(fontSize);
			tv.setTextColor(Util.FontColorcode());
		}
	}

	/**
	 * Show Alert with phone number and select phone number show call
	 * confirmation.
	 * 
	 * @param phon
	 *            PhoneNumber .
	 */
	public void show_alert(String phon) {

		// An empty number adds no item, so the dialog then shows only the title and the cancel
		// button.
		ArrayList<String> phone = new ArrayList<String>();
		if (!phon.equalsIgnoreCase(""))
			phone.add(phon);
		final CharSequence[] cs = phone.toArray(new CharSequence[phone.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Although it is the positive button, it only dismisses the dialog.
		builder.setPositiveButton(R.string.search_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setTitle("Would You Like to Call");
		builder.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The tapped item's text is the number itself, so it is passed on unchanged.
				call(cs[item].toString());
			}

		}).show();
	}

	/**
	 * Start a phone call to the given number.
	 */
	public void call(String number) {
		try {
			// ACTION_CALL places the call directly, so the dialog in show_alert is the only
			// confirmation the user sees.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			getActivity().startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			// With no activity able to handle the call, the failure is only logged and the user
			// sees nothing.
			Log.e("ContactDetailsFragment", "Call failed", activityException);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener. The other rows have their own
		// listeners.
		if (v == ib_back) {
			mActivity.popFragments();
		}
	}
}
