/*
 * Shows one parcel's details from the extras SendReceive passes and drives a two-step pickup.
 * openCell asks the server to open the box cell, and on success confirmReceived reports the
 * pickup. initIntent must run before InData, because InData only copies the extracted strings into
 * the views. Both requests send mobile, auth_key, api_key and deliveryID, plus an access_token
 * header built from auth_key and the passed authToken. Finishing with result 31 tells SendReceive
 * to refetch its list.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReceiveDetails extends BaseActivity {

	// Layout
	private Button top_left;
	private TextView top_title;
	private Button open_box;
	private TextView title;
	private TextView sd_time;
	private TextView boxName;
	private TextView cellCode;
	private TextView retrievalCode;
	private TextView companyName;
	private TextView expressNumber;
	private TextView deliveryTime;
	// Data
	private int index;
	private String mobile;
	private String deliveryID;
	private String authToken;
	private String auth_key = "123";

	private String retrievalCodeString;
	private String boxNameString;
	private String cellCodeString;
	private String companyNameString;
	private String deliveryTimeString;
	private String expressNumberString;

	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_detail);
		findID();
		Listener();
		initIntent();
		InData();
		// Read after InData; only button_bj uses it.
		index = getIntent().getIntExtra("index", 0);
		button_bj(index);
	}

	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		open_box = (Button) findViewById(R.id.open_box);
		title = (TextView) findViewById(R.id.title);
		sd_time = (TextView) findViewById(R.id.sd_time); // 发件时间
		boxName = (TextView) findViewById(R.id.boxName); // 箱名
		cellCode = (TextView) findViewById(R.id.cellCode); // 格口号
		retrievalCode = (TextView) findViewById(R.id.retrievalCode); // 取件码
		companyName = (TextView) findViewById(R.id.companyName); // 快递公司
		expressNumber = (TextView) findViewById(R.id.expressNumber); // 运单号
		deliveryTime = (TextView) findViewById(R.id.deliveryTime); // 投放时间
	}

	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		open_box.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		mobile = getIntent().getStringExtra("mobile");
		deliveryID = getIntent().getStringExtra("id");
		retrievalCodeString = getIntent().getStringExtra("retrievalCode");
		authToken = getIntent().getStringExtra("authToken");
		boxNameString = getIntent().getStringExtra("boxName");
		cellCodeString = getIntent().getStringExtra("cellCode");
		companyNameString = getIntent().getStringExtra("companyName");
		expressNumberString = getIntent().getStringExtra("expressNumber");
		deliveryTimeString = getIntent().getStringExtra("deliveryTime");
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("详情");
		title.setText(companyNameString);
		companyName.setText(companyNameString);
		sd_time.setText(deliveryTimeString);
		deliveryTime.setText(deliveryTimeString);
		boxName.setText(boxNameString);
		cellCode.setText(cellCodeString);
		expressNumber.setText(expressNumberString);
		retrievalCode.setText(retrievalCodeString);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.open_box:
			// Resets the retry counter so each press allows a fresh set of confirmation retries.
			count = 0;
			openCell();
			break;
		case R.id.top_left:
			finish();
			break;
		}
	}

	private void openCell() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("auth_key", auth_key);
		params.put("api_key", Constants.api_key);
		params.put("deliveryID", deliveryID);
		params.put("retrievalCode", retrievalCodeString);
		// The header value is Tool.SHA1 of auth_key followed by authToken, the same value
		// confirmReceived sends.
		httpClient.addHeader("access_token", Tool.SHA1(auth_key + authToken));
		httpClient.post(Constants.NIAO_PORT + "/appReceiver/openCell.shtml", params, new AsyncHttpResponseHandler() {
			// A network or HTTP failure only shows a toast; nothing is retried.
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
					int code = json.getInt("code");
					String msg = json.getString("msg");
					// Only code 1 moves on to confirmation; any other code shows the server's msg
					// and leaves the screen open.
					if (code == 1) {
						confirmReceived();
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Confirms the pickup result, retrying up to three times
	private void confirmReceived() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("auth_key", auth_key);
		params.put("api_key", Constants.api_key);
		params.put("deliveryID", deliveryID);
		httpClient.addHeader("access_token", Tool.SHA1(auth_key + authToken));
		httpClient.post(Constants.NIAO_PORT + "/appReceiver/receiveResult.shtml", params,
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
							int code = json.getInt("code");
							// getString throws if msg is missing, and the reply then ends in the
							// catch with neither a retry nor a finish.
							json.getString("msg");
							if (code == 1) {
								showToast("取件成功");
								// 31 is the result SendReceive checks for request 30 before
								// reloading its list.
								setResult(31);
								finish();
							} else {
								// count starts at 0 from the button press, and each reply other
								// than code 1 increments it and resends. Replies at count 0, 1 and
								// 2 retry, and the reply at count 3 closes the screen, so at most
								// four confirmation requests are sent.
								if (count < 3) {
									count++;
									confirmReceived();
								} else {
									// Once the retries run out, the screen closes exactly as it
									// does on success.
									showToast("取件成功");
									setResult(31);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
