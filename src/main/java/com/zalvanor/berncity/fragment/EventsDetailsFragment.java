/*
 * Shows the details of one event and wires its actions. onCreate reads the EventID, RecordID and
 * comin arguments and starts a GPSTracker. onCreateView then does the rest in order: it styles the
 * text through set_text_format, sets the page background from the database, loads the first event
 * location and the event row, hides empty sections and their separators, fills the texts, formats
 * the dates with getDatein_format or getDatein_format2, and starts an async logo load. It then
 * attaches click handlers for the map, extra info, route, website, phone, email, code and calendar
 * actions. Several handlers read the event cursor and the date arrays later, when they are
 * clicked.
 */
package com.zalvanor.berncity.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.async.ImageLoadFromDownload;
import com.zalvanor.berncity.GPSTracker;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This fragment is used to show the Events Details.
 */
public class EventsDetailsFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Root of the inflated layout; kept in a field so the email and code handlers can read the
	 * current text of their TextViews when clicked.
	 */
	private View view;
	/**
	 * Key for the event details query; record_id below is only used to look up the first event
	 * location.
	 */
	private String event_id;
	Button ib_back;
	private String record_id;
	String Module_name, Navigation, RecordID;
	/* event details */
	String event_header, description, code, phone, email, notes, start_date,
			end_date, information, website, event_date;
	ImageButton btn_add_event, ib_get_route, btn_map;
	WebView mWebView;
	/**
	 * Current GPS location
	 */
	double lat = 0, lng = 0;
	/**
	 * Event location
	 */
	String latitude, longitude;

	/**
	 * back_ground_color is the fallback used when a background colour row exists but is empty;
	 * comin selects the tab stack that follow-up fragments are pushed on, "tab" meaning the events
	 * tab and any other value the more tab.
	 */
	String event_location, back_ground_color = "#101010",
			comin;
	WebSettings webSettings;
	boolean showback;
	/** bitmap image. */
	Bitmap myBitmap = null;
	/** Drawable image. */
	Drawable d = null;
	/** ImageView. */
	ImageView img;
	/** font size. */
	Float fontSize;
	/**
	 * Body typeface; it must be assigned before set_text_format runs, because that method applies
	 * it to every body TextView.
	 */
	Typeface tf;
	/** Background Opacity. */
	int background_opacity = 120;
	/** Address List. */
	ArrayList<String> address, location;
	/** Address List. */
	ArrayList<String> latitudes, longitudes, city;
	/**
	 * Created once here, but the route handler replaces it with a fresh tracker on each click so
	 * the position is read anew.
	 */
	GPSTracker gps;

	/**
	 * Requires an arguments bundle; getArguments() is dereferenced directly, so a fragment created
	 * without arguments fails here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showback = getArguments().getBoolean("showBack");
		this.event_id = getArguments().getString("EventID");
		this.record_id = getArguments().getString("RecordID");
		this.comin = getArguments().getString("comin");
		// Start GPS tracker
		gps = new GPSTracker(getActivity());
	}

	/**
	 * The whole screen is built inside one try block, so any exception stops the remaining steps.
	 * It is printed, and the partly filled view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.events_details_new, container,
				false);
		try {
			img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
			// A non-numeric Constant.FONT_SIZE throws NumberFormatException, which skips all of
			// the setup below through the outer catch.
			fontSize = Float.parseFloat(Constant.FONT_SIZE);
			System.out.println("font size::  " + fontSize);
			((LinearLayout) view.findViewById(R.id.rel_music))
					.setBackgroundDrawable(Util.HeaderBackground());
			// tf and fontSize have to be set at this point, because set_text_format reads both
			// fields.
			tf = Util.font(this.getActivity(), Constant.FONT_TYPE);

			fontSize = Float.parseFloat(Constant.FONT_SIZE);
			set_text_format(view);
			location = new ArrayList<String>();
			city = new ArrayList<String>();
			address = new ArrayList<String>();
			latitudes = new ArrayList<String>();
			longitudes = new ArrayList<String>();
			ib_back = (Button) view.findViewById(R.id.ib_back_music);
			ib_back.setOnClickListener(this);
			btn_add_event = (ImageButton) view.findViewById(R.id.ib_add);
			btn_add_event.setVisibility(View.VISIBLE);
			ib_get_route = (ImageButton) view.findViewById(R.id.ib_get_route);
			btn_map = (ImageButton) view.findViewById(R.id.ib_map);
			// One adapter connection is opened here and shared by all the queries below.
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			final Cursor c1, c2;
			c1 = dba.getBackgroundImage("5", Constant.LANGUAGE_ID);
			c2 = dba.getBackgroundColor("5", Constant.LANGUAGE_ID);
			// An image row takes precedence over a colour row; with neither, the layout keeps its
			// XML background. getString(0) is called without moveToFirst, so this relies on the
			// adapter returning cursors already positioned on a row.
			if (c1.getCount() > 0) {
				System.out.print(" set background image: " + c1.getString(0));
				((LinearLayout) view.findViewById(R.id.lay_ed))
						.setBackgroundDrawable(ImgDrawableFromFile(
								getResources(), c1.getString(0)));

			} else if (c2.getCount() > 0) {
				// An empty stored colour falls back to back_ground_color. Otherwise "#" is
				// prepended, so the value must be bare hex, e.g. "1A2B3C" becomes "#1A2B3C";
				// anything else makes parseColor throw into the outer catch.
				if (c2.getString(0).equals("") || c2.getString(0).equals(null)) {
					System.out.print(" background color not found: ");
					((LinearLayout) view.findViewById(R.id.lay_ed))
							.setBackgroundColor(Color
									.parseColor(back_ground_color));
				} else {
					System.out.print(" set background color: "
							+ c2.getString(0));
					((LinearLayout) view.findViewById(R.id.lay_ed))
							.setBackgroundColor(Color.parseColor("#"
									+ c2.getString(0)));
				}
			}

			c1.close();
			c2.close();
			// get first event Location
			Cursor mCursor = dba.getEventFirstLocation(record_id);
			System.out.println("curcor count " + mCursor.getCount());
			if (mCursor.getCount() > 0) {
				latitude = mCursor.getString(0).toString();
				longitude = mCursor.getString(1).toString();
				event_location = mCursor.getString(2).toString() + " "
						+ mCursor.getString(3).toString();
				System.out.println("event location latitude and longitude: "
						+ latitude + " " + longitude);
			} else {
				// Empty strings mark a missing location; the route handler checks for exactly this
				// pair.
				latitude = "";
				longitude = "";
			}
			final Cursor c;
			// Single quotes in the id are doubled, so a value like O'Neil becomes O''Neil and the
			// SQL string literal stays closed.
			c = dba.row_query("select * from tbl_Events_Details where EventID='"
					+ String.valueOf(event_id).replace("'", "''")
					+ "' and LanguageID='" + Constant.LANGUAGE_ID + "'");
			// Fields are read by column index, so this depends on the table's column order. A NULL
			// column makes toString() throw, which skips the rest of the screen.
			if (c.getCount() > 0) {
				event_header = c.getString(5).toString();
				event_date = c.getString(19).toString();
				description = c.getString(6).toString();
				code = c.getString(15).toString();
				phone = c.getString(13).toString();
				email = c.getString(14).toString();
				notes = c.getString(9).toString();
				start_date = c.getString(3).toString();
				end_date = c.getString(4).toString();
				information = c.getString(16).toString();
				website = c.getString(17).toString();
				System.out.println("website: " + website);

				LinearLayout ly_date = (LinearLayout) view
						.findViewById(R.id.tbl_date);
				// Alpha is on a 0–255 scale, so 120 makes these boxes roughly 47% opaque and lets
				// the page background show through.
				ly_date.getBackground().setAlpha(background_opacity);
				LinearLayout ly_desc = (LinearLayout) view
						.findViewById(R.id.tbl_description);
				ly_desc.getBackground().setAlpha(background_opacity);
				LinearLayout ly_code = (LinearLayout) view
						.findViewById(R.id.tr_txt_code);
				LinearLayout ly_phone = (LinearLayout) view
						.findViewById(R.id.tr_txt_phone);
				LinearLayout ly_email = (LinearLayout) view
						.findViewById(R.id.tr_txt_email);
				LinearLayout ly_website = (LinearLayout) view
						.findViewById(R.id.tr_txt_website);
				LinearLayout ly_notes = (LinearLayout) view
						.findViewById(R.id.tr_txt_notes);
				ly_notes.getBackground().setAlpha(background_opacity);
				LinearLayout ly_info = (LinearLayout) view
						.findViewById(R.id.tr_txt_info);
				LinearLayout ly_info2 = (LinearLayout) view
						.findViewById(R.id.tr_txt_info2);
				ly_info.getBackground().setAlpha(background_opacity);
				((ImageView) view.findViewById(R.id.arr_code))
						.setColorFilter(Util.FontColorcode());
				((ImageView) view.findViewById(R.id.arr_phone))
						.setColorFilter(Util.FontColorcode());
				((ImageView) view.findViewById(R.id.arr_email))
						.setColorFilter(Util.FontColorcode());
				((ImageView) view.findViewById(R.id.arr_info))
						.setColorFilter(Util.FontColorcode());
				((ImageView) view.findViewById(R.id.arr_website))
						.setColorFilter(Util.FontColorcode());
				((ImageView) view.findViewById(R.id.iv_sep_phone))
						.setAlpha(background_opacity);
				((ImageView) view.findViewById(R.id.iv_sep_email))
						.setAlpha(background_opacity);
				((ImageView) view.findViewById(R.id.iv_sep_website))
						.setAlpha(background_opacity);
				/** Contact Box. */
				LinearLayout tbl_cnt = (LinearLayout) view
						.findViewById(R.id.tbl_cnt);
				tbl_cnt.getBackground().setAlpha(background_opacity);
				/** Separate line of Contact Info. */
				ImageView iv_sep_phone = (ImageView) view.findViewById(R.id.iv_sep_phone);
				ImageView iv_sep_email = (ImageView) view.findViewById(R.id.iv_sep_email);
				ImageView iv_sep_website = (ImageView) view.findViewById(R.id.iv_sep_website);
				// Description, notes and info are trimmed first, so a section holding only
				// whitespace is hidden as well.
				if (description.trim().equalsIgnoreCase("")) {
					ly_desc.setVisibility(View.GONE);
				}
				// The contact box is hidden only when all four raw values are empty; the per-row
				// checks below trim before comparing.
				if (code.equalsIgnoreCase("") && email.equalsIgnoreCase("")
						&& website.equalsIgnoreCase("")
						&& phone.equalsIgnoreCase("")) {
					System.out.println("hide cnt layout");
					tbl_cnt.setVisibility(View.GONE);
				}
				if (notes.trim().equalsIgnoreCase(""))
					ly_notes.setVisibility(View.GONE);
				if (information.trim().equalsIgnoreCase(""))
					ly_info.setVisibility(View.GONE);

				// Hiding a contact row also hides the separator paired with it: code hides
				// iv_sep_phone, phone hides iv_sep_email, email hides iv_sep_website.
				if (code.trim().equalsIgnoreCase("")) {
					iv_sep_phone.setVisibility(View.GONE);
					ly_code.setVisibility(View.GONE);
				}
				if (phone.trim().equalsIgnoreCase("")) {
					iv_sep_email.setVisibility(View.GONE);
					ly_phone.setVisibility(View.GONE);
				}
				if (email.trim().equalsIgnoreCase("")) {
					iv_sep_website.setVisibility(View.GONE);
					ly_email.setVisibility(View.GONE);
				}
				if (website.trim().equalsIgnoreCase("")) {
					ly_website.setVisibility(View.GONE);
				}
				/* counter for contact info */
				int cnt_count = 0;
				// Present contact fields are collected in a fixed order (code, phone, email,
				// website), so cnt_count always equals data.size().
				ArrayList<String> data = new ArrayList<String>();
				if (!code.equalsIgnoreCase("")) {
					data.add("code");
					System.out.println("in code count");
					cnt_count++;
				}
				if (!phone.equalsIgnoreCase("")) {
					data.add("phone");
					System.out.println("in phone count");
					cnt_count++;
				}
				if (!email.equalsIgnoreCase("")) {
					data.add("email");
					System.out.println("in email count");
					cnt_count++;
				}
				if (!website.equalsIgnoreCase("")) {
					data.add("website");
					System.out.println("in website count");
					cnt_count++;
				}
				// With one to three fields present, the last present one decides the trailing
				// separator to hide. Example: code and phone give [code, phone], last is phone, so
				// iv_sep_email is hidden. A last item of code or website needs nothing extra here.
				if (cnt_count != 0 && data.size() != 4) {
					int sizes = data.size();

					String last_element = data.get(sizes - 1);
					System.out.println("last element: " + last_element);

					if (last_element.equals("email"))
						iv_sep_website.setVisibility(View.GONE);
					else if (last_element.equals("phone"))
						iv_sep_email.setVisibility(View.GONE);
				}
				// A single contact row needs no separators at all, so all three are hidden.
				if (cnt_count == 1) {
					System.out.println("cnt counter: " + cnt_count);
					iv_sep_phone.setVisibility(View.GONE);
					iv_sep_email.setVisibility(View.GONE);
					iv_sep_website.setVisibility(View.GONE);
				}
				((TextView) view.findViewById(R.id.txt_music))
						.setText(event_header);
				((TextView) view.findViewById(R.id.txt_desc_pm))
						.setText(Html.fromHtml(description));
				((TextView) view.findViewById(R.id.txt_code)).setText(code);
				((TextView) view.findViewById(R.id.txt_phone)).setText(phone);
				((TextView) view.findViewById(R.id.txt_email)).setText(email);
				((TextView) view.findViewById(R.id.txt_notes))
						.setText(Html.fromHtml(notes));
				((TextView) view.findViewById(R.id.txt_website))
						.setText(website);
				// Start and end are split at the space into a date part and a time part. The click
				// handler for adding the event later reads index 1, so both values need a time
				// after the date.
				String[] row = start_date.split(" ");
				String[] row1 = end_date.split(" ");
				// Same calendar day: one long date built from end_date. Different days: two short
				// dates joined as "dd.MM.yyyy - dd.MM.yyyy".
				if (row[0].equalsIgnoreCase(row1[0])) {
					((TextView) view.findViewById(R.id.txt_date))
							.setText(getDatein_format(end_date));
					System.out.println("same date found");
				} else {
					String title_txt3 = (String) getDatein_format2(start_date);
					String title_txt4 = (String) getDatein_format2(end_date);
					((TextView) view.findViewById(R.id.txt_date))
							.setText(title_txt3 + " - " + title_txt4);
				}
				// Pairs the logo ImageView with the stored file name, the two values
				// ImageLoadFromDownload receives.
				Object[] imageArgs = new Object[] {
						view.findViewById(R.id.iv_ed_logo),
						c.getString(8) };
				try {
					System.out.println("Image file path: " + c.getString(8));
					// The logo is made visible and loaded only when the name has an image
					// extension and the file exists in the app's images directory; otherwise the
					// view keeps its layout visibility.
					if (c.getString(8).toString().endsWith(".jpg")
							|| c.getString(8).toString().endsWith(".png")) {
						File imgFile = new File(
								"/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"
										+ c.getString(8));
						if (((c.getString(8).endsWith(".png"))
								|| (c.getString(8).endsWith(".jpg")) || (c
								.getString(8).endsWith(".jpeg")))
								&& imgFile.exists() && imgFile.isFile()) {
							System.out
									.println("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"
											+ c.getString(8));
							((ImageView) view.findViewById(R.id.iv_ed_logo))
									.setVisibility(View.VISIBLE);
							System.out.println("img_path:" + c.getString(8));
							// A new task is created for each load because an AsyncTask instance
							// can be executed only once.
							new ImageLoadFromDownload().execute(imageArgs);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// The handler reads cursor c when clicked, not now, so it depends on that cursor
				// still being readable on its row at click time.
				btn_map.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							BasicMapFragment1 f2 = new BasicMapFragment1();
							Bundle b = new Bundle();
							b.putString("title", event_header);
							b.putString("RecordID", c.getString(0).toString());
							/**
							 * Check from where fragment called and Add fragment
							 * to backStack.
							 */
							if (!comin.equals("tab")) {
								b.putString("comin", comin);
								f2.setArguments(b);
								mActivity.pushFragments(
										"tab_more_identifier", f2, true,
										true);
							} else {
								b.putString("comin", comin);
								f2.setArguments(b);
								mActivity.pushFragments(
										"tab_events_identifier", f2,
										true, true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Opens the extra-information web view with the raw information text; it uses the
				// same tab-stack rule as the map button.
				ly_info2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WebviewFragment2 f2 = new WebviewFragment2();
						Bundle b = new Bundle();

						b.putString("information", information);
						/**
						 * Check from where fragment called and Add fragment to
						 * backStack.
						 */
						if (!comin.equals("tab")) {
							b.putString("comin", comin);
							f2.setArguments(b);
							mActivity.pushFragments(
									"tab_more_identifier", f2, true,
									true);
						} else {
							b.putString("comin", comin);
							f2.setArguments(b);
							mActivity.pushFragments(
									"tab_events_identifier", f2, true,
									true);
						}
					}
				});

				/** Call GoogleMap Application with query. */
				ib_get_route.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						/** Get GPS service. */
						gps = new GPSTracker(getActivity());
						// All three failures show the same toast: the tracker has no location, the
						// fix is exactly 0,0, or the event has no stored coordinates.
						if (gps.canGetLocation()) {
							/** Get GPS latitude and longitude. */
							lat = gps.getLatitude();
							lng = gps.getLongitude();
							// A 0,0 reading is treated as "no fix yet" rather than a real
							// position.
							if (lat == 0 && lng == 0) {
								Toast.makeText(getActivity(),
										"Can't find location", Toast.LENGTH_SHORT)
										.show();
							} else {
								if ((latitude.equals("") && (longitude
										.equals("")))) {
									Toast.makeText(getActivity(),
											"Can't find location", Toast.LENGTH_SHORT)
											.show();
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivity());
									// The buttons are wired with swapped roles: the positive slot
									// carries "no" and only dismisses, while the negative slot
									// carries "yes" and starts the route.
									builder.setMessage(R.string.parking_dailog)
											.setTitle(R.string.app_name)
											.setPositiveButton(
													R.string.no,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.dismiss();
														}
													});
									builder.setNegativeButton(
											R.string.yes,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Current position is the start and the event
													// coordinates are the destination, e.g. lat 46.94
													// and lng 7.44 give saddr=46.94,7.44 followed by
													// daddr and the stored latitude and longitude.
													Uri uri = Uri
															.parse("http://maps.google.com/maps?saddr="
																	+ lat
																	+ ","
																	+ lng
																	+ "&daddr="
																	+ latitude
																	+ ","
																	+ longitude);
													Intent intent = new Intent(
															android.content.Intent.ACTION_VIEW,
															uri);
													startActivity(intent);

												}
											});
									AlertDialog alert = builder.create();
									alert.setIcon(android.R.drawable.ic_dialog_alert);
									alert.show();
								}
							}
						} else {
							// can't get location
							Toast.makeText(getActivity(),
									"Can't find location", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				/** Launch default Browser with Website URL. */
				ly_website.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if ((!website.contains("http:") && (!website
								.contains("https:"))))
							website = "http://" + website;

						Uri uri = Uri.parse(website);
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				/** Launch default Phone Application with Phone Number. */
				ly_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Always goes through the confirmation list instead of dialling directly.
						show_alert(phone);
					}
				});
				/** Launch default email Application. */
				ly_email.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the text currently shown in txt_email, which set earlier from the
						// email column.
						Util.SendEmail(
								getActivity(),
								((TextView) view.findViewById(R.id.txt_email))
										.getText().toString());
					}
				});

				// The code is only displayed in a dialog; tapping the row does nothing else.
				ly_code.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								getActivity());

						// Setting Dialog Title
						alertDialog.setTitle(R.string.app_name);

						// Setting Dialog Message
						alertDialog
								.setMessage(((TextView) view
										.findViewById(R.id.txt_code)).getText());

						alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

						alertDialog.setPositiveButton("OK",	new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});

						// Showing Alert Message
						AlertDialog dia = alertDialog.create();
						dia.show();
					}
				});

				/** Add Event to Calendar. */
				btn_add_event.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(R.string.app_name)
								.setMessage(R.string.add_event)
								.setPositiveButton(R.string.no,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						builder.setNegativeButton(R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Title comes from column 5 of the event row. The date and
										// time halves come from the start and end splits made
										// above, so a value without a space throws here.
										AddEvent(c.getString(5), row[0], row[1],
												row1[0], row1[1]);

									}
								});
						AlertDialog alert = builder.create();
						alert.setIcon(android.R.drawable.ic_dialog_alert);
						alert.show();
					}
				});
				// Reached only when the event row exists.
				dba.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even after an exception, so the caller always gets the inflated layout.
		return view;
	}

	/**
	 * Add Event to Calendar..
	 * 
	 * @param title
	 *            Event title .
	 * @param begindate
	 *            BeginDate .
	 * @param begintime
	 *            StartTime
	 * @param dateEnd
	 *            enddate .
	 * @param timeEnd
	 *            EndTime .
	 */
	public void AddEvent(String title, String begindate, String begintime,
			String dateEnd, String timeEnd) {
		// Opens the calendar editor prefilled with the event instead of writing to the calendar
		// directly. Begin and end times come from Util.GetCalendar as epoch milliseconds; the
		// event is not all-day and has no alarm. event_location stays null when no location row
		// was found.
		Intent i = new Intent(Intent.ACTION_EDIT);
		i.setType("vnd.android.cursor.item/event");
		i.putExtra("beginTime", Util.GetCalendar(begindate, begintime)
				.getTimeInMillis());
		i.putExtra("allDay", false);
		i.putExtra("hasAlarm", 0);
		i.putExtra("endTime", Util.GetCalendar(dateEnd, timeEnd)
				.getTimeInMillis());
		i.putExtra("title", title);
		i.putExtra("eventLocation", event_location);
		i.putExtra("description", description.toString());
		// The toast appears as soon as the editor is launched, whether or not the user then saves.
		startActivity(i);
		Toast.makeText(getActivity(), R.string.add_event_sucess,
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Set Text format.
	 */
	public void set_text_format(View v) {
		((TextView) v.findViewById(R.id.txt_music))
				.setTextColor(Util.HeaderFontColorcode());
		((TextView) v.findViewById(R.id.txt_music)).setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.Header_font_size()));

		((TextView) v.findViewById(R.id.txt_music)).setTypeface(Util.font(
				this.getActivity(), Constant.HEADER_FONT_TYPE));

		((TextView) v.findViewById(R.id.txt_date)).setTypeface(tf);
		((TextView) v.findViewById(R.id.txt_desc_pm)).setTypeface(tf);
		((TextView) v.findViewById(R.id.txt_notes)).setTypeface(tf);
		((TextView) v.findViewById(R.id.txt_info)).setTypeface(tf);
		((TextView) v.findViewById(R.id.txt_website)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_code)).setTypeface(tf);
		((TextView) v.findViewById(R.id.txt_phone)).setTypeface(tf);
		((TextView) v.findViewById(R.id.txt_email)).setTypeface(tf);

		((TextView) v.findViewById(R.id.txt_date)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_desc_pm)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_code_t)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_phone_t)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_email_t)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_website_t)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_notes)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_info)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_code)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_phone)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_email)).setTextSize(fontSize);
		((TextView) v.findViewById(R.id.txt_website)).setTextSize(fontSize);

		((TextView) v.findViewById(R.id.txt_date)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_desc_pm)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_code_t)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_phone_t)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_email_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_notes)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_info)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_website_t)).setTextColor(Util
				.FontColorcode());

		((TextView) v.findViewById(R.id.txt_website)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_code)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_phone)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_email)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_website))
				.setTextColor(Util.FontColorcode());

		((TextView) v.findViewById(R.id.txt_website_t)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_code_t)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_phone_t)).setTextColor(Util
				.FontColorcode());
		((TextView) v.findViewById(R.id.txt_email_t)).setTextColor(Util
				.FontColorcode());

		// Email and website width is set in ems by Constant.WIDTH: up to 480 gives 10, 481–800
		// gives 15, above 800 gives 18. The fading-edge length uses the same number.
		if (Constant.WIDTH <= 480) {
			((TextView) v.findViewById(R.id.txt_email)).setEms(10);
			((TextView) v.findViewById(R.id.txt_email)).setFadingEdgeLength(10);
			((TextView) v.findViewById(R.id.txt_website)).setEms(10);
			((TextView) v.findViewById(R.id.txt_website))
					.setFadingEdgeLength(10);
		} else if (Constant.WIDTH > 480 && Constant.WIDTH <= 800) {
			((TextView) v.findViewById(R.id.txt_email)).setEms(15);
			((TextView) v.findViewById(R.id.txt_email)).setFadingEdgeLength(15);
			((TextView) v.findViewById(R.id.txt_website)).setEms(15);
			((TextView) v.findViewById(R.id.txt_website))
					.setFadingEdgeLength(15);
		} else if (Constant.WIDTH > 800) {
			((TextView) v.findViewById(R.id.txt_email)).setEms(18);
			((TextView) v.findViewById(R.id.txt_email)).setFadingEdgeLength(18);
			((TextView) v.findViewById(R.id.txt_website)).setEms(18);
			((TextView) v.findViewById(R.id.txt_website))
					.setFadingEdgeLength(18);
		}

	}

	/**
	 * Parses a date-first string such as "YYYY-MM-DD hh:mm" and returns a long form: weekday, day,
	 * month name, year. French, German and Italian names are used for those language codes, and
	 * English for any other.
	 */
	public String getDatein_format(String Date1) {
		String outDate = "";
		System.out.print(Date1);
		// Empty input returns "". A date part with fewer than three dash-separated pieces throws
		// ArrayIndexOutOfBoundsException.
		if ((!Date1.equals(null)) && (!Date1.equals(""))) {

			/*** DATE **/
			String prev_Date = Date1.split(" ")[0].trim();

			String year = prev_Date.split("-")[0].replace("-", "");
			String mon = prev_Date.split("-")[1].replace("-", "");
			String day = prev_Date.split("-")[2].replace("-", "");

			// The legacy Date constructor counts years from 1900 and months from 0, so month "03"
			// becomes index 2. The result is local midnight of that day.
			Date dT = new Date(Integer.valueOf(year) - 1900,
					Integer.valueOf(mon) - 1, Integer.valueOf(day));

			SimpleDateFormat sdf = null;

			if (Constant.LANGUAGE_CODE.equals("fr")) {
				sdf = new SimpleDateFormat("EEEE dd. MMMM yyyy", Locale.FRENCH);
			} else if (Constant.LANGUAGE_CODE.equals("de")) {
				sdf = new SimpleDateFormat("EEEE dd. MMMM yyyy", Locale.GERMAN);
			} else if (Constant.LANGUAGE_CODE.equals("it")) {
				sdf = new SimpleDateFormat("EEEE dd. MMMM yyyy",
						Locale.ITALIAN);
			} else {
				sdf = new SimpleDateFormat("EEEE dd. MMMM yyyy",
						Locale.ENGLISH);
			}
			outDate = sdf.format(dT);
			System.out.println(dT);
		}
		return outDate;
	}

	/**
	 * Get Drawable from Image Path.
	 * 
	 * @param res
	 *            Resources .
	 * @param file_name
	 *            fileName .
	 * @return the Drawable
	 */
	public Drawable ImgDrawableFromFile(Resources res, String file_name) {
		// Looks the name up in the app's downloaded images directory. The result is null when the
		// file is missing or cannot be decoded, and a null background clears the layout's
		// drawable. As a side effect it also updates the myBitmap and d fields.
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

	/**
	 * Show Alert with phone number and select phone number show call
	 * confirmation.
	 * 
	 * @param phon
	 *            PhoneNumber .
	 */
	public void show_alert(String phon) {

		// The list holds at most one number. An empty phone gives an empty list, so the dialog
		// shows only the cancel button.
		ArrayList<String> phone = new ArrayList<String>();
		if (!phon.equalsIgnoreCase(""))
			phone.add(phon);
		final CharSequence[] cs = phone.toArray(new CharSequence[phone.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setPositiveButton(R.string.search_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setTitle("Would You Like to Call");
		builder.setItems(cs,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Choosing the listed number dials it right away through call().
						call(cs[item].toString());
					}

				}).show();
	}

	/**
	 * Start a phone call to the given number.
	 */
	public void call(String number) {
		try {
			// ACTION_CALL dials without further confirmation and needs the CALL_PHONE permission.
			// Only a missing dialer is caught and logged.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			getActivity().startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("helloandroid dialing example", "Call failed",
					activityException);
		}
	}

	/**
	 * Same parsing rules as getDatein_format, but returns the short form dd.MM.yyyy in the
	 * device's default locale. For example, month "03" and day "07" give "07.03." followed by the
	 * year.
	 */
	public Object getDatein_format2(String Date1) {
		String outDate = "";
		System.out.print(Date1);
		if ((!Date1.equals(null)) && (!Date1.equals(""))) {

			/*** DATE **/
			String prev_Date = Date1.split(" ")[0].trim();

			String year = prev_Date.split("-")[0].replace("-", "");
			String mon = prev_Date.split("-")[1].replace("-", "");
			String day = prev_Date.split("-")[2].replace("-", "");

			Date dT = new Date(Integer.valueOf(year) - 1900,
					Integer.valueOf(mon) - 1, Integer.valueOf(day));

			SimpleDateFormat sdf = null;

			sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

			outDate = sdf.format(dT);
		}
		return outDate;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed through this listener; every other view has its own
		// anonymous handler.
		if (v == ib_back) {
			mActivity.popFragments();
		}
	}
}
