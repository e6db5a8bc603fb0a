/*
 * Shows one feedback entry belonging to the user. InData reads the id extra, sets the heading and
 * calls getMyContent, which requests that record by id and copies its title, content and
 * append_time into the views on success. Clicks go to the base class first, then the back button
 * closes the screen.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnerAspirationsMy extends BaseActivity {

	/**
	 * 字段
	 */
	TextView top_title, title, time, content, feedback;
	Button top_left;
	private String user_id, id;
	LinearLayout ll_my_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_page_head);
		findID();
		Listener();
		InData();
	}

	/**
	 * 加载控件
	 */
	protected void findID() {
		super.findID();
		top_title = (TextView) findViewById(R.id.top_title);
		top_left = (Button) findViewById(R.id.top_left);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
	}

	/**
	 * 添加监听
	 */
	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void InData() {
		super.InData();
		top_title.setText("我的心声");
		// The id extra must be present, since getMyContent sends it as the only request parameter.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		System.out.print("当前传递过来的ID是" + id + "______");
		getMyContent();
	}

	/**
	 * 处理点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item clicks are passed to the base class unchanged.
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * 处理点击监听
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		}
	}

	/**
	 * 获取网络数据
	 */
	public void getMyContent() {
		RequestParams Params = new RequestParams();
		Params.put("id", id);
		// The reply is expected to hold the record under a data object with title, content and
		// append_time strings.
		Constants.httpClient.get(Constants.DATA_PORT + "/find_one/feedback", Params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("连接失败——————");
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						System.out.println("_________________________________当前的网络数据是"
								+ response);
						try {
							JSONObject json = new JSONObject(response);
							System.out
									.print("\u5f53\u524d\u7f51\u7edc\u64cd\u4f5c\u6210\u529f\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
							title.setText(json.getJSONObject("data")
									.getString("title"));
							content.setText(json.getJSONObject("data").getString(
									"content"));
							time.setText(json.getJSONObject("data").getString("append_time"));
						} catch (JSONException e) {
							// If any of those keys is missing, the exception text is shown as a
							// toast and the views keep their earlier text.
							e.printStackTrace();
							showToast(e.toString());
						}
					}
				});
	}
}
