/*
 * Shows a web page in a WebView that is built at runtime and placed in a frame, under a header
 * with a title and above a footer of back, forward, reload and stop buttons. onCreate reads the
 * title, URL, caller class name and back-button flag from the arguments, and onCreateView uses
 * them to build the view and start the first load. A WebViewClient routes link taps by scheme, and
 * a WebChromeClient drives the progress bar. Both that client and onPageFinished call
 * enableControllerButton, which shows unusable buttons as pressed. Every navigation first checks
 * isInternetConnected and shows a network alert instead when offline.
 */
package com.zalvanor.berncity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanor.berncity.R;
import com.zalvanor.utility.AlertMessages;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

public class WebviewFragment extends BaseFragment implements View.OnClickListener {

	WebView webView;
	String title;
	Button ib_back;
	Button btn_back_web;
	Button btn_fwd;
	Button btn_reload;
	Button btn_stop;
	FrameLayout frame;
	RelativeLayout web_lay;
	ImageView img;
	AlertMessages messages;
	
	String website_url;
	String classname;
	String new_url;
	boolean showback;
	boolean isProgress=false;
			
    private ProgressBar pd;
    private boolean mIsLoadFinish = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState)    
	{    
	    super.onCreate(savedInstanceState);
	    
	    // getArguments() must be non-null here. A missing "classname" leaves null, so the
	    // equalsIgnoreCase call in onCreateView throws; its catch prints the error and returns the
	    // partly built view.
	    showback=this.getArguments().getBoolean("showBack");
	    title=this.getArguments().getString("title");
	    website_url=this.getArguments().getString("website_url");
	    classname=this.getArguments().getString("classname");
	    System.out.println("show back value in push fragment details: "+showback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
	    View view = null;
	     
	    try 
	    {
	    	view = inflater.inflate(R.layout.webview, container, false);
	    	img = (ImageView) view.findViewById(R.id.popup_h);
			img.setVisibility(View.INVISIBLE);
			
			// The WebView is built with the activity as its context and added to the frame, not
			// inflated from the layout.
			webView = new WebView(getActivity());
	    	
	    	frame = (FrameLayout)view.findViewById(R.id.frame);
	    	frame.addView(webView);
	    	
	    	LinearLayout linear1=(LinearLayout) view.findViewById(R.id.footer);
	        linear1.setBackgroundDrawable(Util.HeaderBackground());

	    	//Enable JavaScript for web view
			WebSettings webSettings = webView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        
	        webSettings.setDomStorageEnabled(true);
	    	
	        ib_back=(Button) view.findViewById(R.id.ib_back_music);
	        btn_back_web=(Button) view.findViewById(R.id.btn_back_web);
	        btn_fwd=(Button) view.findViewById(R.id.btn_fwd);
	        btn_reload=(Button) view.findViewById(R.id.btn_reload);
	        btn_stop=(Button) view.findViewById(R.id.btn_stop);
	        
			messages = new AlertMessages(getActivity());
	        
	        ((TextView)view.findViewById(R.id.txt_music)).setText(title);
	        
	        ((TextView)view.findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
	        ((TextView)view.findViewById(R.id.txt_music)).setTypeface(Util.font(getActivity(),Constant.HEADER_FONT_TYPE));
	        ((TextView)view.findViewById(R.id.txt_music)).setTextSize(Float.parseFloat(Util.Header_font_size()));
	        
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// This plain client is replaced near the end of this method by one that reports load
			// progress.
			webView.setWebChromeClient(new WebChromeClient());
			
			LinearLayout linear=(LinearLayout) view.findViewById(R.id.rel_music);
			linear.setBackgroundDrawable(Util.HeaderBackground());

			//Linkup with the current context
			ib_back.setOnClickListener(this);
			
			if(!showback){
				ib_back.setVisibility(View.INVISIBLE);
		        
	        } 
			
			// The range 0 to 100 matches the progress values WebChromeClient reports, so they can
			// be passed through unchanged.
			pd = (ProgressBar) view.findViewById(R.id.progressBar);
			pd.setProgress(0);
			pd.setMax(100);
			
			if(classname.equalsIgnoreCase("ContactDetails2")){
				if(!(website_url.contains("http://") || website_url.contains("https://"))){
					new_url ="http://"+website_url;
				}else{
					new_url = website_url;
				}
			}else{
				new_url = website_url;
			}
			System.out.println("Loading website url::::"+website_url);
			
			// When offline nothing is loaded, the bar is hidden, the navigation buttons are shown
			// as disabled and the alert appears.
			if (isInternetConnected()) {
				//Load the webpage
				webView.loadUrl(new_url);	
			}else{
				pd.setVisibility(View.GONE);
				
				// Show the navigation buttons as disabled once the layout is drawn
				btn_stop.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						btn_stop.setPressed(true);
					}
				}, 800);

				btn_back_web.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						btn_back_web.setPressed(true);
					}
				}, 800);
				
				btn_fwd.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						btn_fwd.setPressed(true);
					}
				}, 800);
				messages.showNetworkAlert();
			}
			
			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from loading the URL itself. Only http and
					// https return false and stay in this view. tel: opens the dialer, mailto:
					// opens the mail chooser, and any other scheme is loaded explicitly through
					// view.loadUrl. When offline, every URL returns true, so nothing loads and the
					// controls are reset.
					boolean bReturn = true;
					if (isInternetConnected()) {
					
						System.out.println("url called:::"+url);

						if(url.startsWith("tel:")){
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intent);
						}else if(url.startsWith("http:") || url.startsWith("https:")){
							bReturn=false;
						}
						else if(url.startsWith("mailto:")){
							String Str[] = url.split("mailto:");
							String email_add = Str[1];
							send_email(email_add);
						}else{
							view.loadUrl(url);
						}
					}else{
						pd.setVisibility(View.GONE);
						
						btn_back_web.setPressed(true);
						
						btn_fwd.setPressed(true);
						
						btn_stop.setPressed(false);
						
						btn_reload.setPressed(true);
						
						messages.showNetworkAlert();
					}

					return bReturn;	

				}

			    @Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        super.onPageStarted(view, url, favicon);
			        // The bar is reset to 0 only if it is hidden, so a load that starts while it
			        // is visible keeps its current progress. During any load, every button except
			        // stop is shown as disabled.
			        if (!pd.isShown()) {
			            pd.setVisibility(View.VISIBLE);
			            pd.setProgress(0);
			            btn_reload.setPressed(true);
			        }
			        btn_stop.setPressed(false);
			        btn_reload.setPressed(true);
			        btn_back_web.setPressed(true);
			        btn_fwd.setPressed(true);
			        System.out.println("url::::"+url);
			    }

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
		            // mIsLoadFinish is only ever set to true. After the first finished page,
		            // enableControllerButton always takes its loaded branch.
		            mIsLoadFinish =true;
		            enableControllerButton();
			    }
			});
			
			btn_back_web.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View arg0) 
		        {	
		        	if (isInternetConnected()) {
		        		if (webView.canGoBack()) {
		        			webView.goBack();
		        			// The buttons are updated at once from canGoBack and canGoForward.
		        			// onPageStarted and onPageFinished update them again as the navigation
		        			// runs.
		        			enableControllerButton();
		        		}	
			    	}else{
			    		messages.showNetworkAlert();
			    	}        	
		        }
		    });
			
			btn_fwd.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View v) 
		        {
		        	if (isInternetConnected()) {
		        		if (webView.canGoForward()) {
		        			webView.goForward();
		        			enableControllerButton();
		        		}	
			    	}else{
			    		messages.showNetworkAlert();
			    	}        			            
		        }
		    });
			
			btn_reload.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View v) 
		        {
		        	if (isInternetConnected()) {
		        		// Reload always loads new_url, the starting page, not the page currently
		        		// shown. After following links it therefore returns to the start.
		        		webView.loadUrl(new_url);
		        		enableControllerButton();
			    	}else{
			    		pd.setVisibility(View.GONE);
			    		
			    		messages.showNetworkAlert();
			    	}            	
		        }
		    });
			
			btn_stop.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick(View v) 
		        {
		        	// Stop needs no connectivity check because it only halts the current load.
		        	webView.stopLoading();    
		        	btn_reload.setPressed(false);
		        	enableControllerButton();		            
		        }
		    });
			
			// A progress of 100 counts as finished, just like onPageFinished.
			// enableControllerButton can therefore run twice per load, and it sets the same state
			// both times.
			webView.setWebChromeClient(new WebChromeClient() {

			    @Override
			    public void onProgressChanged(WebView view, int newProgress) {
			        super.onProgressChanged(view, newProgress);
			        
			        pd.setProgress(newProgress);

			        if(newProgress == 100)
			        {
			            mIsLoadFinish =true;
			            enableControllerButton();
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

	/**
	 * pd is only assigned in onCreateView, so this must not be called before the view exists.
	 */
	public void setValue(int progress) {
		pd.setProgress(progress);
	}

	public void send_email(String email_add)
	{
		System.out.println("Email address::::"+email_add);

		// Opens a chooser for an ACTION_SEND intent with the address in EXTRA_EMAIL and an empty
		// subject and body. The fragment must be attached, or getActivity() returns null.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		/* Fill it with Data */
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_add});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		/* Send it off to the Activity-Chooser */
		getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	// A pressed button is shown as disabled
	private void enableControllerButton() {
		// After any finished load: the bar is hidden at 100, stop is disabled, reload is enabled,
		// and back and forward are enabled only when the WebView history allows them. Before the
		// first finish: stop is enabled, back and forward are disabled, and reload is left
		// unchanged.
		if (mIsLoadFinish) {
			if (pd.isShown()) {
	            pd.setVisibility(View.GONE);
	        }
			pd.setProgress(100);
			
			pd.setVisibility(View.GONE);
			
			btn_stop.setPressed(true);
			
			btn_reload.setPressed(false);
			
			if (webView.canGoBack()) {
				btn_back_web.setPressed(false);
			}
			else{
				btn_back_web.setPressed(true);
			}
			
			if (webView.canGoForward()) {
				btn_fwd.setPressed(false);
			}
			else{
				btn_fwd.setPressed(true);
			}
		}
		else
		{
			btn_stop.setPressed(false);
			btn_back_web.setPressed(true);
			btn_fwd.setPressed(true);
		}	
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
			// Only the header back button is routed here. The footer buttons have their own
			// listeners.
			mActivity.popFragments();
		}
	}
	public boolean isInternetConnected()

	{
		// Starts as true and becomes false when there is no ConnectivityManager, no active
		// network, or the active network is not connected or not available. An exception, such as
		// a null getActivity() once detached, is printed and leaves ret true, so the method then
		// reports a connection.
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
}
