/*
 * Acts as the launch screen: it forces the German locale, registers with GCM, and then picks the
 * next screen from two flags in the default preferences. On the first launch it seeds the local
 * database from the bundled asset if none exists. It then asks, in a dialog that cannot be
 * cancelled, whether push messages are allowed, and either answer is saved before Login opens. On
 * later launches, while "db_Up" is still true, it deletes the database and downloaded files,
 * re-seeds, and opens Login after five seconds. Otherwise it waits one second and opens Splash or
 * Login depending on DBAdapter.check_login.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.database.ImportDatabase;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

public class Splash_main extends Activity {
	/**
	 * Read from "isFirstTime2", default true, and cleared only by a button in the push dialog, so
	 * the dialog comes back on every launch until the user answers it.
	 */
	Boolean isFirstTime2;
	/**
	 * Copy of "db_Up", default true. The first launch writes false, so the wipe-and-reseed branch
	 * runs only while this key is still true on a later launch.
	 */
	boolean db_up;
	SharedPreferences app_preferences_up;
		/**
		 * Name of the preference file that keeps the Allow/Don't Allow answer under
		 * IS_PUSH_ALLOW_VALUE; the same answer is also written to the IS_PUSH_PREFS file under
		 * IS_PUSH_PREF_VALUE.
		 */
		private static final String IS_PUSH_ALLOW = "Is_Push_Allow";
	private static final String IS_PUSH_PREFS = "Is_Push_Msg";
	private static final String IS_PUSH_ALLOW_VALUE = "Is_Push_Notify_Allow";
	private static final String IS_PUSH_PREF_VALUE = "Is_Push_Notify_Value";
	
	/**
	 * Delay in milliseconds before the routine launch leaves this screen; the reset branch uses a
	 * fixed 5000 instead.
	 */
	private final int SPLASH_DISPLAY_LENGHT2 = 1000;
	 SharedPreferences.Editor editor_up ;

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		
		Constant.CUSTOMER_ID="26";
		// German is set both as the JVM default locale and in the base context's resources, so
		// strings and formatting resolved after this point use it.
		Locale locale = new Locale("de");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
		getBaseContext().getResources().getDisplayMetrics());
		// The default preferences are opened twice, here and for app_preferences_up; both editors
		// write the same store under different keys.
		SharedPreferences app_preferences =PreferenceManager.getDefaultSharedPreferences(this);  
      final  SharedPreferences.Editor editor23 = app_preferences.edit();
                          isFirstTime2 = app_preferences.getBoolean("isFirstTime2", true);
        
 app_preferences_up =PreferenceManager.getDefaultSharedPreferences(this);  
		
		 editor_up = app_preferences_up.edit();
		db_up = app_preferences_up.getBoolean("db_Up",	true);
		
		/*************************GCM registration***************************************/
		
		checkNotNull("http://push.vendor.example/push-message/index/save", "SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		
		
		// getDeviceID puts "not available" in place of a null telephony id; the result is kept in
		// Constant.device_token.
		TelephonyManager phonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Get Device Token
		String DeviceToken = getDeviceID(phonyManager);
		Log.e("", "Device Token is : " + DeviceToken);
		Constant.device_token = DeviceToken;
		
		final String regId = GCMRegistrar.getRegistrationId(this);
		Constant.regi_id = regId;
		System.out.println("registration id::" + regId);
		
		
		// An empty registration id means this install has not registered yet, so registration is
		// requested and the id is read back into Constant.regi_id.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			
			final String regId1 = GCMRegistrar.getRegistrationId(this);
			Constant.regi_id = regId1;
			System.out.println("registration id1::"+regId1);
			
		} else {
			System.out.println("user already registered:::");
		}
        
	
		/*****************************GCM Registration ends*****************************/
		
		
        if (isFirstTime2) {
        	System.out.println("first time db_up value: "+db_up);
        	 // db_Up is cleared before the copy is tried, so later launches take the routine
        	 // branch rather than the wipe branch even if seeding fails.
        	 editor_up.putBoolean("db_Up", false);
	            editor_up.commit();
        	
	 	       	   try {
	 	       		File f=new File("/data/data/com.zalvanor.berncity/databases/database");
	 	       		   
	 	       		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	 	       		int  version=pInfo.versionCode;
	 	       		System.out.println("version: "+ version);
	 	       		   
	 	       	
	 	       		   // Seeding runs only when no database file exists, so an existing database
	 	       		   // is never overwritten on the first launch.
	 	       		   if(!f.exists())
	 	       		   {
	 	       		   InputStream databaseInputStream1 = getAssets().open("database");
	 	
	 	                 // opening the adapter creates the database file before the copy
	 	                 DBAdapter dba=new DBAdapter(this);
	 	                 dba.open();
	 	              
	 	                 dba.close();
	 	                 ImportDatabase myObj = new ImportDatabase(databaseInputStream1);
	 	    	     
	 	    	     
	 	                 myObj.copyDataBase();
	 	                 System.out.println("Database copied");
	 	        	    }
	 	       		   else if(f.exists())
	 	       		   {
	 	       			  System.out.println("Database file already exist");
	 	       		   }
	 	
	 	}
	  	   catch (Exception e) 
	  	   {
	  		    // A seeding failure is only logged; the push dialog is still shown afterwards.
	  		    e.printStackTrace();
	  	   }
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("\"" + getString(R.string.app_name) + "\" Would Like to Send You Push Notification")
		             .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
		                 // Allow stores true in both push preference files, marks the first launch
		                 // as done, and then replaces this screen with Login.
		                 public void onClick(DialogInterface dialog, int id) {
		                SharedPreferences	settings = getSharedPreferences(IS_PUSH_ALLOW, 
		     		        Context.MODE_APPEND);
		 				SharedPreferences.Editor edit = settings.edit();
		 				edit.putBoolean(IS_PUSH_ALLOW_VALUE, true);
		 				edit.commit();
		 				
		 				editor23.putBoolean("isFirstTime2", false);
		            	editor23.commit();
		 				
		                 dialog.dismiss();
		            
		                 settings = getSharedPreferences(IS_PUSH_PREFS, 
		     		        Context.MODE_APPEND);
		     		edit = settings.edit();
		     		edit.putBoolean(IS_PUSH_PREF_VALUE, true);
		     		edit.commit();
		     	
		     		Intent mainIntent = new Intent(Splash_main.this,Login.class);
					Splash_main.this.startActivity(mainIntent);
					Splash_main.this.finish();
					setActivityAnimation(Splash_main.this, R.anim.fade_in, R.anim.fade_out);
		 			
		             }
		         });
		    builder.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
		        // Mirrors the Allow handler but stores false; isFirstTime2 is cleared either way,
		        // so the question is asked only once.
		        public void onClick(DialogInterface dialog, int which) {
		            SharedPreferences	settings = getSharedPreferences(IS_PUSH_ALLOW, 
			     		        Context.MODE_APPEND);
			 		 SharedPreferences.Editor edit = settings.edit();
			 		 edit.putBoolean(IS_PUSH_ALLOW_VALUE, false);
			 		 edit.commit();
		        	
		            settings = getSharedPreferences(IS_PUSH_PREFS, 
			     		        Context.MODE_APPEND);
			 		edit = settings.edit();
			 		edit.putBoolean(IS_PUSH_PREF_VALUE, false);
			 		edit.commit();
			 		
		            dialog.cancel();
		            
		            editor23.putBoolean("isFirstTime2", false);
	            	editor23.commit();
		            
		                dialog.dismiss();
		                
		                Intent mainIntent = new Intent(Splash_main.this,Login.class);
						Splash_main.this.startActivity(mainIntent);
						Splash_main.this.finish();
						setActivityAnimation(Splash_main.this, R.anim.fade_in, R.anim.fade_out);	
		            }
		        });
		    
				// only the two buttons go on, so the back key may not close the dialog
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.setMessage("Notification may include alerts, sounds and icon badges. These can be configured in Settings.");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
        	
        } 
        else {   
          
            try {
        	System.out.println("outside firsttime db_up value: "+db_up);
        	// Reset branch, reached on a non-first launch while db_Up is still true: it deletes
        	// the database through DBAdapter and the files under app_my_sub_dir, then re-seeds
        	// from the asset if the file is gone.
        	if(db_up){
				DBAdapter	db = new DBAdapter(this);
        			db.Delete();
        			Util.deleteFiles("/data/data/com.zalvanor.berncity/app_my_sub_dir/");
        			
        			 File f=new File("/data/data/com.zalvanor.berncity/databases/database");

        		       		 if(!f.exists())
            	       		   {
            	       		   InputStream databaseInputStream1 = getAssets().open("database");
            	
            	                 // opening the adapter creates the database file before the copy
            	                 DBAdapter dba=new DBAdapter(this);
            	                 dba.open();
            	              
            	                 dba.close();
            	                 ImportDatabase myObj = new ImportDatabase(databaseInputStream1);
            	    	     
            	    	     
            	                 myObj.copyDataBase();
        		       		 System.out.println("Database copied");
        		       		 }
            
        		     // Clearing the flag after the reseed sends the next launch to the one-second
        		     // branch.
        		     editor_up.putBoolean("db_Up", false);
        	         editor_up.commit();
        	         
        	          final  SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();
            		     // Writes "isFirstTime", a different key from isFirstTime2, which this
            		     // class never reads.
            		     editor2.putBoolean("isFirstTime", true);
            		 	editor2.commit();
            		
                        
        		         // After a reset, Login always follows after 5000 ms, with no login check.
        		         new Handler().postDelayed(new Runnable() {
        		        	 
        		
        					public void run() {
        		
        						// This method will be executed once the timer is over
        		
        					
        						Intent i = new Intent(getApplicationContext(), Login.class);
        						startActivity(i);
        						Splash_main.this.finish();
        						setActivityAnimation(Splash_main.this, R.anim.fade_in, R.anim.fade_out);
        						
        		
        					}

        		
        				}, 5000);
        	        
        	}
        		else{
        		// The adapter stays open across the delay and is closed in both branches of the
        		// callback, before the next screen starts.
        		DBAdapter dba=new DBAdapter(this);
                 dba.open();
            	
            	 new Handler().postDelayed(new Runnable() {
    		        	 
     		
					public void run() {
						
						
						// A true result from check_login leads to Splash; false leads to Login.
						if(dba.check_login()){
							dba.close();
							Intent i = new Intent(getApplicationContext(), Splash.class);
							startActivity(i);
    						Splash_main.this.finish();
    						setActivityAnimation(Splash_main.this, R.anim.fade_in, R.anim.fade_out);
						}
						else
						{
							dba.close();
							Intent i = new Intent(getApplicationContext(), Login.class);
							startActivity(i);
							Splash_main.this.finish();
							setActivityAnimation(Splash_main.this, R.anim.fade_in, R.anim.fade_out);	
						}
		
					}

		
        		}, SPLASH_DISPLAY_LENGHT2);
           }
            } catch (Exception e) {
            	e.printStackTrace();
            	// Any exception in either later-launch branch is shown as a long toast;
            	// String.valueOf turns a null message into the text "null".
            	Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()),Toast.LENGTH_LONG).show();
    		}
        	
        }
       
    }
	 /**
	  * Calls overridePendingTransition through reflection, and any exception is swallowed, so the
	  * fade is simply skipped. Callers invoke it right after finish() so the fade applies to
	  * leaving this screen.
	  */
	 public static void setActivityAnimation( Activity activity, int in, int out ) {

		  try {
		     Method method = Activity.class.getMethod( "overridePendingTransition", new Class[] { Integer.TYPE, Integer.TYPE } );
		     method.invoke( activity, in, out );
		  } catch( Exception ex ) {
		    
		  }
		}
	 
	
	 /**
	  * Returns the telephony device id, or "not available" when it is null. The phone type is
	  * read, but the switch has only a default case, so every type returns the same id.
	  */
	 String getDeviceID(TelephonyManager phonyManager) {

			String id = phonyManager.getDeviceId();

			if (id == null)
				id = "not available";
			int phoneType = phonyManager.getPhoneType();

			switch (phoneType) {
			default:
				return id;
			}

		}
	 
	 /**
	     * Checks whether the given reference is not null. If it is, throws a
	     * {@link NullPointerException} with a nice error message.
	     */
	    private void checkNotNull(Object reference, String name) {
	        if (reference == null) {
	            throw new NullPointerException(
	                    getString(R.string.error_config, name));
	        }
	    }
	    @Override
		protected void onStop() {
			super.onStop();
		}
	    
}
