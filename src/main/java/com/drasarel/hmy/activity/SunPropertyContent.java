/*
 * Shows one sun-property item in detail. onCreate binds the title, time and content views and
 * wires the back button, then InData reads the item id from the launching intent and requests that
 * item over HTTP. The response callback fills the three text views from the JSON "data" object, or
 * shows a toast on a network or parse failure. InData sets the id field before
 * getSunPropertyContent reads it, so that order must hold.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.SunPropertyAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.SunPropertyInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//阳光物业详细信息页面

public class SunPropertyContent extends BaseActivity {
	Button top_left;
	TextView property_tv_title;
	TextView property_tv_time;
	TextView property_tv_content;
	@SuppressWarnings("unused")
	SunPropertyAdapter adapter;
	@SuppressWarnings("unused")
	List<SunPropertyInfo> data;
	TextView top_title;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_page_head);
		findID();
		Listener();
		InData();
	}
	@Override
	protected void findID() {
		super.findID();
		top_title = (TextView)findViewById(R.id.top_title);
		top_left = (Button)findViewById(R.id.top_left);
		top_left.setOnClickListener(this);
		property_tv_title = (TextView)findViewById(R.id.title);
		property_tv_time = (TextView)findViewById(R.id.time);
		property_tv_content = (TextView)findViewById(R.id.content);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			this.finish();
			break;
		}
	}
	@Override
	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
	}
	@Override
	public void InData() {
		super.InData();
		top_title.setText("阳光物业");
		id = this.getIntent().getExtras().getString("id");
		setShareValue(id,"1");
		setCommit();
		System.out.print("当前传递过来的ID是"+id+"______");
		getSunPropertyContent();
	}
	/**
	 * Sends a GET to DATA_PORT plus "/list/income" with the id as a query parameter. The response
	 * handler is created here on the UI thread, so its callbacks can update the views directly.
	 */
	public void getSunPropertyContent(){
		RequestParams Params = new RequestParams();
		Params.put("id", id);
		Constants.httpClient.get(Constants.DATA_PORT+"/list/income",Params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败——————");
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println("____________当前的网络数据是"+arg0);
				try {
					// Expects a body like {"data":{"title":..,"content":..,"time":..}}. If "time"
					// is missing, title and content are already set when the JSONException is
					// caught, and the exception text is shown in a toast.
					JSONObject json = new JSONObject(arg0).getJSONObject("data");
					property_tv_title.setText(json.getString("title"));
					property_tv_content.setText(json.getString("content"));
					property_tv_time.setText(json.getString("time"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(e.toString());
				}
			}
		});
	}
}
