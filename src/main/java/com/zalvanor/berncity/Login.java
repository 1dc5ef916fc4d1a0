/*
 * One tap on the login button runs the whole flow. It records the customer id in the database,
 * sets the login flag in the Is_Login preferences, starts Splash, and finishes itself, so pressing
 * back in Splash does not return here. The database is closed before the preference write and
 * before the switch to Splash.
 */
package com.zalvanor.berncity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvanor.database.DBAdapter;
import com.zalvanor.utility.Constant;

/**
 * Logs the user in as the customer this build is for (Constant.CUSTOMER_ID, set by Splash_main).
 * The customer id is stored in tbl_Login, where Splash reads it, the login flag is stored, and
 * Splash starts. Nothing is checked: no sign-in server is known to the app.
 */
public class Login extends Activity implements View.OnClickListener {

	private static final String IS_LOGIN_PREFS = "Is_Login";
	private static final String IS_LOGIN_PREF_VALUE = "Is_Login_Value";

	Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login1);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_login) {
			DBAdapter dba = new DBAdapter(this);
			dba.open();
			dba.insertLogin(Constant.CUSTOMER_ID);
			dba.close();

			// commit writes synchronously, so the flag is stored before Splash is started.
			SharedPreferences settings = getSharedPreferences(IS_LOGIN_PREFS,
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(IS_LOGIN_PREF_VALUE, true);
			editor.commit();

			Intent i = new Intent(Login.this, Splash.class);
			startActivity(i);
			finish();
			Splash.setActivityAnimation(Login.this, R.anim.fade_in, R.anim.fade_out);
		}
	}
}
