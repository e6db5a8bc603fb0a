/*
 * Shows the smoke alarm records fetched from the server and keeps the list in step with change
 * signals. onCreate reads the optional index extra, binds views, creates an empty list backed by
 * SmokeFogListAdapter, registers this activity with the SmokeFogObserved singleton, and then
 * requests alarm/check. The HTTP success handler appends parsed records to the shared list. Both
 * the observer callback and the adapter callback post message 100 to a handler, which refreshes
 * the adapter and switches between the list and the empty placeholder. A non-cancelled result from
 * a child activity is passed back to the caller and closes this screen.
 */
package com.drasarel.hmy.smokefog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.FogInfo;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 烟雾报警列表
 *
 * */
public class SmokeFogListActivity extends BaseActivity implements 
SmokeFogObserved.ISmokeDataUpdate, SmokeFogListAdapter.ISmokeFogAdapterDataChangeInterface{
	private ListView listview;
	private LinearLayout nodata_lin;
	private SmokeFogListAdapter adapter;
	private List<FogInfo> data;
	/** 传过来的id */
	private int index=2;
	
	/**
	 * Bound to the looper of the thread constructing the activity, the main thread, so message 100
	 * refreshes the adapter and views on the UI thread whichever callback posts it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==100){
				adapter.notifyDataSetChanged();
				refreshViews();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smokefoglist);
		
		// Order matters: initIntent fills index for button_bj, findID must bind listview before
		// initListData sets its adapter, and the list must exist before InData's response appends
		// to it.
		initIntent();
		findID();
		initListData();
		Listener();
		InData();
		button_bj(index);
	}
	
	@Override
	protected void findID() {
		super.findID();
		listview = (ListView)findViewById(R.id.listview);
		nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);
		top_title.setText("烟雾报警");
	}
	
	@Override
	protected void Listener() {
		super.Listener();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}
	
	/** 传值*/
	@Override
	protected void initIntent() {
		super.initIntent();
		if (getIntent().getExtras() != null) {
			// With extras present but no "index" key this becomes 0, not the field's default of 2.
			index = getIntent().getExtras().getInt("index", 0);
		}
	}
	
	@Override
	public void InData() {
		super.InData();
		GetSmokeList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		Tool.getJsonDataArray(value);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode!=RESULT_CANCELED)
		{
			setResult(resultCode);
			finish();
		}
		
	}
	
	@Override
	public void updateData() {
		handler.sendEmptyMessage(100);
	}
	
	@Override
	public void dataChange() {
		handler.sendEmptyMessage(100);
	}
	
	private void initListData() {
		// The adapter keeps this same list instance, so later data.add calls appear after
		// notifyDataSetChanged without passing it a new list.
		data	= new ArrayList<FogInfo>();
		adapter = new SmokeFogListAdapter(this, data);
		adapter.setDataChangeLinstener(this);
		listview.setAdapter(adapter);
		//显示部分缓存内容
		refreshViews();
		//设置监听
		SmokeFogObserved.getInstance().setSmokeDataUpdateListener(this);		
	}
	
	private void refreshViews(){
		if ( data == null || data.size() == 0  ) {
			listview.setVisibility(View.GONE);
			nodata_lin.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			nodata_lin.setVisibility(View.GONE);
		}
	}
	
	private void GetSmokeList(){
		Constants.getHttpClient().get(Constants.DATA_URL+"alarm/check", HttpMain.MapValue(null, null), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.i("now", "连接失败！" + arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					// Each element of "result" must carry alarm_time, address, alarm_id and
					// status_id; a missing key throws JSONException, which stops the loop but
					// keeps the records already added.
					JSONArray fog_alarms = new JSONObject(arg0).getJSONArray("result");					
					for (int i = 0; i < fog_alarms.length(); i++) {
						JSONObject fog_object = fog_alarms.getJSONObject(i);
						String time = fog_object.getString("alarm_time");//报警时间 毫秒数
						String address = fog_object.getString("address");//楼号+房号
						String alarm_id = fog_object.getString("alarm_id");//报警记录id
						String status_id = fog_object.getString("status_id");//状态id  1：提交报警记录  2：收到应答	 3：解除警报
						FogInfo fogInfo = new FogInfo();
						fogInfo.alarm_id = alarm_id;
						fogInfo.address = address;
						fogInfo.alarm_time = time;
						fogInfo.status_id = status_id;
						// Records are appended without clearing data first, so the list grows with
						// each successful fetch.
						data.add(fogInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Placed in finally so the list and placeholder refresh even when parsing
					// fails partway.
					dataChange();
				}
			}
		});
	}
}
