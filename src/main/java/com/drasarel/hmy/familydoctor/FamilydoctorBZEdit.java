/*
 * Lets the user type a remark for one followed user and send it through
 * Constants.httpMain.updateFocusUsers. The target comes from the launching intent's target_user_id
 * extra, and the screen shows a toast and closes once the response callback runs.
 */
package com.drasarel.hmy.familydoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;

/**
 * 编辑并提交关注人的备注
 */
public class FamilydoctorBZEdit extends BaseActivity {
	int index;
	private Button top_sm;
	EditText afz_eidt;
	String remark;
	String target_user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familydoctorbzedit);
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		afz_eidt = (EditText) findViewById(R.id.afz_eidt);
		top_sm = (Button) findViewById(R.id.top_sm);
		top_sm.setVisibility(View.VISIBLE);
		top_sm.setText("提交");
		top_title.setText("家庭医生");
	}

	@Override
	protected void Listener() {
		super.Listener();
		top_sm.setOnClickListener(this);
	}

	/**
	 * Both extras are required, because getExtras() is null when the intent carries none, so
	 * launching without them throws here before any view is used.
	 */
	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
		target_user_id = getIntent().getExtras().getString("target_user_id");
	}
	@Override
	public void InData() {
		super.InData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_sm:
			// When the field is empty nothing is sent, so tapping the button then has no effect.
			remark = afz_eidt.getText().toString();
			if (remark.length() > 0) {
				Constants.httpMain.updateFocusUsers(this, target_user_id,remark);
			}
			break;
		}
	}

	/**
	 * Runs for any response without looking at value or apiType, then finishes.
	 */
	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		showToast("提交成功");
		finish();
	}
}
