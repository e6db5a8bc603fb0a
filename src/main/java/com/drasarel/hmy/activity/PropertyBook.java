/*
 * Shows the property company's contact list for the stored community. A header row is added, and
 * the list starts empty until the propertyContact/list request succeeds and replaces the adapter
 * with the parsed contacts. Tapping a contact dials its mobile number, or shows a toast when it is
 * empty.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.PropertyBookAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.PropertyBookInfo;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.view.PropertyBookHeadView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyBook extends BaseActivity {

	private Button top_back;
	private TextView top_title;

	private PropertyBookAdapter adapter;

	private ListView list;

	private int index;

	private List<PropertyBookInfo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_book);
		// The list must exist before InData, because the first adapter is built from it.
		data = new ArrayList<PropertyBookInfo>();
		findID();
		Listener();
		InData();
		// The launch extras must carry a bundle; index is passed on to button_bj.
		index = getIntent().getExtras().getInt("index");
		button_bj(index);
	}

	/*********************************************************************
	 * 
	 * @category 获取社区物业公司通讯录数据
	 * 
	 */
	public void getPropertyBookList() {
		String[] key = { "biotope_id" };
		// The query uses the stored community_id, sent under the name biotope_id.
		String[] value = { getShareValue("community_id") };
		RequestParams params = HttpMain.MapValue(key, value);
		Constants.httpClient.get(Constants.DATA_URL + "propertyContact/list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败");
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					// On success, both the data field and the adapter are replaced with the parsed
					// contacts.
					if (success) {
						String arrayString = Tool.getJsonDataArray(arg0);
						System.out.println("获取到的数据——————" + arg0);
						data = JSON.parseArray(arrayString, PropertyBookInfo.class);
						adapter = new PropertyBookAdapter(PropertyBook.this, data);
						list.setAdapter(adapter);
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void findID() {
		super.findID();
		top_back = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		list = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void Listener() {
		super.Listener();
		top_back.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		PropertyBookHeadView head = new PropertyBookHeadView(PropertyBook.this, R.layout.view_property_book_head);
		// The header is added before setAdapter, which older ListView versions require.
		list.addHeaderView(head.getView());
		top_title.setText("通讯录");
		// The request runs asynchronously, so the adapter set just below shows the empty list
		// until onSuccess replaces it.
		getPropertyBookList();
		adapter = new PropertyBookAdapter(PropertyBook.this, data);
		list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第0项是列表头
		if (position < 1) {
			return;
		}
		// getItemAtPosition allows for the header, so a given position maps to the right contact.
		PropertyBookInfo info = (PropertyBookInfo) parent.getItemAtPosition(position);
		if (!TextUtils.isEmpty(info.contact_mobile)) {
			Tool.Call(PropertyBook.this, info.contact_mobile);
		} else {
			showToast("对不起，手机号码为空");
		}
	}

	/**
	 * Replaces only the adapter and leaves the data field unchanged; item clicks read the row
	 * from the adapter shown.
	 */
	public void setData(List<PropertyBookInfo> data) {
		adapter = new PropertyBookAdapter(PropertyBook.this, data);
		list.setAdapter(adapter);
	}

	public List<PropertyBookInfo> getData() {
		return data;
	}

}
