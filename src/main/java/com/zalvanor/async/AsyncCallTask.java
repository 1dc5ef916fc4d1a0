/*
 * Runs the app's full refresh as an AsyncTask. onPreExecute shows a horizontal progress dialog
 * that cannot be cancelled. doInBackground fetches the global sync list, picks the changed modules
 * and downloads each through sync_module, publishing percent progress. onPostExecute then either
 * shows the network alert or restarts the main tab screen. The context hosts the dialog and, when
 * it is an Activity, is finished at the end.
 */
package com.zalvanor.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvanor.berncity.R;
import com.zalvanor.berncity.fragment.AppMainTabActivity;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.CmsData;
import com.zalvanor.parsing.CmsData1;
import com.zalvanor.parsing.CmsData2;
import com.zalvanor.parsing.ContactData;
import com.zalvanor.parsing.DocumentData;
import com.zalvanor.parsing.EventsData;
import com.zalvanor.parsing.GlobalSyncData;
import com.zalvanor.parsing.HomeWallpaperData;
import com.zalvanor.parsing.ImageGalleryData;
import com.zalvanor.parsing.ImageGalleryData1;
import com.zalvanor.parsing.MusicData;
import com.zalvanor.parsing.ParkingData;
import com.zalvanor.parsing.PushMessageData;
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.parsing.SocialMediaData;
import com.zalvanor.parsing.WebsiteData;
import com.zalvanor.parsing.WebsiteData1;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "Download" of the update prompt. Behind a progress dialog it downloads again every module
 * whose sync date on the server differs from the stored one, then the app-level data, which
 * stores the server's module order, sync dates and configuration date, so the prompt does not
 * come back. It then finishes the screens recorded in Constant.activity_stack and the calling
 * screen, and opens AppMainTabActivity afresh, as Splash's Intent_main opens it.
 */
public class AsyncCallTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Used for the dialog, the database, every parsing class and the final restart.
	 */
	Context context;
	ProgressDialog mProgressDialog;

	public AsyncCallTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Back cannot cancel it, and a max of 100 matches the percentages that doInBackground
		// publishes.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIcon(android.R.drawable.ic_dialog_alert);
		mProgressDialog.setTitle(context.getString(R.string.refresh_wait));
		mProgressDialog.setMessage(context.getString(R.string.progress_message1));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * False when the phone is offline, before or during the download, or a module's reply can't be
	 * read. The stored dates are then left as they were, so the update is offered again.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		if (!Util.isInternetConnected(context)) {
			return false;
		}
		try {
			// Ids of the modules to download again, in the order the server lists them.
			ArrayList<String> modules = new ArrayList<String>();

			// The resolution id sent with the request is computed by RefreshData for this
			// customer.
			String response = Webservice.GlobalSynch(Constant.CUSTOMER_ID,
					new RefreshData(context, Constant.CUSTOMER_ID).CalResolutionID());
			JSONObject jo = new JSONObject(response);
			// Any status other than success leaves modules empty, so only the app-level step below
			// runs.
			if (jo.getString("status").equals("success")) {
				JSONObject jo1 = (JSONObject) jo.get("data");
				JSONArray ja = (JSONArray) jo1.get("customer_module");

				DBAdapter dba = new DBAdapter(context);
				dba.open();
				for (int i = 0; i < ja.length(); i++) {
					// Each array entry wraps its fields in a tbl_customer_module object.
					JSONObject jobj = (JSONObject) ((JSONObject) ja.get(i)).get("tbl_customer_module");
					// Column 2 of the local row is its stored sync date.
					Cursor c1 = dba.getCustomerModuleDate(jobj.getString("customer_module_id"));
					// A module without a local row, or whose sync date differs (RefreshData's
					// rule), is downloaded again.
					if (c1.getCount() == 0
							|| Util.compareDateTime(c1.getString(2), jobj.getString("sync_date_time"))) {
						modules.add(jobj.getString("module_id"));
					}
					c1.close();
				}
				dba.close();
			}

			// The app-level step counts as one extra unit: with 3 modules, total is 4 and the bar
			// goes 25, 50, 75, then 100.
			int total = modules.size() + 1;
			for (int i = 0; i < modules.size(); i++) {
				// The first failing module ends the whole refresh, so later modules and the
				// app-level data with its new dates are not stored.
				if (!sync_module(modules.get(i))) {
					return false;
				}
				publishProgress((i + 1) * 100 / total);
			}

			// The app-level data last: tab icons and backgrounds, then the module rows and the
			// configuration, whose dates RefreshData compares next time.
			Util.downloadImages("module", context);
			// Reached only when every changed module succeeded.
			if (!new GlobalSyncData(context, Constant.CUSTOMER_ID).add_global_sync()) {
				return false;
			}
			publishProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Downloads one module again through its parsing class. Module 16 (balance) keeps no server
	 * content.
	 */
	boolean sync_module(String module_id) {
		// Ids are compared as strings. Any id not listed falls through to true, so it never blocks
		// the refresh.
		String customerid = Constant.CUSTOMER_ID;
		if (module_id.equals("1")) {
			return new ContactData(context, customerid).Contact_sync_module();
		} else if (module_id.equals("2")) {
			return new HomeWallpaperData(context, customerid).HomeWallpaper_sync_module();
		} else if (module_id.equals("3")) {
			return new PushMessageData(context, customerid).PushMessage_sync_module();
		} else if (module_id.equals("4")) {
			return new CmsData(context, customerid).Cms_sync_module();
		} else if (module_id.equals("5")) {
			return new EventsData(context, customerid).Events_sync_module();
		} else if (module_id.equals("6")) {
			return new DocumentData(context, customerid).Document_sync_module();
		} else if (module_id.equals("7")) {
			return new ImageGalleryData(context, customerid).ImageGallery_sync_module();
		} else if (module_id.equals("8")) {
			return new WebsiteData(context, customerid).Website_sync_module();
		} else if (module_id.equals("9")) {
			return new SocialMediaData(context, customerid).SocialMedia_sync_module();
		} else if (module_id.equals("10")) {
			return new CmsData1(context, customerid).Cms1_sync_module();
		} else if (module_id.equals("11")) {
			return new CmsData2(context, customerid).Cms2_sync_module();
		} else if (module_id.equals("12")) {
			return new ImageGalleryData1(context, customerid).ImageGallery1_sync_module();
		} else if (module_id.equals("13")) {
			return new MusicData(context, customerid).Music_sync_module();
		} else if (module_id.equals("14")) {
			return new WebsiteData1(context, customerid).Website1_sync_module();
		} else if (module_id.equals("15")) {
			return new ParkingData(context, customerid).Parking_sync_module();
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread with the percentage passed to publishProgress.
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();

		if (!result) {
			// On failure nothing is finished and the user stays on the current screen.
			new AlertMessages(context).showNetworkAlert();
			return;
		}

		Intent mainint = new Intent(context, AppMainTabActivity.class);
		// NEW_TASK lets a non-activity context start it. CLEAR_TOP closes the activities above an
		// AppMainTabActivity already in the task.
		mainint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle b = new Bundle();
		// An empty module name and id with Resume_Mode Splash open the main screen as after
		// launch.
		b.putString("ModuleName", "");
		b.putString("ModuleId", "");
		b.putString("Resume_Mode", "Splash");
		mainint.putExtras(b);
		context.startActivity(mainint);

		// The main screen is started first. Then every recorded screen and the caller are
		// finished, and the stack is emptied so it records only screens opened afterwards.
		for (int i = 0; i < Constant.activity_stack.size(); i++) {
			Constant.activity_stack.get(i).finish();
		}
		Constant.activity_stack.clear();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
