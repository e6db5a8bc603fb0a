/*
 * Shows the user's orders in an expandable list, refreshed each time the screen resumes. Every
 * reply to RETURN_Data is stored in the field value and parsed on a new thread into maindata, and
 * then an empty message to handler switches back to the main thread to show either the list or the
 * no-data layout. value and maindata are shared between those threads.
 */
package com.drasarel.hmy.orders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.adapter.OnlineOrders_adapter;
import com.drasarel.hmy.orders.info.OnlineOrdersCommodity_Info;
import com.drasarel.hmy.orders.info.OnlineOrders_Info;
import com.drasarel.hmy.tool.Tool;

import java.util.List;

public class OnlineOrders extends BaseActivity {

	private ExpandableListView order_exlist;
	private OnlineOrders_adapter adapter; // 订单记录适配器
	private LinearLayout nodata_lin;

	private List<OnlineOrdersCommodity_Info> data;
	private List<OnlineOrders_Info> maindata;

	int index;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineorders);

		initIntent();

		findID();

		Listener();

		InData();

		button_bj(index);

	}

	@Override
	protected void findID() {
		super.findID();
		order_exlist = (ExpandableListView) findViewById(R.id.order_exlist);
		// A null group indicator removes the default expand arrows.
		order_exlist.setGroupIndicator(null);

		nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);

		top_title.setText("我的订单");
	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting in onResume rather than onCreate reloads the orders whenever the user returns
		// to this screen.
		Constants.httpMain.getShoppingCartList(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void RETURN_Data(String value, int type, boolean hasCache) {

		// The type code is not checked; every reply is treated as the order list.
		this.value = value;

		new Thread(runnable).start();
	}

	// Parses the order list off the UI thread
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			maindata = JSON.parseArray(Tool.getJsonDataArray(value), OnlineOrders_Info.class);

			// The Handler was created with the activity on the main thread, so handleMessage can
			// safely update the views.
			handler.sendMessage(new Message());

		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An empty order list hides the list and shows nodata_lin instead.
			if (maindata.size() != 0) {
				adapter = new OnlineOrders_adapter(OnlineOrders.this,
						OnlineOrders.this, maindata);

				order_exlist.setAdapter(adapter);
				order_exlist.setVisibility(View.VISIBLE);
				nodata_lin.setVisibility(View.GONE);
			} else {
				order_exlist.setVisibility(View.GONE);
				nodata_lin.setVisibility(View.VISIBLE);
			}
		}

	};

}
