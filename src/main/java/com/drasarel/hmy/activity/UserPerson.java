/*
 * Loads the logged-in user's account into info when the screen opens, and shows the nickname as
 * editable only when the account has none. The user can then toggle gender and resubmit.
 * Submitting sends user_id, nickname, real name and gender from info and the edit fields to the
 * user update endpoint, and closes the screen when the response's error is 0. info is null until
 * the account request succeeds, and both the gender toggle and the submit wait for it.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.UserInfo;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：修改个人资料
 * 
 */

public class UserPerson extends BaseActivity {
	// ----------控件--------s
	private Button back, person_submit;
	private TextView top_title, person_nickText;
	private EditText person_nickEdit, person_rnameEdit;
	private TextView person_sex;
	// ----------控件--------e
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_person);
		findID();
		Listener();
		InData();
	}

	// ============重写方法s
	@Override
	protected void findID() {
		super.findID();
		back = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		person_nickEdit = (EditText) findViewById(R.id.person_nickEdit);
		person_nickText = (TextView) findViewById(R.id.person_nickText);
		person_rnameEdit = (EditText) findViewById(R.id.person_rnameEdit);
		person_sex = (TextView) findViewById(R.id.person_sex);
		person_submit = (Button) findViewById(R.id.person_submit);
	}

	@Override
	protected void Listener() {
		super.Listener();
		back.setOnClickListener(this);
		// The gender image itself acts as the toggle button.
		person_sex.setOnClickListener(this);
		person_submit.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("个人设置");
		getUserAccount();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_sex: {
			// Toggles between 1 and 2. Any value other than 1, such as 0, becomes 1 (man). Does
			// nothing until the account has loaded.
			if (info == null) {
				break;
			}
			if (info.gender == 1) {
				info.gender = 2;
				person_sex.setBackgroundResource(R.drawable.sex_women);
			} else {
				info.gender = 1;
				person_sex.setBackgroundResource(R.drawable.sex_man);
			}
		}
			break;
		case R.id.person_submit: {
			setUserUpdate();
		}
			break;
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * ---------------用户详细资料
	 */
	private void getUserAccount() {
		RequestParams params = new RequestParams();
		params.put("user_id", getShareValue("user_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "/find/user_account", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("连接失败！" + content);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				String jsonString = Tool.getJsonDataObject(content);
				info = JSON.parseObject(jsonString, UserInfo.class);
				// An empty user_name means no nickname is set yet, so the editable field is shown.
				// Otherwise the name is fixed and shown as text.
				if ("".equals(info.user_name)) {
					person_nickEdit.setVisibility(View.VISIBLE);
					person_nickText.setVisibility(View.GONE);
				} else {
					person_nickText.setVisibility(View.VISIBLE);
					person_nickEdit.setVisibility(View.GONE);
					person_nickText.setText(info.user_name);
				}
				person_rnameEdit.setText(info.rname);
				// gender 1 shows the man icon; every other value, such as 0 or 2, shows the woman
				// icon.
				if (info.gender == 1) {
					person_sex.setBackgroundResource(R.drawable.sex_man);
				} else {
					person_sex.setBackgroundResource(R.drawable.sex_women);
				}
			}
		});
	}

	/**
	 * ----------------修改个人资料
	 */
	private void setUserUpdate() {
		// Nothing to send until the account has loaded.
		if (info == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", getShareValue("user_id"));
		// Same rule as on load: the typed nickname is sent only when the account had none,
		// otherwise the existing name is sent back unchanged.
		if ("".equals(info.user_name)) {
			params.put("nick", person_nickEdit.getText().toString().trim());
		} else {
			params.put("nick", info.user_name);
		}
		params.put("rname", person_rnameEdit.getText().toString().trim());
		// Sends the gender as toggled on this screen, for example 2 after one tap from 1.
		params.put("sex", String.valueOf(info.gender));
		Constants.httpClient.get(Constants.DATA_PORT + "/user/update", params, new AsyncHttpResponseHandler() {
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
					int error = json.getInt("error");
					// A non-zero error, or a body without an int error key, leaves the screen open
					// with no message.
					if (error == 0) {
						showToast("修改成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
