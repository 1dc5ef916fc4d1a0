/*
 * Shows a static page of push-notification guidance inside a tab group. onCreate applies an asset
 * font to the text, styles the header from Util settings, hides the popup arrow and sends the back
 * button to the parent TabGroupActivity. The pause and resume overrides only call super.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

public class PushInfoActivity extends Activity {
	Button ib_back;
	TextView push_info;
	Typeface font;
	ImageView img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_guide);
		
		push_info=(TextView)findViewById(R.id.push_info);
		// Loaded from the app's assets by file name on every creation. Typeface.createFromAsset
		// throws if that file is absent.
		font = Typeface.createFromAsset(getAssets(),"Helvetica neue.ttf");
		push_info.setTypeface(font);
		
		setHeaderBackground();
		LinearLayout mainlayout = (LinearLayout) findViewById(R.id.push_guide_lay);
		mainlayout.setBackgroundColor(Util.List_back_Colorcode());
		
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.popup_h);
		// GONE hides the popup arrow and frees its space, since this screen offers no popup.
		img.setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_music)).setText(getString(R.string.push_notify_settings));
		((TextView) findViewById(R.id.txt_music)).setTextColor(Util.HeaderFontColorcode());
		((TextView) findViewById(R.id.txt_music)).setTypeface(Util.font(this,Constant.HEADER_FONT_TYPE));
		((TextView) findViewById(R.id.txt_music)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(Util.Header_font_size()));
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back through the parent tab group returns to the previous screen in this
				// tab instead of closing the activity on its own.
				TabGroupActivity parentActivity;
				parentActivity = (TabGroupActivity) PushInfoActivity.this.getParent();
				parentActivity.onBackPressed();				
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setHeaderBackground() {
		/**********for set background**********/
		LinearLayout header = (LinearLayout) findViewById(R.id.rel_music);			
		header.setBackgroundDrawable(Util.HeaderBackground());

	}
}
