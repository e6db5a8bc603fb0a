/*
 * Shows the unemployment relief entry page. Four text items each open Detailspagelayout for a
 * fixed bulletin, and the registration button opens UnemployedDengjiActivity. Every launch
 * forwards the current index, which defaults to 2 and is taken from the intent extras when
 * present, so the next screen can pass it on to button_bj.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.universal.Detailspagelayout;

public class UnemployedKpActivity extends BaseActivity {
	private Button btn_dengji;
	private TextView kpTxt1;
	private TextView kpTxt2;
	private TextView kpTxt3;
	private TextView kpTxt4;
	private int index = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.unemployed_kp);
		findID();
		Listener();
		InData();
		// initIntent runs after InData and just before button_bj, so the intent's index overrides
		// the default of 2. If there are extras but no "index" key, index becomes 0.
		initIntent();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("失业救助");
		btn_dengji = (Button) findViewById(R.id.btn_dengji);
		// An alpha of 150 out of 255 leaves the button background about 59% opaque.
		btn_dengji.getBackground().setAlpha(150);
		kpTxt1 = (TextView) findViewById(R.id.kpTxt1);
		kpTxt2 = (TextView) findViewById(R.id.kpTxt2);
		kpTxt3 = (TextView) findViewById(R.id.kpTxt3);
		kpTxt4 = (TextView) findViewById(R.id.kpTxt4);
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
		btn_dengji.setOnClickListener(this);
		kpTxt1.setOnClickListener(this);
		kpTxt2.setOnClickListener(this);
		kpTxt3.setOnClickListener(this);
		kpTxt4.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The four items differ only in Bulletin_id, which runs from 1098 to 1101. Each also sends
		// the index, an empty type and the page title, and all four use request code 0.
		case R.id.kpTxt1:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("index", index);
			bundle1.putString("type", "");
			bundle1.putString("title", "失业救助");
			bundle1.putString("Bulletin_id", "1098");
			Intent intent1 = new Intent(UnemployedKpActivity.this,
					Detailspagelayout.class);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 0);
			break;
		case R.id.kpTxt2:
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", "失业救助");
			bundle2.putInt("index", index);
			bundle2.putString("type", "");
			bundle2.putString("Bulletin_id", "1099");
			Intent intent2 = new Intent(UnemployedKpActivity.this,
					Detailspagelayout.class);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 0);
			break;
		case R.id.kpTxt3:
			Bundle bundle3 = new Bundle();
			bundle3.putString("title", "失业救助");
			bundle3.putInt("index", index);
			bundle3.putString("type", "");
			bundle3.putString("Bulletin_id", "1100");
			Intent intent3 = new Intent(UnemployedKpActivity.this,
					Detailspagelayout.class);
			intent3.putExtras(bundle3);
			startActivityForResult(intent3, 0);
			break;
		case R.id.kpTxt4:
			Bundle bundle4 = new Bundle();
			bundle4.putString("title", "失业救助");
			bundle4.putInt("index", index);
			bundle4.putString("type", "");
			bundle4.putString("Bulletin_id", "1101");
			Intent intent4 = new Intent(UnemployedKpActivity.this,
					Detailspagelayout.class);
			intent4.putExtras(bundle4);
			startActivityForResult(intent4, 0);
			break;
		// Forwards only the index, which UnemployedDengjiActivity reads in its initIntent and
		// passes to button_bj.
		case R.id.btn_dengji:
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			Intent intent = new Intent(this, UnemployedDengjiActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
}
