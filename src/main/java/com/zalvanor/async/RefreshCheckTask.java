/*
 * Checks for application updates and asks the user what to do next. A spinner dialog appears as
 * soon as the task is constructed, and RefreshData.add_data runs for Constant.CUSTOMER_ID in the
 * background. The boolean it returns, which stays false if anything throws, passes to
 * onPostExecute. That method closes the spinner and shows one of two dialogs. On true it offers
 * "Download", which starts AsyncCallTask, or "Later". On false it reports a network error, and
 * both of its buttons reopen TabSample.
 */
package com.zalvanor.async;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvanor.berncity.TabSample;
import com.zalvanor.parsing.RefreshData;
import com.zalvanor.utility.Constant;

public class RefreshCheckTask extends AsyncTask<Void, Integer, Boolean> {

	ProgressDialog progressBar;
	/**
	 * Starts false and becomes true only when add_data returns true, so an exception thrown before
	 * or inside add_data leaves it false.
	 */
	boolean cnt = false;
	Context context;
	String response;
	String TAG = RefreshCheckTask.class.getSimpleName();

	
	/**
	 * The spinner is shown here, before execute is called, so this must run on the UI thread; it
	 * is not cancelable and is dismissed only in onPostExecute or its button handlers.
	 */
	public RefreshCheckTask(Context context){
		   this.context = context;
		   progressBar = new ProgressDialog(context);
           progressBar.setIcon(android.R.drawable.ic_dialog_alert);
           progressBar.setTitle("Please wait");  
           progressBar.setMessage("Checking...");
           progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
           progressBar.setCancelable(false);
           progressBar.show();	  
	}
	
	 @Override  
     protected Boolean doInBackground(Void... params) { 
	 
			try {
		
					RefreshData update_data = new RefreshData(context, Constant.CUSTOMER_ID);

					// The result of add_data is the only input that decides which dialog
					// onPostExecute shows.
					cnt = update_data.add_data();		

			} catch (Exception e) {
				e.printStackTrace();
			}

							


			return cnt;
	 }
	 @Override
	 protected void onPostExecute(Boolean cnt) {
		 // The parameter shadows the field and carries the value returned by doInBackground.
		 progressBar.dismiss(); //close dialog
		
		    if(cnt)
		    {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    	builder.setTitle("Updates Available!")
				.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Download hands off to AsyncCallTask, started with a single empty-string
						// argument.
						new AsyncCallTask(context).execute("");}
					});
				builder.setNegativeButton("Later", new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int which) {
						// Later clears the activity stack above TabSample and opens it with empty
						// ModuleName and ModuleId extras.
						Intent mainint = new Intent(context, TabSample.class);
						Bundle b = new Bundle();
						b.putString("ModuleName", "");
						b.putString("ModuleId", "");
						mainint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainint.putExtras(b);
						// Starting a new Intent
						context.startActivity(mainint);
						
				    }
				});
		    	AlertDialog alert = builder.create();
				alert.setMessage("Do u want to update application?");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();	
		    	
		    }
		    else
		    {
		    	// This branch covers both a false result from add_data and any exception caught in
		    	// doInBackground, because each leaves the result false.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    	builder.setTitle("Network Error!")
				.setPositiveButton("Try Again", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
					try{
							progressBar.dismiss(); 
							dialog.cancel();	
							
							Intent mainint = new Intent(context, TabSample.class);
							Bundle b = new Bundle();
							b.putString("ModuleName", "");
							b.putString("ModuleId", "");
							mainint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mainint.putExtras(b);
							// Starting a new Intent
							context.startActivity(mainint);
						}catch(Exception e){e.printStackTrace();}
					
					}
					});
				builder.setNegativeButton("Later", new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int which) {
						try{
							progressBar.dismiss();
							dialog.cancel();
							
							Intent mainint = new Intent(context, TabSample.class);
							Bundle b = new Bundle();
							b.putString("ModuleName", "");
							b.putString("ModuleId", "");
							mainint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mainint.putExtras(b);
							// Starting a new Intent
							context.startActivity(mainint);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.setMessage("You lost internet connection.");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
				
		    }
	 }

}
