/*
 * Signs a user in from a name and password form, and links to password recovery, registration and
 * a demo login tied to the device. On submit, check() first trims and stores both fields. A
 * special value in both fields flips a test flag and repoints the static Constants.DATA_URL
 * instead of logging in. Any other credentials go to Constants.httpMain. Recovery and registration
 * are started with request code 1, and a result code of 2 from either one also closes this screen.
 */
package com.drasarel.hmy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

public class Login extends BaseActivity {
	private EditText login_name, login_pwd;
	private Button login_submit;
	private TextView forget_pwd, login_register, login_demo, testlable;
	private Intent intent;
	private SharedPreferences preferences;
	private String nameString, pwdString;
	SharedPreferences.Editor editor;
	private String test_user_id;

	/**
	 * Starts false for every new Login instance, while Constants.DATA_URL is static and keeps
	 * whatever URL the last toggle set.
	 */
	public Boolean testing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findID();
		Listener();
		InData();
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void findID() {
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_submit = (Button) findViewById(R.id.login_submit);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		login_register = (TextView) findViewById(R.id.login_register);
		login_demo = (TextView) findViewById(R.id.login_demo);
		testlable = (TextView) findViewById(R.id.testlable);
	}

	@Override
	protected void Listener() {
		login_submit.setOnClickListener(this);
		login_register.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		login_demo.setOnClickListener(this);
	}

	@Override
	public void InData() {
		// setFlags replaces the paint's whole flag set with the underline flag alone, so each of
		// these three labels is drawn with only that flag.
		login_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_demo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			// check() also fills nameString and pwdString, so it must run before the two strings
			// are compared below.
			if (check()) {
				// Entering this value as both name and password toggles the test environment
				String tag = "01234567890";
				if (nameString.equals(tag) && pwdString.equals(tag)) {
					testing = !testing;
					login_name.setText("");
					login_pwd.setText("");
					login_name.setFocusable(true);

					if (testing) {
						testlable.setVisibility(View.VISIBLE);
						showToast("已切换到测试环境，请用测试帐号登录");
						Constants.DATA_URL = Constants.Test_URL;

					} else {
						testlable.setVisibility(View.GONE);
						showToast("已切换到正式环境，请用正式帐号登录");
						Constants.DATA_URL = Constants.Official_URL;
					}
					System.out.println("Constants.DATA_URL:"
							+ Constants.DATA_URL);
				} else {
					Constants.httpMain.GiLogin(nameString, pwdString, this);
				}

			}
			break;
		case R.id.forget_pwd:
			intent = new Intent(this, ForgotPassword1.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.login_register:
			intent = new Intent(this, Register.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.login_demo:

			// The device ID from the telephony service identifies the demo login, and this
			// activity is passed to loginDemo along with it.
			TelephonyManager tm = (TelephonyManager) this
					.getBaseContext()
					.getSystemService(
							Context.TELEPHONY_SERVICE);
			Constants.httpMain
					.loginDemo(tm.getDeviceId(), this);
			break;
		}
	}

	/**
	 * Both fields are always checked, so when both are empty two toasts are shown; trimming makes
	 * an all-space entry such as "   " count as empty.
	 */
	private boolean check() {
		Boolean valid = true;
		nameString = login_name.getText().toString().trim();
		if ("".equals(nameString)) {

			showToast("请输入手机号或昵称");
			valid = false;
		}
		pwdString = login_pwd.getText().toString().trim();
		if ("".equals(pwdString)) {
			showToast("请输入密码");
			valid = false;
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any other result code, including a cancel (0), leaves the login screen open.
			if (resultCode == 2) {
				finish();
			}
			break;
		}
	}

}
