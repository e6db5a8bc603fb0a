/*
 * Shows a new-bill screen: onCreate reads the "id" extra, binds the header, title, time and cost
 * views, makes the left header button close the screen, then sets the header text and passes the
 * activity itself to Constants.httpMain.getpayContent. The fields are public, so any code that
 * holds this activity can read or set them.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

/**
 * 新账单记录
 *
 */
public class PropertyPayDeal extends BaseActivity {
	/* 左按钮 */
	private Button top_left;
	/* 标题 */
	public TextView top_title, tv_title, tv_time, wyjf_cost, wyjf_count;
	public String id;
	public ScrollView sv;
	public String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_deal);
		// initIntent runs before InData, so id is already taken from the extras when the request
		// is started.
		initIntent();
		findID();
		Listener();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and this line then throws a
		// NullPointerException, so callers must always put "id".
		id = bundle.getString("id");
	}

	@Override
    protected void findID() {
        super.findID();
        top_left = (Button) findViewById(R.id.top_left);
        top_title = (TextView) findViewById(R.id.top_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        wyjf_cost = (TextView) findViewById(R.id.wyjf_cost);
        wyjf_count = (TextView) findViewById(R.id.wyjf_count);
        sv = (ScrollView) findViewById(R.id.scrollView1);
    }

	@Override
    protected void Listener() {
        super.Listener();
        top_left.setOnClickListener(this);
    }

	@Override
	public void InData() {
		super.InData();
		top_title.setText("新账单");
		// The activity is passed in rather than a callback, so whatever this call produces has to
		// reach the screen through this instance.
		Constants.httpMain.getpayContent(this);
	}

	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.print("activity销毁后");
	}

}
