/*
 * Shows an HTML fragment from the "information" extra in a WebView, styled with stylesheets from
 * the app's assets, as a screen hosted by a TabGroupActivity. Each resume reloads the screen
 * background from DBAdapter, preferring a downloaded image file over a stored color.
 * VideoWebViewClient sends link taps to the dialer, an outside browser or a mail chooser instead
 * of loading them in place. Stopping clears the WebView cache, and destroying recycles the last
 * decoded background bitmap.
 */
package com.zalvanor.berncity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;

public class WebView2 extends Activity
{
	LinearLayout back_layout,back_border;
	Button ib_back;
	WebView webView;
	WebSettings webSettings;
	ImageView img;
	String new_url;
	/**
	 * Static, so every instance shares it: ImgDrawableFromFile overwrites it on each successful
	 * decode, and onDestroy recycles whatever was decoded last.
	 */
	static Bitmap myBitmap = null;
	static Drawable d = null;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview2);
		
		
		img=(ImageView)findViewById(R.id.popup_h);
		
		img.setVisibility(ImageView.INVISIBLE);
		// The launching intent must carry extras; the fragment is placed as-is inside the page
		// body below.
		String information=getIntent().getExtras().getString("information");
    
		ib_back=(Button)findViewById(R.id.ib_back_music);
		webView=(WebView)findViewById(R.id.webView_info);
		((TextView)findViewById(R.id.txt_music)).setText(R.string.information);
		((TextView)findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
		((TextView)findViewById(R.id.txt_music)).setTextSize(Float.parseFloat(Util.Header_font_size()));
		((TextView)findViewById(R.id.txt_music)).setTypeface(Util.font(WebView2.this, Constant.HEADER_FONT_TYPE));
		
		webView.setVerticalFadingEdgeEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webSettings = webView.getSettings();
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setBuiltInZoomControls(true);
		// setWebViewClient replaces the client, so this one (which scrolls to the bottom when a
		// page finishes) is swapped for VideoWebViewClient a few lines below.
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	Log.v("here", "here");
            	view.scrollBy(0, view.getContentHeight()); 
            }
        });
		String linkCss1 = "<link rel='stylesheet' href='css/tables.css' type='text/css'>";
		String linkCss2 = "<link rel='stylesheet' href='css/awesome.css' type='text/css'>";
		String linkCss3 = "<link rel='stylesheet' href='css/default.css' type='text/css'>";
		String  body="<html><header>"+linkCss1+linkCss2+linkCss3+"</header>"
				+ "<body>"+information+"</body></html>";
		webView.loadDataWithBaseURL( "file:///android_asset/", body, "text/html", "UTF-8", null);
		webView.setWebViewClient(new VideoWebViewClient());
		
		ib_back.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v) 
			{
				// Back is passed to the parent, so this activity must run inside a
				// TabGroupActivity or the cast throws.
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.onBackPressed();
				
				
			}
		});
		setHeaderBackground();

	}
	@Override
	public void onPause()
	{
		super.onPause(); 
			if(webView!= null)
			{
				System.out.println("webview ob Pause:");
			}


	}
	
	 
	@Override
	public void onResume()
	{
		super.onResume();
		
		try
	     {
		
			DBAdapter db=new DBAdapter(this);
			db.open();
			
			
			// Both lookups use "5" and the current LANGUAGE_ID; an image row wins, and the color
			// cursor is used only when the image query returns no rows.
			Cursor c23 = db.getBackgroundImage("5",Constant.LANGUAGE_ID);
		    
			Cursor c2 = db.getBackgroundColor("5",Constant.LANGUAGE_ID);
		
		
			if(c23.getCount()>0)
			{

				if(!c23.getString(0).equals("") && !c23.getString(0).equals(null))
		 		{
					// The WebView is made transparent so the image set on the surrounding layout
					// shows behind the page.
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		 			System.out.print("Background image: "+c23.getString(0));
		 			 // Null when the file is missing or cannot be decoded, which leaves the layout
		 			 // without a background drawable.
		 			 Drawable Back_g= ImgDrawableFromFile(getResources(),c23.getString(0));
		 			
		 			((LinearLayout) findViewById(R.id.layout)).setBackgroundDrawable(Back_g);
		 			
				}
				else{

					System.out.print("background image not found: ");
					((LinearLayout) findViewById(R.id.layout)).setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
	        	else if(c2.getCount()>0)
	        	{
	        		if(!c2.getString(0).equals("") && !c2.getString(0).equals(null))
			 		{
	        			System.out.println("color found: "+c2.getString(0));
	        			
	        			// Stored colors are hex digits without the "#", e.g. "ff0000" becomes
	        			// "#ff0000"; a malformed value throws inside parseColor and lands in the
	        			// catch below.
	        			webView.setBackgroundColor(Color.parseColor("#"+c2.getString(0)));
	        			
	        		}
					else{
	
						System.out.print(" background color not found: ");
						webView.setBackgroundColor(Color.parseColor("#ffffff"));
					}
	        	
	        	}
				db.close();
	     } catch (Exception e) {
	         e.printStackTrace();
	     }


		System.out.println("Resume WebView2 Details:");
		
	}
	
	 @Override
	public void onStop() {
	 super.onStop();
	 if(webView!=null){
	 // Passing true also clears the disk cache, not only the memory cache.
	 webView.clearCache(true);
	 }
	}
	 
	public void setHeaderBackground()
	{
		((LinearLayout)findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
	}
	/**
	 * Looks the name up in the images folder under app_my_sub_dir, the folder Splash_main empties
	 * on reset, and returns null if the file is absent or cannot be decoded.
	 */
	public static Drawable ImgDrawableFromFile(Resources res,String file_name) 
	 {
		  Drawable drawable = null;
		  myBitmap = null;
		  String path = "/data/data/com.zalvanor.berncity/app_my_sub_dir/images/";
		  File imgFile = new File(path+file_name);
		  if(imgFile.exists())
		  {
		      myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		      if(myBitmap != null)
		      {
		          d = new BitmapDrawable(res, myBitmap);
		          drawable = d;
		      }
		  }    
	     return drawable;
	  }
	 /**
	  * Opens a chooser for ACTION_SEND with only the recipient filled in; subject and text are
	  * empty.
	  */
	 public void send_email(String email_add)
	 {
		 System.out.println("Email address::::"+email_add);
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email_add});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		 
	 }
	 
	 @Override
	protected void onDestroy() {
	 super.onDestroy();
	 webView=null;
	 System.gc();
		Runtime.getRuntime().gc();
		// Recycles only the bitmap last stored by ImgDrawableFromFile, which any instance may have
		// set.
		if(myBitmap != null)
		{
			myBitmap.recycle();
		}
	}
	 /**
	  * Decides each navigation: true tells the WebView the URL was handled here, and false lets
	  * the WebView load it itself.
	  */
	 private class VideoWebViewClient extends WebViewClient{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try
				{
					System.out.println("url called:::"+ url);
					// tel links open the dialer with the number filled in, http and https open
					// outside the app, and mailto passes the recipient to send_email; any other
					// scheme stays in the WebView.
					if(url.startsWith("tel:"))
					{
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
					}
					else if (url.startsWith("http:") || url.startsWith("https:")) 
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
					else if(url.startsWith("mailto:"))
					{
						MailTo mt = MailTo.parse(url);
						send_email(mt.getTo());
					}
					else
					{
						
						return false;
					}
				}
			
				  catch (Exception e)
				  {
					  // Failures such as no app to handle the intent are only logged; the URL is
					  // still reported as handled, so the WebView does not load it.
					  e.printStackTrace();
				  }

				return true;
			}
			
		}
}
