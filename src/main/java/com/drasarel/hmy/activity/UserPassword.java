/*
 * Password change screen. check() trims and validates the old, new and confirmation passwords into
 * the public string fields. A valid submit then hands the activity to the shared
 * httpMain.chagePwd, at most once while changeing is true.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

/**
 * 说明：用户资料——密码修改界面
 * 
 */
public class UserPassword extends BaseActivity {
	private Button back, user_pwd_submit;
	private TextView top_title;
	public EditText user_pwd_old;
	private EditText user_pwd_new1, user_pwd_new2;
	public String OldString, New1String, New2String;
	/**
	 * Guards against repeat requests: it is set to true before chagePwd runs, and within this
	 * class it is never set back.
	 */
	public Boolean changeing = false;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_passwrod);
		findID();
		Listener();
		InData();
		// Read after setup and passed to button_bj.
		index = this.getIntent().getExtras().getInt("index");
		button_bj(index);
	}

	// ============重写方法s
	@Override
	protected void findID() {
		super.findID();
		back = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		user_pwd_old = (EditText) findViewById(R.id.user_pwd_old);
		user_pwd_new1 = (EditText) findViewById(R.id.user_pwd_new1);
		user_pwd_new2 = (EditText) findViewById(R.id.user_pwd_new2);
		user_pwd_submit = (Button) findViewById(R.id.user_pwd_submit);
	}

	@Override
	protected void Listener() {
		super.Listener();
		back.setOnClickListener(this);
		user_pwd_submit.setOnClickListener(this);

	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("密码修改");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_pwd_submit: {
			if (check()) {
				if (!changeing) {
					changeing = true;
					// The activity itself is passed, with OldString, New1String and New2String
					// just filled by check().
					Constants.httpMain.chagePwd(this);
				}
			}
		}
			break;
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean check() {
		// Each field is trimmed, so a whitespace-only entry counts as empty. Checks run in screen
		// order and stop at the first failure with a toast.
		OldString = user_pwd_old.getText().toString().trim();
		if ("".equals(OldString)) {
			showToast("请输入旧密码");
			return false;
		}
		New1String = user_pwd_new1.getText().toString().trim();
		if ("".equals(New1String)) {
			showToast("请输入新密码");
			return false;
		}
		New2String = user_pwd_new2.getText().toString().trim();
		if ("".equals(New2String)) {
			showToast("请输入确认密码");
			return false;
		}
		// Compared after trimming, so " abc" and "abc" count as matching.
		if (!New1String.equals(New2String)) {
			showToast("两次的密码不一致");
			return false;
		}
		return true;
	}

}
