/*
 * Shows one room binding passed in from UserFloorManage as read-only text and lets the user delete
 * it. The delete sends a GET to user/deleteRoom with user_id and the room id; on success the
 * screen closes, and UserFloorManage reloads its list in its onActivityResult.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.UserComunityAdapter;
import com.drasarel.hmy.adapter.UserComunityAdapter1;
import com.drasarel.hmy.adapter.UserComunityAdapter2;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.UserCommunityInfo;
import com.drasarel.hmy.info.UserFloor1Info;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFloorModify extends BaseActivity {
	public static final String level1 = "1";
	public static final String level2 = "2";

	public static final String level3 = "3";

	private TextView user_Community, user_Floornumber, user_Homenumber;
	/**
	 * This class declares its own top_left and top_title and finds them in findID, instead of
	 * using the base class's fields.
	 */
	private Button top_left;

	private TextView top_title;
	private LinearLayout user_floor_modify_latyout;
	private Button user_floor_submit, user_floor_delete;
	private Boolean isdefault = true;
	private UserComunityAdapter adapterCommunity;
	private UserComunityAdapter1 adapterFloornumber, adapterHomenumber;
	private UserComunityAdapter2 adapterHomenumber1;
	private List<UserCommunityInfo> dataCommunity;
	private List<UserFloor1Info> dataFloornumber, dataHomenumber;
	private String CommunityID;
	private String FloornumberID;
	private String HomenumberID;
	private String CommunityName;
	private String FloornumberName;
	private String HomenumberName;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_floor1);
		// findID must run before initIntent, because initIntent writes the passed names into the
		// text views it finds.
		findID();
		Listener();
		initIntent();
		InData();

	}

	protected void findID() {
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		user_floor_submit = (Button) findViewById(R.id.user_floor_submit);
		user_floor_modify_latyout = (LinearLayout) findViewById(R.id.user_floor_modify_latyout);
		user_floor_delete = (Button) findViewById(R.id.user_floor_delete);
		user_Community = (TextView) findViewById(R.id.user_Community);
		user_Floornumber = (TextView) findViewById(R.id.user_Floornumber);
		user_Homenumber = (TextView) findViewById(R.id.user_Homenumber);

	}

	/**
	 * Only the back and delete buttons get listeners; the submit button stays hidden by InData.
	 */
	protected void Listener() {

		top_left.setOnClickListener(this);
		user_floor_delete.setOnClickListener(this);

	}

	@Override
	protected void initIntent() {
		// Each value is read with getStringExtra, and user_Homenumber's room is later deleted by
		// HomenumberID.
		id = getIntent().getStringExtra("id");
		CommunityID = getIntent().getStringExtra("CommunityID");
		FloornumberID = getIntent().getStringExtra("FloornumberID");
		HomenumberID = getIntent().getStringExtra("HomenumberID");
		CommunityName = getIntent().getStringExtra("CommunityName");
		FloornumberName = getIntent().getStringExtra("FloornumberName");
		HomenumberName = getIntent().getStringExtra("HomenumberName");
		user_Community.setText(CommunityName);
		user_Floornumber.setText(FloornumberName);
		user_Homenumber.setText(HomenumberName);
		System.out.println("CommunityID=====" + CommunityID);
		System.out.println("FloornumberID=====" + FloornumberID);
		System.out.println("HomenumberID=====" + HomenumberID);

	}

	/**
	 * Hides submit and shows the delete section, so this screen can only view and delete.
	 */
	public void InData() {
		user_floor_submit.setVisibility(View.GONE);
		user_floor_modify_latyout.setVisibility(View.VISIBLE);
		top_title.setText("房号信息");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_floor_delete:
			DelCustomerCommunity(HomenumberID);

			break;
		case R.id.top_left:
			finish();
			break;
		}
	}

	/**
	 * Builds params for user_id from the shared values and the given room_id. A network failure
	 * shows the error text and keeps the screen open.
	 */
	private void DelCustomerCommunity(String room_id) {
		String[] key = { "user_id", "room_id" };
		String[] value = { getShareValue("user_id"), room_id };
		RequestParams params = HttpMain.MapValue(key, value);
		Constants.httpClient.get(Constants.DATA_URL + "user/deleteRoom",
				params, new AsyncHttpResponseHandler() {
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToast("连接失败！" + arg1);
					};

					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						System.out.println(arg0);

						// Closing returns to UserFloorManage, which reloads its list.
						try {
							JSONObject json = new JSONObject(arg0);
							// If "success" is missing, getBoolean throws; the catch only logs, and
							// the screen stays open.
							if (json.getBoolean("success")) {
								showToast("删除成功");
								// Closing returns to UserFloorManage, whose onActivityResult
								// reloads the list.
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
}
