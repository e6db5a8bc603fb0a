/*
 * Runs the second registration step. It receives the phone number from Register through the
 * "phone" extra and asks for the password twice. check requires both fields to be non-empty and
 * equal. It then opens RegisterFloor with the password and "mobile", using request code 4. A
 * result of 2 from that screen is returned to Register and this screen finishes.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasarel.hmy.R;

public class Register2 extends BaseActivity {
	private Intent intent;// 意图
	private Button register2;// 请求按钮
	private EditText register2_pwd1, register2_pwd2;// 两次密码
	private String phoneString, pwd1String, pwd2String;// 手机号、第一次密码、第二次密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		findID();
		Listener();
		// initIntent runs after the views are bound; phoneString is needed only when the button is
		// clicked.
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
	}
	
	@Override
	protected void initIntent() {
		super.initIntent();
		phoneString = getIntent().getStringExtra("phone");
	}

	@Override
	public void InData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册按钮
		case R.id.register2:
				if (check()) {
					Intent intent = new Intent(Register2.this,RegisterFloor.class);
					// The password sent on is the trimmed first entry, so leading and trailing
					// spaces are dropped.
					intent.putExtra("password", pwd1String);
					intent.putExtra("mobile", phoneString);
					startActivityForResult(intent, 4);
				}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查
	 * 
	 * @return 是否通过
	 */
	private boolean check() {
		// Both entries are trimmed before comparison, so "abc " and "abc" match; only the first
		// failing rule shows a toast, and flag stays false.
		boolean flag = false;
		pwd1String = register2_pwd1.getText().toString().trim();
		// 第一次密码
		if ("".equals(pwd1String)) {
			showToast("请输入密码~");
		} else {
			// The confirmation field is read only after the first password is non-empty.
			pwd2String = register2_pwd2.getText().toString().trim();
			if ("".equals(pwd2String)) {
				showToast("请输出确认密码~");
			} else {
				if (pwd1String.equals(pwd2String)) {
					flag = true;
				} else {
					showToast("两次的密码输出不一致");
				}
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// Result 2 from request 4 is passed straight back as 2, which lets Register finish
			// too.
			if (resultCode == 2) {
				setResult(2);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
