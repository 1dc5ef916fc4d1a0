/*
 * Builds the settings list from a list of labels. The row at position 3 carries a toggle for push
 * messages, and every other position is a plain text row. The toggle's state is loaded from
 * SharedPreferences when the row is bound and saved on every change. Turning it off runs
 * AsyncTask1, which sends an unregister call through Webservice.GcmDelete. Turning it on runs
 * AsyncTask2, which stores the device ID, makes sure a GCM registration ID exists, and sends both
 * through Webservice.Gcm. Each task shows a spinner dialog, which cannot be cancelled, while it
 * runs.
 */
package com.zalvanor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvanor.berncity.R;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.zalvanor.webservice.Webservice;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

public class ListAdapterSettings extends BaseAdapter {
	private Activity activity;
	private ArrayList settings_list;
	private static LayoutInflater inflater = null;
	
	/**
	 * tb1 holds the toggle from the most recent bind of position 3. Each task's onPreExecute
	 * replaces mProgressDialog, and onPostExecute dismisses the current one.
	 */
	TelephonyManager telephonyManager;
	String deviceid, regid;
	ToggleButton tb1;
	ProgressDialog mProgressDialog;
	
	/**
	 * Name of the preferences file and the key of the saved on/off flag.
	 */
	private static final String IS_PUSH_PREFS = "Is_Push_Msg";
	private static final String IS_PUSH_PREF_VALUE = "Is_Push_Notify_Value";
	
	public ListAdapterSettings(Activity act, ArrayList settings,TelephonyManager tm) {
		activity = act;
		settings_list = settings;
		telephonyManager = tm;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return settings_list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		// Both branches inflate a new view, so convertView is never reused.
		if( position == 3 )
		{
			// SET TOOGLE BUTTON TO POSITION 3
			vi = inflater.inflate(R.layout.lay_row_psetting, null);
			
			TextView title = (TextView) vi.findViewById(R.id.txt_ttl_ps);		
			title.setText(settings_list.get(position).toString());
			tb1 = (ToggleButton) vi.findViewById(R.id.tb1);
			
			// SET FONT COLOR FOR TITLE
			if( Constant.INVERT_MORE.equals("1") )
			{
				// When INVERT_MORE is "1", pressed text is black and unfocused text is white; the
				// other branch swaps the two.
				ColorStateList myColorStateList = new ColorStateList(
						new int[][]{
								new int[]{android.R.attr.state_pressed},
								new int[]{-android.R.attr.state_focused},
								new int[]{android.R.attr.state_selected,android.R.attr.state_pressed}},
								new int[]{
										Color.BLACK, Color.WHITE, Color.BLUE});
				title.setTextColor(myColorStateList);
			}
			else
			{
				ColorStateList myColorStateList = new ColorStateList(
						new int[][]{
								new int[]{android.R.attr.state_pressed},
								new int[]{-android.R.attr.state_focused},
								new int[]{android.R.attr.state_selected,android.R.attr.state_pressed}},
								new int[]{
										Color.WHITE, Color.BLACK, Color.BLUE});
				title.setTextColor(myColorStateList);
			}
			
			// SET SELECTION ACCORDING TO PREFERENCE 
			SharedPreferences prefs = activity.getSharedPreferences(IS_PUSH_PREFS, Context.MODE_APPEND);
			SharedPreferences.Editor editor = prefs.edit();		
			// The checked state is restored before the listener is attached, so restoring it sends
			// no network request.
			tb1.setChecked(prefs.getBoolean(IS_PUSH_PREF_VALUE, false));						
			
			
			// TOGGLE BUTTON ON CHANGE LISTENER	
			tb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
		            // Unchecked means unregister. Without a connection, only an alert is shown and
		            // no request is sent.
		            if(!isChecked){
		            	try 
		            	{	         
		            		System.out.println("toggale button off");	
		                       if(Util.isInternetConnected(activity))
		                        {     
		            		new AsyncTask1().execute();
		                        }
		                       else{
		                    	   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				
					// Saved whatever the network check or request outcome. setChecked to the value
					// it already has triggers no second callback.
					editor.putBoolean(IS_PUSH_PREF_VALUE, false);
					editor.commit();					
					tb1.setChecked(false);					
				}
				else
				{
					// Checked means register. This follows the same network check and alert as the
					// off path.
					System.out.println("toggale button on");
					try {	           			            
			    	    	 if(Util.isInternetConnected(activity))
			        		{			        			
						    	new AsyncTask2().execute();
			        		}
					       else{
					    	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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
			    
					} catch (Exception e)
					{
						e.printStackTrace();
					}		            	
	            	// The flag is stored as true even when offline, so the saved flag follows the
	            	// switch rather than the server.
	            	editor.putBoolean(IS_PUSH_PREF_VALUE, true);
		            editor.commit();					
		            tb1.setChecked(true);					
				}			
				}
			});
			
			
			
			
		}
		else
		{
			// SET OTHERS ACCORDING TO POSITION
			if( position != 3 )
			{
				vi = inflater.inflate(R.layout.row_settings, parent, false);
			}
			
			TextView title = (TextView) vi.findViewById(R.id.txt_ttlcontact_row);
			String song = settings_list.get(position).toString();
			title.setText(song);
			
			if( Constant.INVERT_MORE.equals("1") )
			{
				ColorStateList myColorStateList = new ColorStateList(
						new int[][]{
								new int[]{android.R.attr.state_pressed},
								new int[]{-android.R.attr.state_focused},
								new int[]{android.R.attr.state_selected,android.R.attr.state_pressed}},
								new int[]{
										Color.BLACK, Color.WHITE, Color.BLUE});
				title.setTextColor(myColorStateList);
			}
			else
			{
				ColorStateList myColorStateList = new ColorStateList(
						new int[][]{
								new int[]{android.R.attr.state_pressed},
								new int[]{-android.R.attr.state_focused},
								new int[]{android.R.attr.state_selected,android.R.attr.state_pressed}},
								new int[]{
										Color.WHITE, Color.BLACK, Color.BLUE});
				title.setTextColor(myColorStateList);
			}
			
		}
		
		return vi;
	}
	
