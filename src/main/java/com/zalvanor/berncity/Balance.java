/*
 * Shows a power-number balance lookup screen hosted inside a TabGroupActivity, which is why
 * dialogs are built on getParent(). The user enters a power number and code, and the Go button or
 * the keyboard Done action validates them and checks connectivity. AsyncTask1 then refreshes the
 * balance rows through DBAdapter and BalanceData and displays the stored balance. The entered
 * values, plus the last balance and date captured after a lookup, are written to the "balance"
 * preferences in onPause and restored in onResume. The screen title and the background image or
 * colour come from the database under the screen key "16".
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.BalanceData;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Balance extends Activity{

	EditText edt_powerno,edt_code;
	TextView title_txt, current_bal_txt, current_bal_txt2, current_bal_txt3,
	current_date, current_bal,last_bal,last_date,bal_text;
	Button ib_back, ib_go;
	AlertMessages mesg;
	
	Typeface font;
	
	SharedPreferences app_preferences;
	SharedPreferences.Editor editor;
	ImageView img;
	/**
	 * Fallback background colour, used when the database returns an empty colour string.
	 */
	String layout_background_color = "#101010";
	/**
	 * Holds the most recently decoded background bitmap so onDestroy can recycle it.
	 */
	Bitmap myBitmap;
	int curr_bal = 0;
	
	ProgressDialog pd;
	
	BalanceData balObj;
	
	
	 /**
	  * Preference file and keys shared by savePreferences and loadPreferences; both methods must
	  * use the same names for values to survive a pause.
	  */
	 private static final String PREFS_NAME = "balance";
	    private static final String PREF_POWERNO = "POWERNO";
	    private static final String PREF_CODE = "CODE";
	    private static final String PREF_LBAL = "Lastbal";
	    private final String DefaultLDateValue = "";
	    private final String DefaultPowernoValue = "";
	    private final String DefaultCodeValue = "";
	    private final int DefaultLbalValue = 0;
	    private String PowernoValue;
	    private String CodeValue;
	    /**
	     * Set from the database in AsyncTask1.onPostExecute and from preferences in
	     * loadPreferences, then written back in savePreferences.
	     */
	    private int LbalValue;
	    private String LdateValue;
	    private static final String PREF_LDATE = "Lastdate";
	    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);

		 img = (ImageView)findViewById(R.id.popup_h);
		 // The popup header image stays hidden on this screen.
		 img.setVisibility(View.INVISIBLE);
		 
		 setHeaderBackground();
		 
		// assign parent activity 
		mesg = new AlertMessages(getParent());
		
		current_bal = (TextView) findViewById(R.id.current_bal);
		last_bal = (TextView) findViewById(R.id.last_bal);
		last_date = (TextView) findViewById(R.id.last_date);
		bal_text=(TextView) findViewById(R.id.bal_text);
		current_bal_txt = (TextView) findViewById(R.id.current_bal_txt);
		current_bal_txt2 = (TextView) findViewById(R.id.current_bal_txt2);
		current_bal_txt3 = (TextView) findViewById(R.id.current_bal_txt3);
		title_txt = (TextView) findViewById(R.id.title_txt);

		font = Typeface.createFromAsset(getAssets(),"Trebuchet MS.ttf");

		
		current_bal.setTypeface(font);
		last_bal.setTypeface(font);
		last_date.setTypeface(font);
		bal_text.setTypeface(font);
		current_bal_txt.setTypeface(font);
		current_bal_txt2.setTypeface(font);
		current_bal_txt.setTypeface(font);
		title_txt.setTypeface(font);

		ib_go = (Button) findViewById(R.id.btn_Go);
		edt_powerno = (EditText) findViewById(R.id.edit_power_no);
		edt_code = (EditText) findViewById(R.id.edit_code);
		edt_powerno.setTypeface(font);
		edt_code.setTypeface(font);
		
		
		// Built on the parent activity's context and called from AsyncTask1's background thread to
		// fetch or update the balance.
		balObj = new BalanceData(getParent());
		
		
		// When the launching intent sets showBack to false, the header back button is hidden; the
		// extras bundle must be present.
		boolean showBack = this.getIntent().getExtras().getBoolean("showBack");
		if(!showBack)
			((Button)findViewById(R.id.ib_back_music)).setVisibility(View.INVISIBLE);
		
		 DBAdapter dba = new DBAdapter(this);
			dba.open();
			
			// The screen title is shown only when the database has a name for this screen in the
			// current language, with header font, colour and size from Util.
			Cursor c1 = dba.getScreenName("16",Constant.LANGUAGE_ID);
			 
		    if(c1.getCount() > 0)
			{
				
				((TextView)findViewById(R.id.txt_music)).setText(c1.getString(0));
				((TextView)findViewById(R.id.txt_music)).setTypeface(Util.font(this,Constant.HEADER_FONT_TYPE));
				((TextView)findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
				((TextView)findViewById(R.id.txt_music)).setTextSize(Float.parseFloat(Util.Header_font_size()));
			}
		     
		    
		    // Done on the code field hides the keyboard and runs the same validation as the Go
		    // button; other editor actions return false so default handling still applies.
		    edt_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    		// Checks run in a fixed order: both fields empty gives "Please Enter
			    		// Values", then an empty power number, then an empty code.
			    		if(edt_code.getText().toString().equals("") && edt_powerno.getText().toString().equals("")){
				   	    		showErrorDialog("Please Enter Values");
			    			}else if(edt_powerno.getText().toString().equals("")){
			    				showErrorDialog("Please Enter PowerNo");
			    			}else if(edt_code.getText().toString().equals("")){
			    				showErrorDialog("Please Enter Code");
			    			}else{
			    				 // The lookup starts only when isInternetConnected returns true;
			    				 // otherwise AlertMessages shows its network alert.
			    				 if(isInternetConnected())
			    				    new AsyncTask1().execute();
			    				 else
			    				     mesg.showNetworkAlert();
			    				
			    			}
						handled = true;
					}
		            return handled;
				}
			});
		    
		    // Same validation and connectivity check as the Done action, with any exception
		    // printed rather than thrown.
		    ib_go.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try{
						if(edt_code.getText().toString().equals("") && edt_powerno.getText().toString().equals("")){
				   	    		showErrorDialog("Please Enter Values");
			    			}else if(edt_powerno.getText().toString().equals("")){
			    				showErrorDialog("Please Enter PowerNo");
			    			}else if(edt_code.getText().toString().equals("")){
			    				showErrorDialog("Please Enter Code");
			    			}else{
			    				 if(isInternetConnected())
			    				    new AsyncTask1().execute();
			    				 else
			    				     mesg.showNetworkAlert();
			    				
			    			}
						
					}catch(Exception e){e.printStackTrace();}
				}
			});
			

        ib_back = (Button) findViewById(R.id.ib_back_music);
        ib_back.setTextColor(Util.HeaderFontColorcode());
        ib_back.setTypeface(Util.font(this,Constant.HEADER_FONT_TYPE));

        ib_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
        	   // Back navigation is delegated to the hosting TabGroupActivity instead of this
        	   // activity's own onBackPressed.
        	   TabGroupActivity parentActivity=(TabGroupActivity)getParent();
        	   parentActivity.onBackPressed(); 
 		}

	});	
		
		
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;
		// The hardware back key is consumed on key up and routed to onBackPressed, so it shows the
		// exit confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			handled = true;
		} else {

			handled = super.onKeyUp(keyCode, event);
		}

		return handled;

	}
	
	
	@Override
	public void onBackPressed() {

	// Asks for confirmation before exiting; "No" only cancels the dialog.
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());

	// Setting Dialog Title
	alertDialog.setTitle("BERNcity Exit!");

	// Setting Icon to Dialog
	alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

	// Setting Message
	alertDialog.setMessage("Are you sure want to exit from Application ?");

	// Setting Positive Yes Button
	alertDialog.setPositiveButton(R.string.yes,
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	Balance.this.finish();
	            	// After finishing, the whole app process is killed, so onPause still runs but
	            	// later lifecycle callbacks may not.
	            	int pid = android.os.Process.myPid();
	        		android.os.Process.killProcess(pid);
	            }
	        });

	// Setting Negative "NO" Button
	alertDialog.setNegativeButton(R.string.no,
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	               
	            	dialog.cancel();
	            }
	        });

	// Showing Alert Message
	alertDialog.show();
	
	}
	
	 
	 
	  @Override
	    public void onPause() {
	        super.onPause();
	        // Saving on every pause keeps the entered fields and last balance across tab switches
	        // and restarts.
	        savePreferences();
	    }
	 
	    private void savePreferences() {
	       
	    	// The power number and code are read from the text fields at pause time, so
	    	// unsubmitted input is saved too.
	    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
	        // get a Shared preferences editor from settings
	        SharedPreferences.Editor editor = settings.edit();
	 
	        // store the current power value and code using the editor
	        PowernoValue = edt_powerno.getText().toString();
	        CodeValue = edt_code.getText().toString();
	        System.out.println("onPause save power no: "+PowernoValue);
	        
	        editor.putString(PREF_POWERNO, PowernoValue);
	        editor.putString(PREF_CODE, CodeValue);
	        // Saves the balance and date captured by the latest successful lookup, which
	        // loadPreferences shows as the previous balance on the next resume.
	        editor.putInt(PREF_LBAL, LbalValue);
	        editor.putString(PREF_LDATE, LdateValue);
	        // commit writes the values synchronously before onPause returns.
	        editor.commit();
	    }
	 
	    @Override
	    public void onResume() {
	        super.onResume();
	        // Preferences load first so the fields and last balance are filled before the
	        // background is applied.
	        loadPreferences();
	        // Background image or color of this screen from the database
			DBAdapter dba = new DBAdapter(this);
			dba.open();
			Cursor c0 = dba.getBackgroundImage("16",Constant.LANGUAGE_ID);
			Cursor c2 = dba.getBackgroundColor("16",Constant.LANGUAGE_ID);
			
			try
			{
		  
				// A stored background image takes priority; a colour is used only when no image
				// row exists.
				if(c0.getCount() > 0)
				{
				
		
					((LinearLayout) findViewById(R.id.lay_bal)).setBackgroundDrawable(ImgDrawableFromFile(getResources(), c0.getString(0)));
				    System.out.println("Background imageName:::::::"+c0.getString(0));
				}
				else if (c2.getCount() > 0)
				{
				
					// An empty colour string falls back to layout_background_color; otherwise "#"
					// is prefixed before parsing, so a stored "FF0000" becomes "#FF0000".
					if(c2.getString(0).equals(null) || c2.getString(0).equals( "" ))
					{
						
						System.out.print(" background color not found: ");
						((LinearLayout) findViewById(R.id.lay_bal)).setBackgroundColor(Color.parseColor(layout_background_color));
					}
					else
					{
						System.out.println("set background  default1::::::::"+c2.getString(0));
		
						((LinearLayout) findViewById(R.id.lay_bal)).setBackgroundColor(Color.parseColor("#"+c2.getString(0)));
		
					}
		
				}
					
			}
			
			catch(Exception e)
			{
				e.printStackTrace();
			}
		// The cursors are closed after the try block, so they are released even if applying the
		// background throws.
		c0.close();
		c2.close();
		dba.close();
	    }

	    /**
	     * Restores the saved values, with empty strings or 0 as defaults when a key is missing.
	     */
	    private void loadPreferences() {
	      
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
	 
	    // Get value for the power number and code by key, falling back to the default value if missing
	     PowernoValue = settings.getString(PREF_POWERNO, DefaultPowernoValue);
	     CodeValue = settings.getString(PREF_CODE, DefaultCodeValue);
	     LbalValue = settings.getInt(PREF_LBAL, DefaultLbalValue);
	     LdateValue = settings.getString(PREF_LDATE, DefaultLDateValue);
	     
	     // A saved balance of 0 shows as blank, so 0 cannot be told apart from "no previous
	     // lookup"; 125 shows "125".
	     if(LbalValue==0)
	    	 last_bal.setText("");
	     else
	    	 last_bal.setText(String.valueOf(LbalValue));
	     
	     // The stored date is reformatted to dd.MM.yy; an empty stored value gives an empty label.
	     last_date.setText(getDatein_format(LdateValue));
	         edt_powerno.setText(PowernoValue);
	         edt_code.setText(CodeValue);
	         
	         System.out.println("onResume load power no: "+PowernoValue);

	    }
	       
	   
	    // Converts a "yyyy-MM-dd ..." value to "dd.MM.yy"; empty input gives ""
	    public String getDatein_format(String Date1)
		{
		
		    String outDate = "";
		    System.out.print(Date1);
		
		    	// Empty input returns "" without parsing.
		    	if(Date1.equals(null) || Date1.equals( "" ))
				{
					
				}
				
				else
				{
				
				// Keeps only the part before the first space, then splits it on "-" into year,
				// month and day fields.
				String prev_Date=Date1.split(" ")[0].trim();
		        String year = prev_Date.split("-")[0].replace("-", "");
		        String mon = prev_Date.split("-")[1].replace("-", "");
		        String day = prev_Date.split("-")[2].replace("-", "");
		        // The legacy Date constructor counts years from 1900 and months from zero, hence
		        // the two offsets.
		        Date dT= new Date(Integer.valueOf(year)-1900,Integer.valueOf(mon)-1,Integer.valueOf(day));
		        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy",Locale.getDefault());
		        outDate = sdf.format(dT);
		        System.out.println(dT);
				}
		    return outDate;
		 
		}
	    
	    
	    
	    /**
	     * Runs one balance lookup: onPreExecute shows a spinner, doInBackground updates the
	     * database, and onPostExecute shows the result and dismisses the spinner.
	     */
	    class AsyncTask1 extends AsyncTask<Void,String,Void>
		{
		    protected void onPreExecute() {
		    	
		    	super.onPreExecute();
		        // The spinner is stored in the outer mProgressDialog field so onPostExecute can
		        // dismiss it.
		        mProgressDialog = new ProgressDialog(getParent());
		        mProgressDialog.setMessage("Loading...");
		        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        mProgressDialog.setCancelable(false);
		        mProgressDialog.show();
		    }

			protected Void doInBackground(Void... aurl) {
				
				try{
				    DBAdapter dba = new DBAdapter(getBaseContext());
				    dba.open();
				    // Looks up an existing balance row for the entered power number to choose
				    // between an update and a fresh insert.
				    Cursor c = dba.getBalanceExist(edt_powerno.getText().toString());
				    
				    if(c.getCount() > 0 ){
				    	
				    	System.out.println("current bal in update: "+c.getString(1));
				    	System.out.println("current date in update: "+c.getString(3));
				    	
				    	// Before refreshing, the row's current balance (column 1) and date (column
				    	// 3) are copied into the last-balance fields through updateLastBalance,
				    	// then BalanceData.Update_Balance fetches the new values.
				    	dba.updateLastBalance(edt_powerno.getText().toString(),c.getString(1),c.getString(3));
				    	dba.close();
				    	balObj.Update_Balance(edt_powerno.getText().toString(),edt_code.getText().toString());
				    }else{
				    	
				    	// With no row for this power number, deleteBalance runs before add_Balance
				    	// inserts the fetched balance.
				    	dba.deleteBalance();
				    	dba.close();
				    	balObj.add_Balance(edt_powerno.getText().toString(),edt_code.getText().toString());
				    }
				    dba.close();
				    


				}
				catch (Exception e) {
					e.printStackTrace();
				}
			
				return null;
			}

		    @Override
		    protected void onPostExecute(Void result) {
		    
		    	try{
				    DBAdapter dba = new DBAdapter(getBaseContext());
				    dba.open();
					    // Column 0 is shown as the current balance; columns 1 and 3 are kept only
					    // in fields for the next save.
					    Cursor c = dba.getBalance();
					    
					    if(c.getCount() > 0 ){
					    	current_bal.setText(String.valueOf(c.getInt(0)));
					    	
					    	
					    	
					    	LbalValue = c.getInt(1);
					    	LdateValue = c.getString(3);
					    	// The visible last-balance labels are blanked after each lookup; the
					    	// new values appear only after a pause and resume.
					    	last_bal.setText(" ");
							last_date.setText(" ");
							
							System.out.println("balance: "+c.getString(0));
							System.out.println("last bal: "+c.getString(1));
							System.out.println("last date: "+c.getString(3));
					    }else{
					    	last_bal.setText(" ");
							last_date.setText(" ");
					    }
					dba.close();
		      }catch(Exception e){e.printStackTrace();}
		    	
		    	// Dismissed outside the try block, so the spinner closes even when reading the
		    	// result fails.
		    	mProgressDialog.dismiss();
			}
		}
		/**
		 * Shared between AsyncTask1's onPreExecute and onPostExecute.
		 */
		ProgressDialog mProgressDialog;
			
		
		/**
		 * Returns false when there is no ConnectivityManager, no active network, or the active
		 * network is not both connected and available; true only when all of these checks pass.
		 */
		public boolean isInternetConnected() {
			// Method to check Internet Connection
	        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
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
	        }else
	              ret = false;
	        return ret;
		}
		
		/**
		 * Loads a background image by name from the app's private images directory; returns null
		 * when the file is missing or cannot be decoded.
		 */
		public Drawable ImgDrawableFromFile(Resources res, String file_name)
		{
			
			BitmapDrawable drawable = null;
			
			  File imgFile  = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+file_name);

			    if(imgFile.exists())
			    {

			        // Stored in the field rather than a local so onDestroy can recycle it.
			        myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

			        if(myBitmap != null)
		    			drawable= new BitmapDrawable(res, myBitmap);
			        
			    }

	
			return drawable;
		}
		
		/**
		 * Shows the message in the custom invalid_dialog layout, attached to the parent activity;
		 * its close view dismisses the dialog.
		 */
		public void showErrorDialog(String str){
			
			
			View deleteDialogView = LayoutInflater.from(getParent())
					.inflate(R.layout.invalid_dialog, null);

			final android.app.AlertDialog alertdialog = new android.app.AlertDialog.Builder(getParent()).create();
					
			alertdialog.setView(deleteDialogView);
			
			((TextView) deleteDialogView.findViewById(R.id.mDialogDesc)).setText(str);
					
							
			
			// closing dialog
			deleteDialogView.findViewById(R.id.mCloseExitDialog).setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					alertdialog.dismiss();
					
			}
				
			});
			alertdialog.show();
			
		}
		
		@Override
		protected void onDestroy() {
		
		super.onDestroy();
	
		// Recycles the last decoded background bitmap and clears the reference once the activity
		// is destroyed.
		if(myBitmap!=null)
		{
			
			myBitmap.recycle();
			myBitmap = null;

		}
		}
		/**
		 * Header background drawable comes from Util.HeaderBackground.
		 */
		public void setHeaderBackground(){
	    	((LinearLayout) findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
	    }
}
