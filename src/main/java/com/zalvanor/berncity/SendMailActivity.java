package com.zalvanor.berncity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvanor.tabgroup.TabGroupActivity;
import com.zalvanor.utility.Constant;
import com.zalvanor.utility.Util;

public class SendMailActivity extends Activity {

	Button buttonSend;
	EditText textTo;
	EditText textSubject;
	EditText textMessage;
	Button ib_back;
	ImageView img;
	String TO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmail);
		setHeaderBackground();

		((LinearLayout) findViewById(R.id.sendmail_lay))
				.setBackgroundColor(Util.List_back_Colorcode());

		Bundle b=getIntent().getExtras(); 
		TO=b.getString("TO");
		
		ib_back = (Button) findViewById(R.id.ib_back_music);
		ib_back.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.popup_h);
		img.setVisibility(View.GONE);
		buttonSend = (Button) findViewById(R.id.buttonSend);
		textTo = (EditText) findViewById(R.id.editTextTo);
		textTo.setText(TO);
		textSubject = (EditText) findViewById(R.id.editTextSubject);
		textMessage = (EditText) findViewById(R.id.editTextMessage);
		((TextView) findViewById(R.id.txt_music)).setText("E-Mail To:");
		((TextView) findViewById(R.id.txt_music)).setTextColor(Util
				.HeaderFontColorcode());
		((TextView) findViewById(R.id.txt_music)).setTypeface(Util.font(this,
				Constant.HEADER_FONT_TYPE));
		((TextView) findViewById(R.id.txt_music)).setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				Float.parseFloat(Util.Header_font_size()));

		buttonSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String to = textTo.getText().toString();
				String subject = textSubject.getText().toString();
				String message = textMessage.getText().toString();

				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, message);

				startActivity(Intent.createChooser(email,
						"Choose an Email client :"));
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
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
		((LinearLayout) findViewById(R.id.rel_music)).setBackgroundDrawable(Util.HeaderBackground());
	}
}
