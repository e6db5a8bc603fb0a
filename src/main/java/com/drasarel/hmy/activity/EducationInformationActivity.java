/*
 * Shows a school screen with a banner carousel above a list of schools. InData sends two requests,
 * a banner request for the saved community with type "2" and a school list request. Both replies
 * come back through RETURN_Data and are told apart by apiType. A tap on a school opens
 * SchoolDetail for that school's id, passing on the tab index so the next screen highlights the
 * same tab.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.SchoolAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.info.SchoolInfo;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.pagemove.MyPosterOnClick;
import com.drasarel.hmy.tool.Tool;

import java.util.List;

/**
 * 教育资讯
 * 
 */
public class EducationInformationActivity extends BaseActivity implements
		MyPosterOnClick {

	public MainMyPosterViewt myPosterView;

	private List<ImgInfo> imgInfos;

	private ListView listview;
	/**
	 * Defaults to 2 when the intent has no extras; initIntent replaces it otherwise.
	 */
	private int index = 2;

	private SchoolAdapter adapter;
	
	private List<SchoolInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_education_information);

		findID();
		Listener();
		InData();
		initIntent();

		button_bj(index);

	}

	@Override
	protected void findID() {
		super.findID();

		top_title.setText("学校");

		myPosterView  = (MainMyPosterViewt) findViewById(R.id.main_posterView);
		listview = (ListView) findViewById(R.id.education_lv1);
		// The listener is set before any rows exist; list is filled only when the school reply
		// arrives, and taps come only after that.
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		if (getIntent().getExtras() != null) {
			// When extras exist but lack "index", it becomes 0, not the default 2.
			index = getIntent().getExtras().getInt("index", 0);

		}
	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	public void InData() {
		super.InData();

		Constants.httpMain.getBanner(this,
				getShareValue("community_id"), "2");

		Constants.httpMain.schoolList(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		try {
			// apiType 1 is the banner reply and 0 the school list; an empty or null array string
			// leaves that part of the screen unchanged.
			if (apiType == 1) {

				String arrayString = Tool.getJsonDataArray(value);
				if (arrayString != null && !arrayString.equals("")) {

					imgInfos = JSON.parseArray(arrayString, ImgInfo.class);

					// Passes the screen width taken in BaseActivity.onCreate and this activity as
					// the click callback; onMyclick ignores the taps.
					myPosterView.setData(imgInfos, this,
							true,5,
							 getWidth(), this);
					 
				}
			} else if ( apiType == 0) {
				String arrayString = Tool.getJsonDataArray(value);
				if (arrayString != null && !arrayString.equals("")) {

					list = JSON.parseArray(arrayString,
							SchoolInfo.class);
					
					adapter = new SchoolAdapter(this, list);
					listview.setAdapter(adapter);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onMyclick(int position) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		// The index passed on is the one in effect after initIntent, so SchoolDetail highlights
		// the same tab.
		Bundle bundle=new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("school_id", list.get(arg2).school_id);
		Intent intent=new Intent(EducationInformationActivity.this,SchoolDetail.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

}
