/*
 * Lets the user pick a community, then a building, then a room from three cascading spinners, and
 * submits the chosen room for the logged-in user. Each spinner's selection listener stores the
 * chosen id. For the first two levels it also requests the next level's list from the server, and
 * that response replaces the next spinner's adapter. The three selected ids are shared fields, and
 * the list responses reset them to empty when a level comes back with no entries. Submitting
 * checks that a community is chosen and sends user_id with HomenumberID; on success it returns
 * result code 11 and closes.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.UserComunityAdapter;
import com.drasarel.hmy.adapter.UserComunityAdapter1;
import com.drasarel.hmy.adapter.UserComunityAdapter2;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.UserCommunityInfo;
import com.drasarel.hmy.info.UserFloor1Info;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFloorNew extends BaseActivity {
	// ----------控件----------
	private Button back, user_floor_submit;
	private TextView top_title;
	private Spinner user_Community, user_Floornumber, user_Homenumber;
	// ----------数据----------
	private List<UserCommunityInfo> dataCommunity;
	private List<UserFloor1Info> dataFloornumber;
	private List<UserFloor1Info> dataHomenumber;
	// ----------适配器----------
	private UserComunityAdapter adapterCommunity;
	private UserComunityAdapter1 adapterFloornumber;
	private UserComunityAdapter1 adapterHomenumber;
	private UserComunityAdapter2 adapterHomenumber1;

	// ----------选中的ID----------
	private String CommunityID;
	private String FloornumberID;
	private String HomenumberID;
	public static final String level1 = "1";
	public static final String level2 = "2";
	public static final String level3 = "3";
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_floor);
		findID();
		Listener();
		InData();
		// Read after setup, 0 when the extra is absent, and passed to button_bj.
		index = getIntent().getIntExtra("index", 0);
		button_bj(index);
	}

	// ============重写方法s
	@Override
	protected void findID() {
		back = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		user_Community = (Spinner) findViewById(R.id.user_Community);
		user_Floornumber = (Spinner) findViewById(R.id.user_Floornumber);
		user_Homenumber = (Spinner) findViewById(R.id.user_Homenumber);
		user_floor_submit = (Button) findViewById(R.id.user_floor_submit);
	}

	@Override
	protected void Listener() {
		back.setOnClickListener(this);
		user_floor_submit.setOnClickListener(this);
		user_Community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CommunityID = dataCommunity.get(position).biotope_id;
				// Loads the buildings of this community. The response sets a new adapter on the
				// building spinner, which drives the next level.
				gettwoCommunity("", level2, CommunityID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		user_Floornumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				FloornumberID = dataFloornumber.get(position).building_id;
				// Any level other than level2 takes the room branch, so this loads the rooms of
				// the chosen building.
				gettwoCommunity(FloornumberID, level3, FloornumberID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		user_Homenumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the room id is stored at this level; it is what the submit request sends.
				HomenumberID = dataHomenumber.get(position).room_id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void InData() {
		top_title.setText("添加房号");
		// Starts the chain: the community list response sets the first spinner's adapter, and the
		// spinner's selection then loads buildings and rooms in turn.
		getCommunity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_floor_submit: {
			if (check()) {
				// Runs only when check() passes, and uses HomenumberID as it stands at the moment
				// of the tap.
				AddCustomerCommunity();
			}
		}
			break;
		case R.id.top_left: {
			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * -------------------------------列出小区
	 */
	private void getCommunity() {
		String[] key = { "user_id" };
		String[] value = { getShareValue("user_id") };
		RequestParams params = HttpMain.MapValue(key, value);
		Constants.httpClient.get(Constants.DATA_URL + "biotope/listBiotope", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("连接失败！" + content);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				try {
					// A body that is not JSON, or that lacks a boolean success key, throws
					// JSONException. That exception is only printed, so the spinner keeps its
					// previous contents and no message is shown.
					JSONObject json = new JSONObject(content);
					String arrayString = Tool.getJsonDataArray(content);
					Boolean success = json.getBoolean("success");
					if (success) {
						dataCommunity = JSON.parseArray(arrayString, UserCommunityInfo.class);
						adapterCommunity = new UserComunityAdapter(UserFloorNew.this, dataCommunity);
						user_Community.setAdapter(adapterCommunity);
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * -------------------------------列出楼号(level2)或房号(其他)
	 */
	private void gettwoCommunity(String pid, String level, String parentId) {
		// The branch is chosen by level alone. level2 lists buildings by biotope_id, and every
		// other value lists rooms by building_id; parentId is the id sent in both cases.
		if (level2.equals(level)) {
			String[] key = { "biotope_id" };
			String[] value = { parentId };
			RequestParams params = HttpMain.MapValue(key, value);
			Constants.httpClient.get(Constants.DATA_URL + "biotope/listBuilding", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showToast("连接失败！" + content);
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							System.out.println(content);
							try {
								JSONObject json = new JSONObject(content);
								String arrayString = Tool.getJsonDataArray(content);
								Boolean success = json.getBoolean("success");
								if (success) {
									dataFloornumber = JSON.parseArray(arrayString, UserFloor1Info.class);
									adapterFloornumber = new UserComunityAdapter1(UserFloorNew.this, dataFloornumber);
									user_Floornumber.setAdapter(adapterFloornumber);
									// With no buildings, the building spinner fires no selection,
									// so the room level is reset here. Both lower ids become
									// empty, and any earlier room list is emptied and rebound, so
									// an old room cannot be submitted under the new community.
									if (dataFloornumber.size() == 0) {
										FloornumberID = "";
										HomenumberID = "";
										// dataHomenumber is null until a room list has loaded
										// once, and until then there is nothing to clear.
										if (dataHomenumber != null) {
											dataHomenumber.clear();
											adapterHomenumber = new UserComunityAdapter1(UserFloorNew.this,
													dataHomenumber);
											user_Homenumber.setAdapter(adapterHomenumber);
										}
									}
								} else {
									showToast(json.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} else {
			String[] key = { "building_id" };
			String[] value = { parentId };
			RequestParams params = HttpMain.MapValue(key, value);
			System.out.println("添加-params-" + params.toString());
			Constants.httpClient.get(Constants.DATA_URL + "biotope/listRoom", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("连接失败！" + content);
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					System.out.println(content);
					try {
						JSONObject json = new JSONObject(content);
						String arrayString = Tool.getJsonDataArray(content);
						Boolean success = json.getBoolean("success");
						if (success) {
							dataHomenumber = JSON.parseArray(arrayString, UserFloor1Info.class);
							adapterHomenumber1 = new UserComunityAdapter2(UserFloorNew.this, dataHomenumber);
							user_Homenumber.setAdapter(adapterHomenumber1);
							// An empty room list fires no selection, so the previous room id is
							// dropped here.
							if (dataHomenumber.size() == 0) {
								HomenumberID = "";
							}
						} else {
							showToast(json.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 添加房号
	 */
	private void AddCustomerCommunity() {
		String[] key = { "user_id", "room_id" };
		// user_id and room_id are paired by position in the two arrays.
		String[] value = { getShareValue("user_id"), HomenumberID };
		RequestParams params = HttpMain.MapValue(key, value);
		System.out.println("params-房子-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL + "user/addRoom", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("连接失败！" + content);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				System.out.println(content);
				try {
					JSONObject json = new JSONObject(content);
					Boolean success = json.getBoolean("success");
					if (success) {
						showToast("添加成功");
						// Reports result code 11 to the screen that started this one, then closes.
						setResult(11);
						finish();
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ============逻辑s
	/**
	 * 数据有效性—
	 */
	private boolean check() {
		// CommunityID is null before any community is selected, and empty only if a community
		// entry has an empty biotope_id. The building and room selections are not checked.
		if (CommunityID == null || "".equals(CommunityID)) {
			showToast("请选择所在小区");
			return false;
		}
		return true;
	}
}
