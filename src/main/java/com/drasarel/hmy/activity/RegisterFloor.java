/*
 * Collects a community, building and room choice through three chained spinners, then submits a
 * registration with the mobile and password taken from the launching intent. onCreate loads the
 * community list. Picking a community fetches its buildings, and picking a building fetches its
 * rooms. Each response replaces the next spinner's adapter, and a Spinner reports its first item
 * as selected once a non-empty adapter is set, so one choice cascades down the chain. The chosen
 * ids sit in fields that check reads before Go_Register is called, and back presses show a prompt
 * instead of leaving the screen.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.UserComunityAdapter;
import com.drasarel.hmy.adapter.UserComunityAdapter1;
import com.drasarel.hmy.adapter.UserRoomAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.UserCommunityInfo;
import com.drasarel.hmy.info.UserFloor1Info;
import com.drasarel.hmy.info.UserRoomInfo;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFloor extends BaseActivity {
	private Spinner registerfloor_Community;
	private Spinner registerfloor_Floornumber;
	private Spinner registerfloor_Homenumber;
	private Button registerfloor_submit;
	public String CommunityID = "";            //小区id
	public String CommunityString;             //小区名字
	public UserCommunityInfo Community;        //所选小区
	/**
	 * Empty until a building is picked, and reset to "" in getBuilding when the chosen community
	 * has no buildings.
	 */
	public String FloornumberID = "";
	/**
	 * Empty until a room is picked, and reset to "" in getRoom when the chosen building has no
	 * rooms.
	 */
	public String HomenumberID = "";
	private List<UserCommunityInfo> dataCommunity;
	private UserComunityAdapter adapterCommunity;
	private List<UserFloor1Info> dataFloornumber;
	private UserComunityAdapter1 adapterFloornumber;
	private List<UserRoomInfo> dataHomenumber;
	private UserRoomAdapter adapterHomenumber;
	private String password;
	private Intent intent;
	public String mobile;
	public static final  String level1 = "1";
	public static final  String level2 = "2";
	public static final  String level3 = "3";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_floor);
		// Both password and mobile come from the launching intent and are passed unchanged to
		// Go_Register on submit.
		password = getIntent().getStringExtra("password");
		// findID must run before Listener, which attaches to the views it finds; InData runs last
		// so the first response finds the spinners already wired.
		findID();
		Listener();
		initIntent();
		InData();
		
	}
	@Override
	protected void findID() {
		registerfloor_Community = (Spinner) findViewById(R.id.registerfloor_Community);
		registerfloor_Floornumber = (Spinner) findViewById(R.id.registerfloor_Floornumber);
		registerfloor_Homenumber = (Spinner) findViewById(R.id.registerfloor_Homenumber);
		registerfloor_submit = (Button) findViewById(R.id.registerfloor_submit);
	}
	@Override
	protected void Listener() {
		registerfloor_submit.setOnClickListener(this);
		findViewById(R.id.top_left).setOnClickListener(this);
		registerfloor_Community.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dataCommunity, the same list bound to this spinner in
				// getCommunity, so the position and the list entry match.
				CommunityString = dataCommunity.get(position).biotope_name;
				CommunityID = dataCommunity.get(position).biotope_id;
				Community = dataCommunity.get(position);
				// Every community change sends a new building request; the old building and room
				// lists stay on screen until that response arrives.
				getBuilding(CommunityID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		registerfloor_Floornumber.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// HomenumberID keeps the previous building's room until the new room list reports
				// its first item, or until getRoom clears it for an empty list.
				FloornumberID = dataFloornumber.get(position).building_id;
				getRoom(FloornumberID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		registerfloor_Homenumber.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This is the last step, so only the id is stored and no request is sent.
				HomenumberID = dataHomenumber.get(position).room_id;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	@Override
	protected void initIntent() {
		mobile = getIntent().getStringExtra("mobile");
	}
	@Override
	public void InData() {
		getCommunity();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.registerfloor_submit:
			if (check()) {
					// Only the room id is sent; the community and building ids serve only the
					// check.
					Constants.httpMain.Go_Register(mobile, password, this,HomenumberID);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is consumed, so the back key never closes this screen; only the top-left
		// button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showToast("请点击完成！");
		} 
		return true;
	}
	/**获取所有房间
	 * @param FloornumberID 楼栋id
	 */
	private void getRoom(String FloornumberID){
		String[] keys = {"building_id"};
		String[] values = {FloornumberID};
		// keys and values are parallel arrays, so each key sits at the same index as its value.
		RequestParams params = HttpMain.MapValue(keys, values);
		Constants.httpClient.get(Constants.DATA_URL + "biotope/listRoom", params,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！"+ arg1);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				try {
					JSONObject json = new JSONObject(content);
					// The array text is pulled out before success is read, but it is parsed only
					// when success is true.
					String jsonArray = Tool.getJsonDataArray(content);
					// getBoolean throws JSONException when the field is missing or not a boolean,
					// which lands in the catch and leaves the room spinner as it was.
					Boolean status = json.getBoolean("success");//判断返回状态
					if (status) {
						dataHomenumber = JSON.parseArray(jsonArray, UserRoomInfo.class);
						adapterHomenumber = new UserRoomAdapter(RegisterFloor.this, dataHomenumber);
						registerfloor_Homenumber.setAdapter(adapterHomenumber);
						// An empty list gives the spinner nothing to select, so the room id from
						// the previous building is cleared here; otherwise check would accept a
						// room from another building.
						if (dataHomenumber.size() == 0) {
							HomenumberID = "";
						}
					} 
					else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}

	/**获取所有楼栋
	 * @param CommunityID 小区id
	 */
	private void getBuilding(String CommunityID){
		String[] keys = {"biotope_id"};
		String[] values = {CommunityID};
		RequestParams params = HttpMain.MapValue(keys, values);
		Constants.httpClient.get(Constants.DATA_URL + "biotope/listBuilding", params,new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！"+ arg1);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				try {
					JSONObject json = new JSONObject(content);
					String jsonArray = Tool.getJsonDataArray(content);
					Boolean status = json.getBoolean("success");//判断返回状态
					if (status) {
						dataFloornumber = JSON.parseArray(jsonArray, UserFloor1Info.class);
						adapterFloornumber = new UserComunityAdapter1(RegisterFloor.this, dataFloornumber);
						registerfloor_Floornumber.setAdapter(adapterFloornumber);
						// With no buildings the building spinner reports no selection and getRoom
						// never runs, so the stale room list is emptied and rebound here.
						if (dataFloornumber.size()==0) {
							FloornumberID = "";
							// dataHomenumber is still null if no room list has loaded yet, and
							// then there is nothing to clear.
							if (dataHomenumber!=null) {
								dataHomenumber.clear();
								adapterHomenumber = new UserRoomAdapter(RegisterFloor.this, dataHomenumber);
								registerfloor_Homenumber.setAdapter(adapterHomenumber);
							}
						}
					}
					else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/**获取所有小区
	 */
	private void getCommunity(){
		String[] keys = {"user_id"};
		String[] values = {"1"};
		RequestParams params = HttpMain.MapValue(keys, values);
		Constants.httpClient.get(Constants.DATA_URL + "biotope/listBiotope", params,
								new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
					showToast("连接失败！"+ arg1);
				}
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					System.out.println(content);
					try {
						JSONObject json = new JSONObject(content);
						String jsonArray = Tool.getJsonDataArray(content);
						Boolean status = json.getBoolean("success");//判断返回状态
						if (status) {
							// An empty list selects nothing, so CommunityID stays "" and check
							// stops at its first step.
							dataCommunity = JSON.parseArray(jsonArray, UserCommunityInfo.class);
							adapterCommunity = new UserComunityAdapter(
									RegisterFloor.this, dataCommunity);
							registerfloor_Community.setAdapter(adapterCommunity);
						} 
						else {
							showToast(json.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		
	}
	
	
	/**
	 * An empty id fails a step. The ids start empty, so a submit before a selection is made (or
	 * with no community) fails too.
	 */
	private boolean check() {
		if("".equals(CommunityID)){
			showToast("请选择所在小区");
			return false;
		}else if("".equals(FloornumberID)){
			showToast("请选择所在楼号");
			return false;
		}else if("".equals(HomenumberID)){
			showToast("请选择所在房号");
			return false;
		}else {
			return true;
		}
	}

}
