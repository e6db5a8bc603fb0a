/*
 * Logs the user into the box service with a mobile number and password, then moves on to the
 * parcel list. check validates the fields, and GoLogin posts them with the api key over the shared
 * Constants.httpClient. A code 1 reply yields body.authToken, which is saved to shared values and
 * passed along when SendReceive starts. No initIntent step runs on this screen.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReceiveLogin extends BaseActivity {

	private Button top_left;
	private TextView top_title;

	private EditText userName;
	private EditText passWord;
	private Button submit;

	private String userNameString;
	private String passWordString;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_login);
		findID();
		Listener();
		InData();
	}

	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);

		userName = (EditText) findViewById(R.id.niao_username);
		passWord = (EditText) findViewById(R.id.niao_password);
		submit = (Button) findViewById(R.id.niao_submit);
	}

	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	public void InData() {
		super.InData();
		top_title.setText("登录鸟箱");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.niao_submit:
			if (check()) {
				GoLogin();
			}
			break;
		case R.id.top_left:
			finish();
			break;
		}
	}

	private boolean check() {
		boolean isCheck = false;
		// Fields are trimmed, so whitespace-only input counts as empty. The password is read only
		// after the login name passes, and true is returned only when both are non-empty.
		userNameString = userName.getText().toString().trim();
		if ("".equals(userNameString)) {
			showToast("登录名不能为空");
		} else {
			passWordString = passWord.getText().toString().trim();
			if ("".equals(passWordString)) {
				showToast("密码不能为空");
			} else {
				isCheck = true;
			}
		}
		return isCheck;
	}

	private void GoLogin() {
		RequestParams params = new RequestParams();
		params.put("mobile", userNameString);
		params.put("password", passWordString);
		params.put("api_key", Constants.api_key);
		Constants.httpClient.post(Constants.NIAO_PORT + "/appUser/login.shtml", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("连接失败！" + content);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					String msg = json.getString("msg");
					if (code == 1) {

						// getJSONObject and getString throw if body or authToken is missing, so
						// such a reply lands in the catch with no toast.
						String authToken = json.getJSONObject("body").getString("authToken");
						showToast("登录成功");
						// Saving the token lets SendReceive and its detail screen read it later
						// through getShareValue.
						setShareValue("authToken", authToken);
						setCommit();
						// No index extra is added, so SendReceive's getInt gives 0 for it.
						intent = new Intent(SendReceiveLogin.this, SendReceive.class);
						intent.putExtra("mobile", userNameString);
						intent.putExtra("authToken", authToken);
						startActivity(intent);
						finish();
					} else {
						// Any code other than 1 shows the server's msg and leaves the form open
						// for another attempt.
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
