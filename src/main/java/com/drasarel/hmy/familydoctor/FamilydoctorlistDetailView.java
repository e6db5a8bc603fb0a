/*
 * Builds one ViewPager page. Its constructor binds the list views, requests the exam list for
 * target_user_id with num sent as a string, and then fills a FamilydoctorlistDetailViewAdapter
 * from the reply or shows the empty layout.
 */
package com.drasarel.hmy.familydoctor;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.view.BaseContent;

import java.util.List;

/**
 * 家庭医生的ViewPagerView
 */
public class FamilydoctorlistDetailView extends BaseContent
{
	private int num;
	private ListView listview;
	private List<FamilydoctorlistDetailView_Info> data;
	private FamilydoctorlistDetailViewAdapter adapter;
	private String target_user_id;
	private LinearLayout nodata_lin;
	public FamilydoctorlistDetailView(Activity activity, int resourceID, int num,String target_user_id)
	{
		super(activity, resourceID);
		// Both fields are set before InData runs below, because the request reads them; a num of 0
		// is sent as the string "0".
		this.num = num;
		this.target_user_id  = target_user_id;
		findID();
		Listener();
		InData();
	}

	@Override
	public void findID()
	{
		super.findID();
		listview = (ListView) findViewById(R.id.listview);
		nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);
	}

	@Override
	public void Listener()
	{
		super.Listener();
	}

	@Override
	public void InData()
	{
		super.InData();
		Constants.httpMain.getExamList(this,num+"",target_user_id);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache)
	{
		// Parsed the same way as the followed-user list: an empty array shows nodata_lin, and
		// otherwise num is handed to the adapter along with the rows.
		data = JSON.parseArray(Tool.getJsonDataArray(value), FamilydoctorlistDetailView_Info.class);
		if (data.size() != 0) 
		{
			adapter = new FamilydoctorlistDetailViewAdapter(context, data, num);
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

}
