/*
 * Lists the user's community and room bindings, loaded by Constants.httpMain.getCustomerCommunity
 * and delivered to RETURN_Data. The top-right button opens UserFloorNew and tapping a row opens
 * UserFloorModify. Any result coming back reloads the list, so additions and deletions show up.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.UserFloorAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.UserFloorInfo;
import com.drasarel.hmy.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class UserFloorManage extends BaseActivity {

	public ListView listView;
	public List<UserFloorInfo> data;
	public UserFloorAdapter adapter;

	private int index;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_floor_manage);
		// Starts empty so data is never null; RETURN_Data replaces it with each load.
		data = new ArrayList<UserFloorInfo>();
		findID();
		Listener();
		InData();

		index = getIntent().getExtras().getInt("index");
		button_bj(index);
	}

	protected void findID() {
		super.findID();
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);
		listView = (ListView) findViewById(R.id.listview);
	}

	protected void Listener() {
		super.Listener();
		listView.setOnItemClickListener(this);
	}

	public void InData() {
		super.InData();
		listView.setDividerHeight(0);
		top_right.setVisibility(View.VISIBLE);
		top_title.setText("小区管理");
		Constants.httpMain.getCustomerCommunity(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_right:
			intent = new Intent(this, UserFloorNew.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * arg2 indexes data, the same list the adapter displays, so the row and its ids match; "id"
	 * and "CommunityID" both carry biotope_id.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		intent = new Intent(this, UserFloorModify.class);
		intent.putExtra("id", data.get(arg2).biotope_id);
		intent.putExtra("CommunityID", data.get(arg2).biotope_id);
		intent.putExtra("FloornumberID", data.get(arg2).building_id);
		intent.putExtra("HomenumberID", data.get(arg2).room_id);
		intent.putExtra("CommunityName", data.get(arg2).biotope_name);
		intent.putExtra("FloornumberName", data.get(arg2).building_name);
		intent.putExtra("HomenumberName", data.get(arg2).room_no);
		startActivityForResult(intent, 10);
	}

	/**
	 * Reloads whatever the resultCode is, including a cancel, so the list is refreshed after each
	 * return.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode:" + resultCode);
		Constants.httpMain.getCustomerCommunity(this);
	}

	/**
	 * Replaces data and the adapter together, so onItemClick positions stay in step with the rows
	 * shown.
	 */
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		String arrayString = Tool.getJsonDataArray(value);
		data = JSON.parseArray(arrayString, UserFloorInfo.class);
		adapter = new UserFloorAdapter(this, data);
		listView.setAdapter(adapter);
	}

}
