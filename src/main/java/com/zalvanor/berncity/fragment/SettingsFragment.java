/*
 * Shows a settings list of five rows and runs actions for some of them: changing the app language,
 * refreshing data from the server, resetting the app, and opening the system app-details screen.
 * Refresh and reset pass the same connectivity gate before they start. Reset goes Alert, then
 * resetTask, then resetAlldata, which clears files, the database and several preference stores,
 * starts a background unregister call, and finally messages resetHandler. That handler restores
 * the bundled database if it is missing and restarts at Login. Refresh runs AsyncTask2 and, when
 * RefreshData reports new data, offers a download.
 */
package com.zalvanor.berncity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.adapter.ListAdapterSettings;
import com.zalvanor.async.AsyncCallTask;
import com.zalvanor.berncity.Connectivity;
import com.zalvanor.berncity.Login;
import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.database.ImportDatabase;
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class SettingsFragment extends BaseFragment {

	/**
	 * Preference file and key names that resetAlldata clears; each name pair (file, key) must
	 * match what other screens write for the reset to take effect.
	 */
	private static final String PREFS_NAME2 = "preferences";
	private static final String PREF_KEYWORD = "Keyword";
	Button ib_back;
	ImageView img;
	ListView list;
	ListAdapterSettings adapter;
	AlertMessages message;
	ProgressDialog mProgressDialog;

	private String PREFS_NAME = "balance";
	private static final String PREF_POWERNO = "POWERNO";
	private static final String PREF_CODE = "CODE";
	private static final String PREF_LBAL = "Lastbal";
	private static final String PREF_LDATE = "Lastdate";
	private static final String PUSH_PREFS_NAME = "Push_Msg_Notify";
	private static final String PUSH_PREF_VALUE = "Push_Notify_Value";

	/**
	 * Login flag store; resetAlldata sets it to false so the next start is treated as logged out.
	 */
	private static final String IS_LOGIN_PREFS = "Is_Login";
	private static final String IS_LOGIN_PREF_VALUE = "Is_Login_Value";

	boolean updates = false;
	ArrayList<Boolean> is_update = new ArrayList<Boolean>();
	/**
	 * Receives the message sent at the end of resetAlldata; the message content is ignored and
	 * only its arrival matters.
	 */
	Handler resetHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				File f = new File("/data/data/com.zalvanor.berncity/databases/database");

				// The database file is copied from the asset named "database" only when the file
				// is absent, so an existing database is never overwritten here.
				if (!f.exists()) {
					InputStream databaseInputStream1 = getActivity().getAssets().open("database");
					ImportDatabase ipd = new ImportDatabase(databaseInputStream1);
					ipd.copyDataBase();

					System.out.println("Database copied");
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Error in setttings: " + e.getMessage().toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			// Runs even when the copy fails, because the catch above only shows a toast; CLEAR_TOP
			// removes activities above an existing Login instance.
			Intent i = new Intent(getActivity(), Login.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(i);
			setActivityAnimation(getActivity(), R.anim.slide_in_right2, R.anim.slide_out_left2);

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings, container, false);

		img = (ImageView) view.findViewById(R.id.popup_h);
		img.setVisibility(View.INVISIBLE);

		message = new AlertMessages(getActivity());
		list = (ListView) view.findViewById(R.id.list_settings);
		ib_back = (Button) view.findViewById(R.id.ib_back_music);
		ib_back.setOnClickListener(backListener);

		((LinearLayout) view.findViewById(R.id.setting_layout)).setBackgroundColor(Util.List_back_Colorcode());
		((LinearLayout) view.findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());

		((TextView) view.findViewById(R.id.txt_music)).setText(R.string.settings);
		((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
		((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
		((TextView) view.findViewById(R.id.txt_music)).setTextSize(Float.parseFloat(Util.Header_font_size()));

		// Row order fixes the positions tested in onItemClick: 0 language, 1 refresh, 2 reset, 3
		// push notify, 4 device push notify.
		final ArrayList<Object> settings_list = new ArrayList<Object>();
		settings_list.add(getActivity().getString(R.string.language_settings));
		settings_list.add(getActivity().getString(R.string.refresh_settings));
		settings_list.add(getActivity().getString(R.string.reset_settings));
		settings_list.add(getActivity().getString(R.string.push_notify_settings));
		settings_list.add(getActivity().getString(R.string.device_push_notify_settings));

		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		adapter = new ListAdapterSettings(getActivity(), settings_list, telephonyManager);
		list.setAdapter(adapter);

		list.setDivider(new ColorDrawable(Util.SepColorcode()));
		list.setDividerHeight(1);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Position 3 has no branch here; the tap does nothing in this listener.
				if (arg2 == 0) {
					show_alert();
				} else if (arg2 == 1) {

					// Refresh only starts when isInternetConnected and Connectivity.isConnected
					// both pass; a connection that is neither Wi-Fi nor mobile passes both checks
					// and still does nothing.
					if (isInternetConnected()) {
						try {
							if (Connectivity.isConnected(getActivity())) {
								// Wi-Fi starts the refresh at once; on mobile it starts only when
								// isConnectedFast is true, otherwise a slow-connection warning is
								// shown instead.
								if (Connectivity.isConnectedWifi(getActivity())) {
									new AsyncTask2().execute();
								} else if (Connectivity.isConnectedMobile(getActivity())) {
									if (Connectivity.isConnectedFast(getActivity()))
										new AsyncTask2().execute();
									else {
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
										alertDialog.setTitle(R.string.slow_internet_msg_title2);
										alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
										alertDialog.setMessage(R.string.slow_internet_msg_desc2);
										alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										AlertDialog dia = alertDialog.create();
										dia.show();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						message.showNetworkAlert();
				} else if (arg2 == 2) {
					// Same connectivity gate as refresh, but success opens the reset confirmation
					// instead of starting work.
					if (isInternetConnected()) {
						try {
							if (Connectivity.isConnected(getActivity())) {
								if (Connectivity.isConnectedWifi(getActivity())) {
									Alert();
								} else if (Connectivity.isConnectedMobile(getActivity())) {
									if (Connectivity.isConnectedFast(getActivity()))
										Alert();
									else {
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
										alertDialog.setTitle(R.string.slow_internet_msg_title2);
										alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
										alertDialog.setMessage(R.string.slow_internet_msg_desc2);
										alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										AlertDialog dia = alertDialog.create();
										dia.show();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						message.showNetworkAlert();
				}

				else if (arg3 == 4) {
					// This branch is chosen by the row id (arg3) being 4, not by position; it
					// opens the system details page for the app's package.
					Intent i = new Intent();
					i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", "com.zalvanor.berncity", null);
					i.setData(uri);
					getActivity().startActivity(i);

				}
			}
		});
		return view;
	}

	public void show_alert() {

		// Builds three parallel arrays indexed by dialog item: display title, language id and
		// language code.
		DBAdapter dba = new DBAdapter(getActivity());
		dba.open();
		// Each customer language row holds a LanguageID in column 1, which is looked up in
		// tbl_Language below.
		Cursor c = dba.row_query("select * from tbl_Customer_Language");

		// With an empty customer language table the arrays are empty and the dialog shows only the
		// cancel button.
		final String items[] = new String[c.getCount()];
		final String language_id[] = new String[c.getCount()];
		final String language_code[] = new String[c.getCount()];
		for (int i = 0; i < c.getCount(); i++) {

			// tbl_Language columns are read as 0 id, 1 code and 2 title; the first matching row is
			// used.
			Cursor cur_languagettl = dba.row_query("select * from tbl_Language where LanguageID='" + c.getString(1) + "'");
			cur_languagettl.moveToFirst();
			String lang_ttl = cur_languagettl.getString(2);

			items[i] = lang_ttl;
			language_id[i] = cur_languagettl.getString(0);
			language_code[i] = cur_languagettl.getString(1);
			c.moveToNext();
		}

		dba.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.Select_Language));
		builder.setNegativeButton(R.string.search_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Picking item k applies language_id[k] and language_code[k], so all three arrays must
		// stay in the same order.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Sets the id globally before anything else, so screens built after the restart
				// read the new language.
				Constant.LANGUAGE_ID = language_id[item];
				System.out.println("selectd language id=" + Constant.LANGUAGE_ID);
				Locale locale = new Locale(language_code[item]);
				// A fresh Configuration carrying only the locale is applied to the base context's
				// resources, so strings load in the chosen language.
				Configuration config = new Configuration();
				config.locale = locale;
				getActivity().getBaseContext().getResources()
						.updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
				// Persisting the id under "Locale_Lag" keeps the choice across launches;
				// resetAlldata writes an empty string to the same key.
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				Editor editor = app_preferences.edit();
				editor.putString("Locale_Lag", Constant.LANGUAGE_ID);
				editor.commit();

				// Restarts the main tab activity with Resume_Mode "Splash" and empty module
				// extras; CLEAR_TOP drops activities stacked above an existing instance.
				Intent i = new Intent(getActivity(), AppMainTabActivity.class);

				Bundle b = new Bundle();
				b.putString("ModuleName", "");
				b.putString("ModuleId", "");
				b.putString("Resume_Mode", "Splash");
				i.putExtras(b);

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				getActivity().startActivity(i);
				setActivityAnimation(getActivity(), R.anim.slide_in_right2, R.anim.slide_out_left2);
			}
		}).show();
	}

	/**
	 * Confirmation for reset; only the reset button continues, and cancel closes the dialog with
	 * no changes.
	 */
	public void Alert() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity());
		alert_box.setTitle(R.string.app_name);
		alert_box.setIcon(android.R.drawable.ic_dialog_alert);
		alert_box.setMessage(getActivity().getString(R.string.reset_text));
		// The positive slot holds the cancel action and the negative slot the reset action.
		alert_box.setPositiveButton(R.string.cancel_new, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert_box.setNegativeButton(R.string.reset_settings, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Posted to resetHandler, so resetAlldata runs on the thread that created the
				// fragment.
				resetHandler.post(resetTask);
			}
		});
		alert_box.show();
	}

	/**
	 * Wraps resetAlldata so it can be posted to resetHandler.
	 */
	Runnable resetTask = new Runnable() {
		public void run() {
			resetAlldata();
		}
	};

	/**
	 * Does the whole reset, then hands off to resetHandler; because any exception is caught, the
	 * final message is still sent and the user always ends at Login.
	 */
	public void resetAlldata() {
		try {

					// File deletion runs on its own thread and is never joined, so it can still be
					// running while the database is cleared and Login starts.
					Thread t = new Thread(new Runnable() {
		    			public void run() {
		    		    String strDirectory = "/data/data/com.zalvanor.berncity/app_my_sub_dir/";
		    		    Util.deleteFiles(strDirectory);
		    		    String strExternalDirectoryAndFile = Environment.getExternalStorageDirectory().toString() + "/BERNcity/";
		   		        Util.deleteFiles(strExternalDirectoryAndFile);
		    			}
		    		});
		    		t.start();
			// Clears the database before the preferences; resetHandler later copies the bundled
			// database back if the file is gone.
			DBAdapter dba = new DBAdapter(getActivity());
			dba.Delete();

			// GCM DATA DELETE FUNCTION
			new AsyncTask1().execute();
			
			// Default preferences: isFirstTime becomes true, the saved language is emptied, and
			// push notifications are switched off further down.
			SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			Editor editor = app_preferences.edit();
			editor.putBoolean("isFirstTime", true);
			editor.commit();

			editor.putString("Locale_Lag", "");
			editor.commit();

			// Balance store is reset to empty strings and a last balance of 0.
			SharedPreferences balanceSettings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
			Editor balanceEditor = balanceSettings.edit();
			balanceEditor.putString(PREF_POWERNO, "");
			balanceEditor.putString(PREF_CODE, "");
			balanceEditor.putInt(PREF_LBAL, 0);
			balanceEditor.putString(PREF_LDATE, "");
			balanceEditor.commit();
			
			SharedPreferences pushSettings = getActivity().getSharedPreferences(PUSH_PREFS_NAME, Context.MODE_APPEND);
			Editor pushEditor = pushSettings.edit();
			pushEditor.putInt(PUSH_PREF_VALUE, 0);
			pushEditor.commit();
			
			SharedPreferences keywordSettings = getActivity().getSharedPreferences(PREFS_NAME2, Context.MODE_APPEND);
			Editor keywordEditor = keywordSettings.edit();
			keywordEditor.putString(PREF_KEYWORD, "");
			keywordEditor.commit();

			editor = app_preferences.edit();
			editor.putBoolean("isPushNotification", false);
			editor.commit();
			
			// An exception in any earlier step skips the remaining writes, this login flag
			// included.
			SharedPreferences loginSettings = getActivity().getSharedPreferences(IS_LOGIN_PREFS, Context.MODE_APPEND);
			Editor loginEditor = loginSettings.edit();
			loginEditor.putBoolean(IS_LOGIN_PREF_VALUE, false);
			loginEditor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Message 0 triggers resetHandler's database check and the move to Login.
		resetHandler.sendEmptyMessage(0);
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View view) {
			mActivity.popFragments();
		}
	};

	/**
	 * Fire-and-forget unregister call; failures are only printed and nothing runs on completion.
	 */
	class AsyncTask1 extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... aurl) {
			try {
				// Reads the customer id and device token when the task runs, not when it was
				// created.
				Webservice.GcmDelete(Constant.CUSTOMER_ID, Constant.device_token);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Runs RefreshData off the UI thread behind a blocking spinner and reports whether new data
	 * was found.
	 */
	class AsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Stays false when add_data throws, so a failed refresh looks like "no update" and no
		 * dialog is shown.
		 */
		boolean cnt;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the fragment field so onPostExecute can dismiss the same dialog.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(getActivity().getString(R.string.refresh_wait));
			mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
			mProgressDialog.setMessage(getActivity().getString(R.string.refresh_title));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Non-cancelable, so the user waits for doInBackground to finish.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

		}

		@Override
		protected Boolean doInBackground(Void... aurl) {
			try {
				RefreshData update_data = new RefreshData(getActivity(), Constant.CUSTOMER_ID);
				cnt = update_data.add_data();
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
				}
			}

			// Returns the field, which is false by default unless add_data set it to true.
			return cnt;
		}

		/**
		 * The Boolean parameter shadows the field; when false, only the spinner is dismissed.
		 */
		protected void onPostExecute(Boolean cnt) {

			mProgressDialog.dismiss();

			if (cnt) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.update_new).setPositiveButton(R.string.download_, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Starts the download through AsyncCallTask with an empty string argument.
						AsyncCallTask apnloader = new AsyncCallTask(getActivity());
						apnloader.execute("");
					}
				});
				builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.setMessage(getActivity().getString(R.string.update_new_msg));
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
			}

		}
	}

	// Checking for all possible internet providers
	public boolean isInternetConnected() {
		// Returns false when there is no ConnectivityManager, no active network, or the active
		// network is not both connected and available; true only when all checks pass.
		ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = true;
		if (conMgr != null) {
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			if (i != null) {
				if (!i.isConnected())
					ret = false;
				if (!i.isAvailable())
					ret = false;
			}
			if (i == null)
				ret = false;
		} else
			ret = false;

		return ret;
	}

	/**
	 * Looks up overridePendingTransition by reflection; any failure is swallowed, and the activity
	 * then switches without the custom animation.
	 */
	public static void setActivityAnimation(Activity activity, int in, int out) {
		try {
			Method method = Activity.class.getMethod("overridePendingTransition", new Class[] { int.class, int.class });
			method.invoke(activity, in, out);
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the screen density to a label in Constant.PHONE_DENSITY, for example 240 dpi gives
	 * "HIGH".
	 */
	public void SetResolutionID() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Densities other than these four leave PHONE_DENSITY unchanged.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			Constant.PHONE_DENSITY = "LOW";
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			Constant.PHONE_DENSITY = "MEDIUM";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			Constant.PHONE_DENSITY = "HIGH";
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			Constant.PHONE_DENSITY = "XHIGH";
			break;

		}
	}
}
