/*
 * Lists the user's parcels for the selected box index and opens a detail screen for the tapped
 * row. The BaseActivity steps run in order: findID, Listener, initIntent, then InData, which
 * issues the findRetrieve request for the current index. When the detail screen returns result 31
 * for request 30, the list is requested again.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.SendReceriveAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.SendReceiveInfo;

import java.util.List;

public class SendReceive extends BaseActivity {

	private int index;
	// Layout
	private Button top_left;
	private TextView top_title;
	private Intent intent;
	public List<SendReceiveInfo> data;
	public SendReceriveAdapter adapter;
	public ListView listView;
	public int count = 0;

	public String auth_key = "123";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive);
		Bundle bundle = getIntent().getExtras();
		// With no extras, index stays 0; a bundle without an index entry also gives 0 from getInt.
		if (bundle != null) {
			index = bundle.getInt("index");
		}
		findID();
		Listener();
		initIntent();
		InData();
		adapter = new SendReceriveAdapter(SendReceive.this, null);
		listView.setAdapter(adapter);
		button_bj(index);
	}

	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.listview);
	}

	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("鸟箱列表");
		Constants.httpMain.findRetrieve(this, index);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		intent = new Intent(SendReceive.this, SendReceiveDetails.class);
		// data is indexed by the clicked position arg2, so it must line up with the rows the
		// adapter shows.
		intent.putExtra("mobile", data.get(arg2).receiverMobile);
		intent.putExtra("id", data.get(arg2).id);
		intent.putExtra("retrievalCode", data.get(arg2).retrievalCode);
		// The token is read from shared values, not from this activity's extras, so both the login
		// path and the web authorization path supply it here.
		intent.putExtra("authToken", getShareValue("authToken"));
		intent.putExtra("boxName", data.get(arg2).boxName);
		intent.putExtra("companyName", data.get(arg2).companyName);
		intent.putExtra("expressNumber", data.get(arg2).expressNumber);
		intent.putExtra("deliveryTime", data.get(arg2).deliveryTime);
		intent.putExtra("cellCode", data.get(arg2).cellCode);
		intent.putExtra("index", index);
		startActivityForResult(intent, 30);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SendReceiveDetails sets 31 after a pickup, so the list is fetched again for the same
		// index.
		if (requestCode == 30 && resultCode == 31) {
			Constants.httpMain.findRetrieve(this, index);
		}
	}

}