	/**
	 * Returns the telephony device ID, or "not available" when it is null. The switch has only a
	 * default case, so the phone type does not change the result.
	 */
	String getDeviceID(TelephonyManager phonyManager) {

		String id = phonyManager.getDeviceId();
		if (id == null) {
			id = "not available";
		}

		int phoneType = phonyManager.getPhoneType();
		switch (phoneType) {
		default:
			return id;
		}
	}
	
	
	/**
	 * Unregisters using Constant.CUSTOMER_ID and Constant.device_token. The token is whatever was
	 * last stored, for example by AsyncTask2.
	 */
	class AsyncTask1 extends AsyncTask<Void, String, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage("Loading..");
			mProgressDialog
					.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
		

      /**
       * Any exception is printed and swallowed, so onPostExecute still dismisses the dialog.
       */
      protected Void doInBackground(Void... urls) {
            	  try{
           Webservice.GcmDelete(Constant.CUSTOMER_ID, Constant.device_token);
          }catch(Exception e){
        try{
            e.printStackTrace();
            } catch(Exception e1){}
            }
        return null;
        }

    protected void onPostExecute(Void result) {
              
              mProgressDialog.dismiss();
                }

    }	
	
	/**
	 * Registers for push messages, with the same dialog handling as AsyncTask1.
	 */
	class AsyncTask2 extends AsyncTask<Void, String, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setMessage("Loading..");
			mProgressDialog
					.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

        protected Void doInBackground(Void... urls) {
            try{
            String DeviceToken = getDeviceID(telephonyManager);
            Log.e("", "Device Token is : " + DeviceToken);
            // Stored globally so that a later unregister sends the same token.
            Constant.device_token = DeviceToken;
            // These checks throw when the device or the manifest lacks GCM support. The catch
            // below then skips the Webservice.Gcm call.
            GCMRegistrar.checkDevice(activity);
            GCMRegistrar.checkManifest(activity);

            // Registering app for google cloud messaging...
            String regId = GCMRegistrar.getRegistrationId(activity);
            Constant.regi_id = regId;
            System.out.println("generate again registration id::" + regId);
            // An empty ID means the device is not registered yet. register only starts the
            // request, so the ID read right after it may still be empty, and that value is what
            // gets sent.
            if (regId.equals("")) {
            GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
            String regId1 = GCMRegistrar.getRegistrationId(activity);
            Constant.regi_id = regId1;
            System.out.println("generate again registration id1::"
            + regId1);
            } else {
            System.out.println("user already registered:::");
            }

            Webservice.Gcm(Constant.CUSTOMER_ID, Constant.device_token,
            Constant.regi_id, Constant.API_KEY);
          }catch(Exception e){
        try{
            e.printStackTrace();
            } catch(Exception e1){}
            }
        return null;
        }

    /**
     * Runs on the UI thread after doInBackground, whether the request worked or not.
     */
    protected void onPostExecute(Void result) {
              
              mProgressDialog.dismiss();
                }

    }	
	
}
