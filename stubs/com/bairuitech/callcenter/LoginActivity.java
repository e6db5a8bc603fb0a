package com.bairuitech.callcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 替身（stand-in）：代替 AnyChat 视频呼叫中心 SDK 的登录页 com.bairuitech.callcenter.LoginActivity
 * （该 SDK 不在任何仓库）。这里只告诉用户呼叫中心不可用。
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText("视频呼叫中心暂不可用");
		setContentView(text);
	}
}
