/*
 * Lets the user switch their current community. On start it asks the server for the user's
 * communities, passing itself as the DataProcessor that gets the reply. RETURN_Data turns the
 * reply into a list shown by MainFloorAdapter, with the saved community name marked. A tap saves
 * the chosen community's fields to preferences and to Constants.version_flag, marks it in the list
 * and broadcasts the change on Constants.biotope_reciver.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.MainFloorAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.UserFloorInfo;
import com.drasarel.hmy.tool.Tool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 小区切换
 * 
 */
public class CommunityChoiceActivity extends BaseActivity {

	public ListView listView;
	private int index;
	private List<UserFloorInfo> UserFloorData;
	private MainFloorAdapter FloorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_choice);
		UserFloorData = new ArrayList<UserFloorInfo>();
		findID();
		Listener();
		InData();
		// Like AboutSoft, this needs an "index" extra in the launching intent.
		index = getIntent().getExtras().getInt("index");

		button_bj(index);

	}

	@Override
	protected void findID() {
		super.findID();
		top_title = (TextView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void Listener() {
		super.Listener();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("小区切换");

		// 获取用户所在小区信息
		Constants.httpMain.getCustomerCommunity(this);
	}

	/**
	 * Rows exist only after RETURN_Data set an adapter, so FloorAdapter is non-null here and
	 * position indexes UserFloorData.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		super.onItemClick(arg0, arg1, position, arg3);
		String community_id = UserFloorData.get(position).biotope_id;
		String version_flag = UserFloorData.get(position).version_flag;
		Constants.version_flag = version_flag;
		String political_name = UserFloorData.get(position).political_name;
		setShareValue("version_flag", version_flag);
		setShareValue("community_id", community_id);
		setShareValue("political_name", political_name);
		setShareValue("community_name",
				UserFloorData.get(position).biotope_name);
		// All four values are committed together, before other screens get the broadcast.
		setCommit();
		FloorAdapter.setTitleString(UserFloorData.get(position).biotope_name);
		FloorAdapter.notifyDataSetChanged();
		
		Set<String> tagSet = new LinkedHashSet<String>();
		// The preferences keep the raw ids; only the broadcast carries the values as returned by
		// Tool.disposeUnderline.
		community_id = Tool.disposeUnderline(community_id);
		version_flag = Tool.disposeUnderline(version_flag);
		tagSet.add(community_id);
		
		Intent intent = new Intent();  
        intent.setAction(Constants.biotope_reciver);  
        intent.putExtra("biotope_id", community_id);  
        intent.putExtra("version_flag", version_flag);
        sendBroadcast(intent); 
		
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// On a parse error the catch leaves the earlier list and adapter in place.
		try {
			String arrayString = Tool.getJsonDataArray(value);
			UserFloorData = JSON.parseArray(arrayString,
					UserFloorInfo.class);
			FloorAdapter = new MainFloorAdapter(this, UserFloorData,
					getShareValue("community_name"));
			listView.setAdapter(FloorAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
