/*
 * Shows a balance lookup screen where the user enters a power number and a code, then either the
 * Go button or the keyboard's Done key checks both fields and connectivity and runs AsyncTask1.
 * That task looks up a stored balance for the number in the local database, passes the stored
 * balance and date to updateLastBalance, and has BalanceData update or add the balance. Its
 * onPostExecute then reads the balance back and shows it. The entered fields and the last balance
 * and date are kept in the SharedPreferences file "balance", written in onPause and read in
 * onResume. The header title and background come from the database's settings for screen "16".
 */
package com.zalvanor.berncity.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.parsing.BalanceData;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BalanceFragment extends BaseFragment implements View.OnClickListener{
	EditText edt_powerno,edt_code;
	
	Button ib_go;
	ProgressDialog pd;
	Button ib_back;
	Typeface font;
	AlertMessages mesg;
	Bitmap myBitmap;
	ImageView img;
    boolean showback;
    ProgressDialog mProgressDialog;
    TextView current_bal,last_bal,last_date,bal_text,junk_1,junk_2,current_bal_txt,current_bal_txt2,current_bal_txt3,title_txt;
    /**
     * Fallback background used when the database holds an empty color string for this screen.
     */
    String layout_background_color="#101010";
    int curr_bal=0;
    
    
  SharedPreferences app_preferences;
  SharedPreferences.Editor editor; 	
	/**
	 * File name and keys shared by savePreferences and loadPreferences; both must use the same
	 * strings for values to round-trip.
	 */
	private static final String PREFS_NAME = "balance";
	private static final String PREF_POWERNO = "POWERNO";
	private static final String PREF_CODE = "CODE";
	private static final String PREF_LBAL = "Lastbal";
	private static final String PREF_LDATE = "Lastdate";
	
	/**
	 * In-memory copies of the stored values; LbalValue and LdateValue are also overwritten by
	 * AsyncTask1.onPostExecute so the next onPause stores the fresh ones.
	 */
	private String PowernoValue, CodeValue,LdateValue;
	private int LbalValue;
	/**
	 * Defaults returned when a key is absent, so a first run shows empty fields, a blank last date
	 * and a zero last balance.
	 */
	private final String DefaultLDateValue = "";
	private final String DefaultPowernoValue = "";
	private final String DefaultCodeValue = "";
	private final int DefaultLbalValue = 0;
	 BalanceData balObj;
	public BalanceFragment()
	{
		
	}
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	// Requires arguments to have been set on the fragment; a false showBack hides the back
	    	// button in onCreateView.
	    	showback=getArguments().getBoolean("showBack");
			System.out.println("show back value in push fragment details: "+showback);
			mesg=new AlertMessages(getActivity());
	    }
		     
		    @Override
			    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			            Bundle savedInstanceState) {
			        View view = inflater.inflate(R.layout.balance, container,
			                false);
		    // All view setup shares one try block, so an exception (for example a missing font
		    // asset) skips every later step, including wiring the Go button, and the view is still
		    // returned.
		    try{
		    	 	
		    	img = (ImageView) view.findViewById(R.id.popup_h);
				img.setVisibility(View.INVISIBLE);
				LinearLayout menu_bar=(LinearLayout) view.findViewById(R.id.rel_music);
				menu_bar.setBackgroundDrawable(Util.HeaderBackground());
			    	
		        current_bal=(TextView)view.findViewById(R.id.current_bal);
		        last_bal=(TextView)view.findViewById(R.id.last_bal);
		        last_date=(TextView)view.findViewById(R.id.last_date);
		        bal_text=(TextView)view.findViewById(R.id.bal_text);
		        junk_1=(TextView)view.findViewById(R.id.junk_1);
		        junk_2=(TextView)view.findViewById(R.id.junk_2);
		        current_bal_txt=(TextView)view.findViewById(R.id.current_bal_txt);
		        current_bal_txt2=(TextView)view.findViewById(R.id.current_bal_txt2);
		        current_bal_txt3=(TextView)view.findViewById(R.id.current_bal_txt3);
		        title_txt=(TextView)view.findViewById(R.id.title_txt);
		        current_bal_txt3=(TextView)view.findViewById(R.id.current_bal_txt3);
		        font=Typeface.createFromAsset(getActivity().getAssets(), "Trebuchet MS.ttf");
		        current_bal.setTypeface(font);
		        last_bal.setTypeface(font);
		        last_date.setTypeface(font);
		        bal_text.setTypeface(font);
		        current_bal_txt.setTypeface(font);
		        current_bal_txt2.setTypeface(font);
		        current_bal_txt.setTypeface(font);
		        title_txt.setTypeface(font);
		        
		        
		        ib_go=(Button)view.findViewById(R.id.btn_Go);
		        ib_back=(Button)view.findViewById(R.id.ib_back_music); 
		        ib_back.setOnClickListener(this);
		        
		        edt_powerno=(EditText)view.findViewById(R.id.edit_power_no);
		        edt_code=(EditText)view.findViewById(R.id.edit_code);
		        
		        edt_powerno.setTypeface(font);
		        edt_code.setTypeface(font);
		        
		        // Used by AsyncTask1 to add or update the balance for the entered number and code.
		        balObj=new BalanceData(getActivity());
		        
		        if(!showback)
				{
					ib_back.setVisibility(View.INVISIBLE);
				}
		        
		        	// All three lookups use the same screen id and the current language.
		        	DBAdapter dba=new DBAdapter(getActivity());
			    	dba.open();
					
			    	// The header title and its font, color and size are applied only when a row
			    	// exists; otherwise the layout's own text stays.
			    	Cursor c1= dba.getScreenName("16",
							Constant.LANGUAGE_ID);
			    	
			    	if(c1.getCount()>0)
					{
			    		((TextView) view.findViewById(R.id.txt_music)).setText(c1.getString(0));
					
					   
					   ((TextView) view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(), Constant.HEADER_FONT_TYPE));
					   ((TextView) view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
					   ((TextView) view.findViewById(R.id.txt_music)).setTextSize(Float.parseFloat(Util.Header_font_size()));
							
					}
					
					// A background image row takes priority; the color cursor is consulted only
					// when there is no image row.
					Cursor c0= dba.getBackgroundImage("16",
							Constant.LANGUAGE_ID);
					Cursor c2= dba.getBackgroundColor("16",
							Constant.LANGUAGE_ID);
					
					
					try {
						if (c0.getCount() > 0) {
							LinearLayout layout_background = (LinearLayout) view
									.findViewById(R.id.lay_bal);
							
							// If the image file is missing or cannot be decoded,
							// ImgDrawableFromFile returns null and the layout is left without a
							// background drawable.
							layout_background.setBackgroundDrawable(ImgDrawableFromFile(getResources(), c0.getString(0)));
							System.out.println("Background imageName:::::::"+c0.getString(0));
						
						} else {
							// c2 is cursor of background color
							if (c2.getCount() > 0) {
								if (c2.getString(0).equals(null)|| c2.getString(0).equals("")) {
									System.out.print(" background color not found: ");
									
									LinearLayout layout_background = (LinearLayout) view
											.findViewById(R.id.lay_bal);
									// An empty stored color falls back to layout_background_color.
									layout_background
											.setBackgroundColor(Color
													.parseColor(layout_background_color));
								} else {
									System.out.println("set background  default1::::::::"+ c2.getString(0));
									// set background as color
									LinearLayout layout_background = (LinearLayout) view
											.findViewById(R.id.lay_bal);
									// Stored colors lack the leading '#', so a value such as
									// FF0000 becomes #FF0000; a malformed value makes parseColor
									// throw, which the catch below prints.
									layout_background.setBackgroundColor(
											Color.parseColor("#"+ c2.getString(0)));
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					c1.close();
					c2.close();
					dba.close();
			    	
		       
				// The Done key on the code field runs the same checks and lookup as the Go button.
				edt_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						boolean handled = false;
						if(actionId == EditorInfo.IME_ACTION_DONE ){

							// Hides the keyboard first so any error dialog or spinner is not
							// covered by it.
							InputMethodManager imm =(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


							// Checks run in this order, so with both fields empty only the
							// combined message appears rather than two dialogs.
							if (edt_code.getText().toString().equals("") && edt_powerno.getText().toString().equals("")) {
								showErrorDialog("Please Enter Values");
							}else if (edt_powerno.getText().toString().equals("")) {
								showErrorDialog("Please Enter PowerNo");
							}else if (edt_code.getText().toString().equals("")) {
								showErrorDialog("Please Enter Code");
							}else {
								// Without a network the lookup never starts and only the network
								// alert is shown.
								if (isInternetConnected()){

									AsyncTask1 at=new AsyncTask1();
									at.execute();
										
								} 
								else 
								{
									mesg.showNetworkAlert();
								}
							}
							// Only the Done action is reported as handled; other editor actions
							// fall through to default handling.
							handled = true;
						}
						return handled;
					}
				});

		        ib_go.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						try {
							if (edt_code.getText().toString().equals("") && edt_powerno.getText().toString().equals("")) {
								showErrorDialog("Please Enter Values");
							}else if (edt_powerno.getText().toString().equals("")) {
								showErrorDialog("Please Enter PowerNo");
							}else if (edt_code.getText().toString().equals("")) {
								showErrorDialog("Please Enter Code");
							}else {
								if (isInternetConnected()){

									
									AsyncTask1 at=new AsyncTask1();
									at.execute();
									
								} 
								else 
								{
									mesg.showNetworkAlert();
								}
							}
						} catch(Exception e ) {
							e.printStackTrace();
						}
						
						
					}
				});
		    }
		    
		    
		    
		    
		   	catch(Exception e)
			{
				e.printStackTrace();
			}
	    		return view;
	    		
	    }

		@Override
		public void onPause() 
		{
			
			super.onPause();
			// Saving on every pause keeps the typed fields and the last fetched balance when the
			// screen is left or the app goes to the background.
			savePreferences();

		}

		private void savePreferences() 
		{
			SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);

			// create SharedPreferences.Editor object
			SharedPreferences.Editor editor = settings.edit();

			// Set the preference values for each Preference item
			// using the editor for the
			// SharedPreferences object
			PowernoValue=edt_powerno.getText().toString();
			CodeValue=edt_code.getText().toString();
			System.out.println("onPause save power no: "+PowernoValue);
			// The code is masked as **** in the log whenever it is not empty.
			System.out.println("onPause save code: "+(CodeValue.equals("") ? "" : "****"));
			System.out.println("onPause save bal value: "+LbalValue);
			System.out.println("onPause save date: "+LdateValue);
			editor.putString(PREF_POWERNO, PowernoValue);
			editor.putString(PREF_CODE, CodeValue);
			// LbalValue and LdateValue hold whatever loadPreferences or the last completed lookup
			// set, so a failed lookup stores 0 and an empty date.
			editor.putInt(PREF_LBAL, LbalValue);
			editor.putString(PREF_LDATE, LdateValue);


			// commit the preferences.
			editor.commit();
		}
		@Override
		public void onResume() 
		{
			super.onResume();
			// Runs on every resume, so the edit fields are overwritten with the saved values each
			// time the screen returns.
			loadPreferences();
		}
		private void loadPreferences() 
		{
			SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
			PowernoValue = settings.getString(PREF_POWERNO, DefaultPowernoValue);
			CodeValue = settings.getString(PREF_CODE, DefaultCodeValue);
			LbalValue = settings.getInt(PREF_LBAL, DefaultLbalValue);
			LdateValue = settings.getString(PREF_LDATE, DefaultLDateValue);
			
			// A stored balance of 0 counts as no last balance and shows blank text; both branches
			// make junk_2 and current_bal_txt3 visible.
			if(LbalValue==0)
			{
				
				last_bal.setText("");
				junk_2.setVisibility(View.VISIBLE);
				current_bal_txt3.setVisibility(View.VISIBLE);
			}
			else
			{
				current_bal_txt3.setVisibility(View.VISIBLE);
				junk_2.setVisibility(View.VISIBLE);
				last_bal.setText(String.valueOf(LbalValue));
			}
			
			// A non-empty stored date is shown as dd.MM.yy followed by a colon, for example an
			// input of the form yyyy-MM-dd hh:mm:ss yields dd.MM.yy:.
			if(!LdateValue.equals(""))
			{
				last_date.setText(new StringBuilder(String.valueOf(getDatein_format(LdateValue))).append(":").toString());
			}
			else
			{
				last_date.setText(" ");
			}
			edt_powerno.setText(PowernoValue.toString());
			edt_code.setText(CodeValue.toString());
			
			System.out.println("onResume load power no: "+PowernoValue);
			System.out.println("onResume load code: "+(CodeValue.equals("") ? "" : "****"));
		}
		
		/**
		 * Takes the part before the first space, splits it on '-' and reads year, month and day as
		 * integers. An empty input returns an empty string; fewer than three parts or a
		 * non-numeric part throws, and the exception reaches the caller.
		 */
		public String getDatein_format(String Date1) {
			String prev_Date = "", yr = "", mon = "", day = "", outDate = "";
			System.out.print(Date1);
			if (Date1.equals(null) || Date1.equals("")) {
			} else {
				int m = 0, dd = 0,year = 0;
				prev_Date = Date1.split(" ")[0].trim();
				year = Integer
						.valueOf(yr = prev_Date.split("-")[0].replace("-", ""));
				m = Integer.valueOf(mon = prev_Date.split("-")[1].replace("-", ""));
				dd = Integer.valueOf(day = prev_Date.split("-")[2].replace("-", ""));
				// The Date constructor counts years from 1900 and months from 0, hence the two
				// adjustments.
				Date dT = new Date(year - 1900, m - 1, dd);
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy",
						Locale.getDefault());
				outDate = sdf.format(dT);
				System.out.println(dT);
			}
			return outDate;
		}
		
		@Override
		public void onDestroy() 
		{
			super.onDestroy();

			// Frees the bitmap decoded for the background image, if ImgDrawableFromFile produced
			// one.
			if(myBitmap!=null)
			{
				myBitmap .recycle();
				myBitmap  = null;

			}

		}

		/**
		 * Result starts true and is cleared when there is no connectivity service, no active
		 * network, or a network that is not connected or not available.
		 */
		public boolean isInternetConnected() 
		{
			boolean ret=true;
			try
			{
				ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if(conMgr!=null)
				{
					NetworkInfo i = conMgr.getActiveNetworkInfo();
					if (i != null)
					{
						if (!i.isConnected())
							ret= false;
						if (!i.isAvailable())
							ret= false;
					}
					if (i==null)
					{
						ret= false;
					}
				}
				else
				{
					ret= false;
				}
			}
			catch (Exception ew) 
			{
				ew.printStackTrace();
			}
			return ret;
		}
		
		public Drawable ImgDrawableFromFile(Resources res, String file_name) {
			BitmapDrawable drawable=null;
			// Background images are read from an images folder under the app's private data
			// directory, with the name taken from the database.
			File imgFile = new File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+ file_name);

			if (imgFile.exists()) {

				// The bitmap is kept in a field so onDestroy can recycle it; a later call replaces
				// the reference.
				myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				
				if (myBitmap != null) {
					
					 drawable = new BitmapDrawable(res, myBitmap);

				}
			}

			return drawable;

		}

		/**
		 * Shows the message in the custom invalid_dialog layout, whose close button only dismisses
		 * the dialog.
		 */
		public void showErrorDialog(String message) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View deleteDialogView = inflater.inflate(R.layout.invalid_dialog,
					null);
			final AlertDialog ExitDialog = new AlertDialog.Builder(getActivity())
					.create();
			ExitDialog.setView(deleteDialogView);
			TextView txtmsg = (TextView) deleteDialogView
					.findViewById(R.id.mDialogDesc);
			txtmsg.setText(message);
			deleteDialogView.findViewById(R.id.mCloseExitDialog)
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ExitDialog.dismiss();

				}
			});

			ExitDialog.show();
		}

		@Override
		public void onClick(View v) 
		{
			// The back button pops this fragment through the hosting activity reference from
			// BaseFragment.
			if(v==ib_back)
			{
				mActivity.popFragments();
			}
		}
		
		/**
		 * Runs the balance lookup off the UI thread behind a modal spinner, then updates the
		 * balance views on the UI thread.
		 */
		class AsyncTask1 extends AsyncTask<Void, String, Boolean >
		{
			/**
			 * Stays false if the lookup throws, so onPostExecute takes its failure branch.
			 */
			boolean cnt=false;
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
							
				// The spinner cannot be cancelled by the user and is dismissed only at the end of
				// onPostExecute.
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage("Loading...");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();									
			}
			
			@Override
			protected Boolean doInBackground(Void... params) 
			{
				try
				{
					DBAdapter dba=new DBAdapter(getActivity());
					dba.open();
					Cursor c=dba.getBalanceExist(edt_powerno.getText().toString());
					// For a known number, column 1 and column 3 of the stored row are passed to
					// updateLastBalance before Update_Balance fetches the new one.
					if(c.getCount()>0)
					{
						
						System.out.println("current bal in update: "+c.getString(1).toString());
						System.out.println("current date in update: "+c.getString(3).toString());

						dba.updateLastBalance(edt_powerno.getText().toString(),c.getString(1).toString(),c.getString(3).toString());
						dba.close();
						
						cnt=balObj.Update_Balance(edt_powerno.getText().toString(), edt_code.getText().toString());
					}
					else
					{
						// For an unknown number, deleteBalance runs before add_Balance adds the
						// balance for the new number and code.
						dba.deleteBalance();
						dba.close();
						cnt= balObj.add_Balance(edt_powerno.getText().toString(), edt_code.getText().toString());
						
					}
					
					dba.close();
				} 
				catch(Exception e ) 
				{
					e.printStackTrace();
				}	
				return cnt;
			}

			@Override
			protected void onPostExecute(Boolean result) 
			{
				
				try
				{
					System.out.println("return cnt: "+result);
					// On success the first balance row supplies the shown balance (column 0), plus
					// the last balance (column 1) and date (column 3) kept for onPause.
					if(result==true)
					{
						DBAdapter dba=new DBAdapter(getActivity());
						dba.open();
						Cursor c =dba.getBalance();
						if(c.getCount()>0)
						{
							junk_1.setVisibility(View.VISIBLE);
							junk_2.setVisibility(View.GONE);
							current_bal_txt3.setVisibility(View.GONE);
							// A zero balance leaves the current balance text as it was.
							if(c.getInt(0)!=0)
								current_bal.setText(String.valueOf(c.getInt(0)));
							LbalValue=c.getInt(1);
							LdateValue=c.getString(3).toString();
							
							// The last-balance and last-date texts are blanked because the fresh
							// balance is now shown instead.
							last_bal.setText(" ");
							last_date.setText(" ");
							System.out.println("balance: "+c.getString(0).toString());
							System.out.println("last bal: "+c.getString(1).toString());
							System.out.println("last date: "+c.getString(3).toString());
						}
						else
						{
							junk_1.setVisibility(View.VISIBLE);
							junk_2.setVisibility(View.GONE);
							current_bal_txt3.setVisibility(View.GONE);
							last_bal.setText(" ");
							last_date.setText(" ");
						}
						
						dba.close();
						
					}
					else
					{
						// On failure the last balance and date are reset, so the next pause stores
						// 0 and an empty date and the next resume shows both as blank.
						junk_1.setVisibility(View.VISIBLE);
						junk_2.setVisibility(View.GONE);
						current_bal_txt3.setVisibility(View.GONE);
						LbalValue=0;
						LdateValue="";
						
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				// Dismissed outside the try so the spinner closes even when reading the result
				// throws.
				mProgressDialog.dismiss();
			}
			
		}

}
