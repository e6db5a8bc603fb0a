/*
 * Handles the second step of password recovery. The phone number and user_id come from the Intent.
 * The user enters the new password twice, and once both match the screen posts to
 * user/modifyPassword with an empty old_password. On success the user id is saved to shared values
 * and Constants.user_id, Login is opened, result 2 is set and this screen finishes, so
 * ForgotPassword1 closes as well.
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第二步
 *
 */
public class ForgotPassword2 extends BaseActivity {
	private EditText register2_pwd1; // 设置密码
	private EditText register2_pwd2; // 确认密码
	private Button register2; // button
	private Intent intent; // 接收跳转部件

	private String pwd1String; // 密码值
	private String pwd2String; // 确认密码值
	private String phoneString; // 电话号
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password2);

		findID();
		Listener();
		// Must run before any click, because Go_Register sends the user_id read here.
		initIntent();
		InData();
	}

	@Override
	protected void findID() {
		register2 = (Button) findViewById(R.id.register2);
		register2_pwd1 = (EditText) findViewById(R.id.register2_pwd1);
		register2_pwd2 = (EditText) findViewById(R.id.register2_pwd2);
	}

	@Override
	protected void Listener() {
		register2.setOnClickListener(this);
		findViewById(R.id.top_left).setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		phoneString = getIntent().getStringExtra("phone");
		user_id = getIntent().getStringExtra("user_id");
	}

	@Override
	public void InData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register2:
			if (check()) {
				Go_Register();
			}
			break;
		case R.id.top_left:
			finish();
			break;
		}
	}

	/**
	 * 校验密码是否相同
	 * 
	 * @return
	 */
	private boolean check() {
		// Input is trimmed before comparison, so leading and trailing spaces are never part of the
		// password that is sent.
		pwd1String = register2_pwd1.getText().toString().trim();
		if ("".equals(pwd1String)) {
			showToast("请输入密码~");
		} else {
			pwd2String = register2_pwd2.getText().toString().trim();
			if ("".equals(pwd2String)) {
				showToast("请输出确认密码~");
			} else {
				// Both fields must be non-empty and equal; for example, "abc" and "abc " match
				// because of the trim above.
				if (!pwd1String.equals(pwd2String)) {
					showToast("两次的密码输出不一致");
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 修改密码
	 */
	private void Go_Register() {
		String key[] = { "user_id", "old_password", "password" };
		// Values are paired with keys by index: user_id, an empty old_password, then the new
		// password.
		String value[] = { user_id, "", pwd1String };
		RequestParams params = HttpMain.MapValue(key, value);
		Constants.httpClient.post(Constants.DATA_URL + "user/modifyPassword", params, new AsyncHttpResponseHandler() {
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
						showToast("修改成功");
						// The id is stored in shared values and in Constants.user_id before Login
						// starts.
						setShareValue("user_id", user_id);
						Constants.user_id = user_id;
						setCommit();
						intent = new Intent(ForgotPassword2.this, Login.class);
						startActivity(intent);
						// setResult(2) comes before finish, so ForgotPassword1 receives result 2
						// for request code 3 and closes too.
						setResult(2);
						ForgotPassword2.this.finish();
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
		case 4:
			if (resultCode == 2) {
				setResult(2);
				finish();
			}
			break;
		}
	}
}
