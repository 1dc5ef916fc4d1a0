package com.zalvanor.berncity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

import java.io.File;

public class WebviewFragment2 extends BaseFragment implements View.OnClickListener {

	WebView webView;
	Button ib_back;
	ImageView img;
	WebSettings webSettings;
	boolean showback;
	String information, new_url;
	static Bitmap myBitmap = null;
	static Drawable d=null;
	@Override
	public void onCreate(Bundle savedInstanceState)    
	{    
	    super.onCreate(savedInstanceState);
	    
	    // The string is placed verbatim inside the HTML body, so it is read as markup. A null
	    // value appears on the page as the text "null".
	    information=this.getArguments().getString("information");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
	    View view = null;
	     
	    try 
	    {
	    	view = inflater.inflate(R.layout.webview2, container, false);
	    	
	    	img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
	    	
			webView = (WebView) view.findViewById(R.id.webView_info);
			
			LinearLayout linear=(LinearLayout) view.findViewById(R.id.rel_music);
			linear.setBackgroundDrawable(Util.HeaderBackground());
			
			((TextView)view.findViewById(R.id.txt_music)).setText(R.string.information);
	        
	        ((TextView)view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
	        ((TextView)view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(),Constant.HEADER_FONT_TYPE));
	        ((TextView)view.findViewById(R.id.txt_music)).setTextSize(Float.parseFloat(Util.Header_font_size()));
	        
			webView.setVerticalFadingEdgeEnabled(false);
	    	
	    	webSettings = webView.getSettings();
	    	
	    	// Single-column layout, zoom controls, no wide viewport and overview mode together fit
	    	// the content to the screen width.
	    	webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    	
	        //Enable JavaScript for web view
	        webView.getSettings().setJavaScriptEnabled(true);
	        
	        webView.setWebViewClient(new WebViewClient() {
	        	@Override
	        	public void onPageFinished(WebView view, String url) {
	        		super.onPageFinished(view, url);
	        		Log.v("here", "here");                   

	        		view.scrollBy(0, view.getContentHeight());
	        	}
	        	});
	        	webView.getSettings().setBuiltInZoomControls(true);
	        	webView.getSettings().setUseWideViewPort(false);
	        	webView.getSettings().setLoadWithOverviewMode(true);
				
				String linkCss1 = "<link rel='stylesheet' href='" + "css/tables.css" + "' type='text/css'>";
				String linkCss2 = "<link rel='stylesheet' href='" + "css/awesome.css" + "' type='text/css'>";
				String linkCss3 = "<link rel='stylesheet' href='" + "css/default.css" + "' type='text/css'>";

				// For information "<p>Hi</p>", this builds "<html><header>" plus the three link
				// tags plus "</header><body><p>Hi</p></body></html>".
				String body = "<html><header>" + linkCss1 + linkCss2+ linkCss3+ "</header><body>" + information + "</body></html>";
				System.out.println("information: "+information);
				// Relative hrefs such as "css/tables.css" resolve against this base URL to files
				// in the assets folder. No history URL is given.
				webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "UTF-8", null);
				
				webView.setWebViewClient(new VideoWebViewClient());
	        
	        ib_back=(Button) view.findViewById(R.id.ib_back_music);
	        
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setWebChromeClient(new WebChromeClient());

			//Linkup with the current context
			ib_back.setOnClickListener(this);

			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor backg_c = dba.getBackgroundImage("5",Constant.LANGUAGE_ID);
			Cursor backg_color = dba.getBackgroundColor("5",Constant.LANGUAGE_ID);
			
			// An image row takes priority. The color cursor is only consulted when the image query
			// returns no rows.
			if (backg_c.getCount()>0) {
				if (!backg_c.getString(0).equals("") && !backg_c.getString(0).equals(null)) {

					// The WebView is made transparent and drawn on a software layer so the
					// background image set on the parent layout shows through. If
					// ImgDrawableFromFile returns null, the layout ends up with no background.
					webView.setBackgroundColor(Color.TRANSPARENT);
										
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					
					System.out.print("Background image: "+backg_c.getString(0).toString());
					Drawable Back_g = ImgDrawableFromFile(getResources(),backg_c.getString(0).toString());
					
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
					layout.setBackgroundDrawable(Back_g);
					
				}else{
					System.out.print("background image not found: ");
					LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
					layout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}else if (backg_color.getCount()>0) {
				if (!backg_color.getString(0).equals("") && !backg_color.getString(0).equals(null)) {

					System.out.println("color found: "+backg_color.getString(0));
					// Colors are stored without the '#', so "ff0000" becomes "#ff0000". An invalid
					// value makes parseColor throw, which the outer catch prints.
					webView.setBackgroundColor(Color.parseColor("#" + backg_color.getString(0)));
				}else{
					System.out.print(" background color not found: ");
					webView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}
			dba.close();
		
			
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	    
	    return view;
	}
	
	
	/**
	 * Looks for the name under a fixed images directory and decodes it. Returns null if the file
	 * does not exist or decoding fails. The results go into the static myBitmap and d, which all
	 * instances share; myBitmap is cleared at the start of each call.
	 */
	public static Drawable ImgDrawableFromFile(Resources res, String file_name) {
		myBitmap = null;
       File imgFile = new  File("/data/data/com.zalvanor.berncity/app_my_sub_dir/images/"+file_name);
       if(imgFile.exists()){
       	 myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    		if (myBitmap!=null) {
    			
    			d = new BitmapDrawable(res, myBitmap);
        		return d;
			}else{
				return null;
			}
       }else{
		    return null;
	       }
	}


public void send_email(String email_add)
{
	// Opens a chooser for an ACTION_SEND intent with the address in EXTRA_EMAIL and an empty
	// subject and body. It is called from VideoWebViewClient with the address parsed from a mailto
	// link.
	System.out.println("Email address::::"+email_add);

	Intent emailIntent = new Intent(Intent.ACTION_SEND);

	/* Fill it with Data */
	emailIntent.setType("plain/text");
	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_add});
	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
	emailIntent.putExtra(Intent.EXTRA_TEXT, "");

	/* Send it off to the Activity-Chooser */
	getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
}

