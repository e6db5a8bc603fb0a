/*
 * Fetches the followed users with Constants.httpMain.getlistFocusUsers and parses the reply into
 * Familydoctorlist_Info rows for FamilydoctorlistAdapter. It then shows either the list or an
 * empty-state layout. Tapping a row opens FamilydoctorlistDetail with that row's identity fields
 * and the index received at launch. A result other than RESULT_CANCELED coming back from a child
 * screen is passed up, and this screen closes too, so a chain of screens unwinds together.
 */
package com.drasarel.hmy.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;

import java.util.List;

/**
 * 家庭医生的列表
 */
public class Familydoctorlist extends BaseActivity
{
	private ListView listview;
	private List<Familydoctorlist_Info> data;
	private FamilydoctorlistAdapter adapter;
	private LinearLayout nodata_lin;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_familydoctorlist);
		// initIntent must run first because button_bj at the end reads index, and index is only
		// set from the extras.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID()
	{
		super.findID();
		listview = (ListView) findViewById(R.id.listview);
		nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);
		top_title.setText("自助体检");
	}

	@Override
	protected void Listener()
	{
		super.Listener();
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void initIntent()
	{
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
	}

	@Override
	public void InData()
	{
		super.InData();
		Constants.httpMain.getlistFocusUsers(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent(this, FamilydoctorlistDetail.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// data is only non-null after RETURN_Data has run, and rows can only be tapped once the
		// adapter built from it is attached.
		bundle.putString("target_user_id", data.get(position).user_id);
		bundle.putString("head_url", data.get(position).head_url);
		bundle.putString("focus_name", data.get(position).focus_name);
		bundle.putString("user_name", data.get(position).user_name);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache)
	{
		// An empty array hides the ListView and shows nodata_lin instead.
		data = JSON.parseArray(Tool.getJsonDataArray(value), Familydoctorlist_Info.class);
		if (data.size() != 0) 
		{
			adapter = new FamilydoctorlistAdapter(this, data, this);
			listview.setAdapter(adapter);
			listview.setVisibility(View.VISIBLE);
			nodata_lin.setVisibility(View.GONE);
		}
		else 
		{
			listview.setVisibility(View.GONE);
			nodata_lin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is what a child returns when it just finishes without setting a result,
		// and in that case this list stays open.
		if(resultCode != RESULT_CANCELED)
		{
			setResult(resultCode);
			finish();
		}
	}
}
