/*
 * Handles the first step of password recovery. Tapping the verify button checks the phone format
 * and calls user/checkRegister. A reply with success false means the number is registered: its
 * result is kept as user_id, and user/getValidCode is then asked to send an SMS code, whose reply
 * carries that code in receiveString. Tapping next compares the typed code with receiveString and
 * opens ForgotPassword2 with request code 3, passing the phone number and user_id. When that step
 * returns result 2, this screen also sets 2 and closes, so the whole chain unwinds.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.tool.Check;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 */
public class ForgotPassword1 extends BaseActivity {
	private EditText register_phone; // 手机号
	private EditText register_verify_text; // 验证码
	private Button register_verify; // 获取验证码button
	private Button register; // 下一步button

	private Intent intent; // 接受
	/**
	 * Stays empty until a code reply arrives. Because check() rejects empty input before
	 * comparing, an empty receiveString can never match.
	 */
	private String receiveString = ""; // 返回验证码
	/**
	 * Set only when the verify button is tapped. If the user edits the field afterwards, the
	 * number captured at that moment is still the one forwarded.
	 */
	private String phoneString; // 手机值
	private String codeString; // 验证码值
	private String user_id;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password1);

		findID();
		Listener();
		InData();
	}

	@Override
	protected void findID() {
		register = (Button) findViewById(R.id.register);
		register_verify = (Button) findViewById(R.id.register_verify);
		register_verify_text = (EditText) findViewById(R.id.register_verify_text);
		register_phone = (EditText) findViewById(R.id.register_phone);
	}

	@Override
	protected void Listener() {
		register.setOnClickListener(this);
		register_verify.setOnClickListener(this);
		findViewById(R.id.top_left).setOnClickListener(this);
	}

	@Override
	public void InData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_verify:
			phoneString = register_phone.getText().toString().trim();
			// Only a number accepted by Check.isMobileNO triggers a network call.
			if (Check.isMobileNO(phoneString)) {
				checkPhone();
			} else {
				showToast("请输入一个正确的手机号");
			}
			break;
		case R.id.top_left:
			finish();
			break;
		case R.id.register:
			if (check()) {
				intent = new Intent(this, ForgotPassword2.class);
				intent.putExtra("phone", phoneString);
				intent.putExtra("user_id", user_id);
				// Request code 3 matches the case handled in onActivityResult.
				startActivityForResult(intent, 3);
			}
			break;
		}
	}

	/**
	 * 判断手机号及验证码
	 * 
	 * @return
	 */
	private boolean check() {
		// Checks run in order: phone not empty, code not empty, then code equal to the one
		// received. Each failure shows its own toast and returns false.
		if ("".equals(register_phone.getText().toString().trim())) {
			showToast("请输入手机号");
		} else {
			codeString = register_verify_text.getText().toString().trim();
			if ("".equals(codeString)) {
				showToast("请输入验证码");
			} else {
				if (!receiveString.equals(codeString)) {
					showToast("验证码错误");
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否有注册
	 */
	private void checkPhone() {
		String key[] = { "mobile"};
		String value[] = { phoneString};
		RequestParams params = HttpMain.MapValue(key, value);
		Constants.httpClient.get(Constants.DATA_URL + "user/checkRegister", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！" + arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					// success 为 false 表示手机号已注册
					if (!success) {
						// When success is false, the "result" field holds the user id that the
						// next step needs.
						user_id = json.getString("result");
						// The SMS request is chained here, so a code is only requested for a
						// number the server reports as registered.
						send_msg();
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送短信验证码
	 */
	private void send_msg() {
		String key[] = { "mobile" };
		String value[] = { phoneString };
		RequestParams params = HttpMain.MapValue(key, value);
		Constants.httpClient.get(Constants.DATA_URL + "user/getValidCode", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！" + arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success) {
						showToast("验证码已发送，请注意查收");
						JSONObject json1;
						try {
							json1 = new JSONObject(arg0);
							// The "result" field of the same reply is the code that check() later
							// compares against.
							receiveString = json1.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 返回调用方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			// Result 2 is what ForgotPassword2 sets after the password change succeeds.
			if (resultCode == 2) {
				setResult(2);
				finish();
			}
			break;
		}
	}
}
