/*
 * Lists the help calls still open and opens CallHelpLocationActivity for the one tapped. Every
 * onResume fetches alarm/allActiveAlarms. The reply reaches RETURN_Data, which replaces the data
 * list and refreshes the inner adapter; the adapter always reads the activity's current data
 * field. Setup runs in the base order initIntent, findID, Listener, InData, and button_bj then
 * marks the bottom tab.
 */
package com.drasarel.hmy.callhellp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.BaseHttpResponseHandler;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.HelpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼救列表：当前未处理的呼救，点一条看呼救位置
 */
public class CallHelpListActivity extends BaseActivity {
	private ListView lv_callhelp;
	private List<HelpInfo> data = new ArrayList<HelpInfo>();
	private CallHelpAdapter adapter;
	/**
	 * Stays 2 when the activity is started without extras; with extras that hold no index it
	 * becomes 0.
	 */
	private int index = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_help_list);
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		if (getIntent().getExtras() != null) {
			index = getIntent().getExtras().getInt("index", 0);
		}
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("呼救信息");
		lv_callhelp = (ListView) findViewById(R.id.lv_callhelp);
		adapter = new CallHelpAdapter();
		// The adapter is attached while data is still the empty list, so no rows show until the
		// first reply.
		lv_callhelp.setAdapter(adapter);
	}

	@Override
	protected void Listener() {
		super.Listener();
		lv_callhelp.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, so the list is fetched again each time it is shown.
		Constants.getHttpClient().get(Constants.DATA_URL + "alarm/allActiveAlarms",
				HttpMain.MapValue(null, null), new BaseHttpResponseHandler(this));
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// The reply must hold result.sos_alarms as an array. It is serialised back to text so
		// fastjson can bind it to HelpInfo.
		String sos = JSON.parseObject(value).getJSONObject("result")
				.getJSONArray("sos_alarms").toJSONString();
		data = JSON.parseArray(sos, HelpInfo.class);
		adapter.notifyDataSetChanged();
		// An empty array gives an empty list, and a toast instead of rows.
		if (data.size() == 0) {
			showToast("暂无呼救信息");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, CallHelpLocationActivity.class);
		// arg2 is the tapped position, which indexes the same data list the adapter drew.
		intent.putExtra("sos_id", data.get(arg2).sos_id);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancelled is passed on to this page's caller, and this page closes
		// too.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}

	class CallHelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(CallHelpListActivity.this,
						R.layout.activity_call_help_item, null);
			}
			// The texts come from the item at this position. With three calls, rows 0 and 1 show
			// the divider and row 2 hides it; visibility is set both ways because rows are
			// recycled.
			HelpInfo info = data.get(position);
			((TextView) convertView.findViewById(R.id.callhelp_name)).setText(info.user_name);
			((TextView) convertView.findViewById(R.id.callhelp_remark)).setText(info.address);
			((TextView) convertView.findViewById(R.id.tv_callhelp_event)).setText(info.create_time);
			// 最后一行不要分隔线
			convertView.findViewById(R.id.tv_callhelp_line).setVisibility(
					position == data.size() - 1 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