	@Override
	public void onDestroy()    
	{    
		System.gc();
		Runtime.getRuntime().gc();
	    super.onDestroy();    
	}  

	@Override
	public void onClick(View v) 
	{
		if (v == ib_back) {
			
			mActivity.popFragments();

		}
	}
	public boolean isInternetConnected()

	{
		// Starts as true and becomes false when there is no ConnectivityManager or active network,
		// or that network is not connected or not available. An exception is printed and leaves
		// the result true.
		boolean ret = true ;
		ConnectivityManager conMgr=null;
		NetworkInfo netInfo=null;
		try
		{
		conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);		
		if (conMgr != null) {
			netInfo = conMgr.getActiveNetworkInfo();
			if (netInfo != null)
			{
				if (!netInfo.isConnected())
					ret = false;
				if (!netInfo.isAvailable())
					ret = false;
			}
			if (netInfo == null) {
				ret = false;
			}
		}
		else{
			ret = false;
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	
		// Hands tel:, http(s): and mailto: links to other apps
		private class VideoWebViewClient extends WebViewClient {
			/**
			 * Returns true for tel, http, https and mailto, so the WebView never loads them
			 * itself; web links therefore open outside this fragment. Any other scheme returns
			 * false and loads in place. If starting an activity throws, the error is printed and
			 * true is still returned.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
					System.out.println("url called:::"+url);
					
					if(url.startsWith("tel:")){
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
					}else if(url.startsWith("http:") || url.startsWith("https:")){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}
					else if(url.startsWith("mailto:")){
						MailTo mt = MailTo.parse(url);
						send_email(mt.getTo());
					}else{
						return false;
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}
}
