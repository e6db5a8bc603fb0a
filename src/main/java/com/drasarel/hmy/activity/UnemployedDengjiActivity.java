/*
 * Shows the unemployment relief registration form. findID sets the title and builds a popup from a
 * separate layout, and tapping sexTxt1 drops that popup below it. index starts at 2 and is
 * replaced by the intent's "index" extra when extras exist, or by 0 if that key is absent; it is
 * then passed to button_bj.
 */
package com.drasarel.hmy.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasarel.hmy.R;

public class UnemployedDengjiActivity extends BaseActivity {
	private int index = 2;
	private PopupWindow pop;
	private TextView sexTxt1;
	@SuppressWarnings("unused")
	private TextView sexTxt2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.unemployed_dengji);
		findID();
		Listener();
		InData();
		// Runs after InData and just before button_bj, so button_bj receives the index from the
		// intent.
		initIntent();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("失业救助");
		sexTxt1 = (TextView) findViewById(R.id.sexTxt1);
		// 找到pop窗体
		View view = this.getLayoutInflater().inflate(
				R.layout.unemployed_sex_txt, null);
		sexTxt2 = (TextView) view.findViewById(R.id.sexTxt2);

		// Width and height are in pixels. Being focusable, the popup takes touch and key input,
		// and with a background set, a touch outside it dismisses it.
		pop = new PopupWindow(view, 200, 80, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		if (this.getIntent().getExtras() != null) {
			index = this.getIntent().getExtras().getInt("index", 0);
		}
	}
	@Override
	protected void Listener() {
		super.Listener();
		sexTxt1.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sexTxt1:
			pop.showAsDropDown(sexTxt1);
			@SuppressWarnings("unused")
			String flag = sexTxt1.getText().toString();
			break;
		default:
			break;
		}
	}

}
