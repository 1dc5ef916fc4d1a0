/*
 * Shows simple dialogs on the context held since construction, which must be able to host a
 * window, such as an Activity; each call builds a new dialog whose OK button just cancels it.
 */
package com.zalvanor.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// Alerts shown on the given screen
public class AlertMessages {

	Context context;

	public AlertMessages(Context context) {
		this.context = context;
	}

	// Tells the user that there is no internet connection
	public void showNetworkAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Please check your internet connection")
				.setTitle("Network Error!")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}
}
