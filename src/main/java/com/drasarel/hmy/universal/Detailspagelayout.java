/*
 * Shows one announcement. The caller passes index, Bulletin_id, title and type in the intent
 * extras, onCreate requests the detail, and RETURN_Data fills the title, date and HTML body when
 * the reply arrives.
 */
package com.drasarel.hmy.universal;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.Detailspage_Info;
import com.drasarel.hmy.tool.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公告详情：标题、发布时间、HTML 内容
 */
public class Detailspagelayout extends BaseActivity {
	private TextView tv_title, adp_time;
	private WebView webview_show;
	private int index;
	private String Bulletin_id, title, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailspagelayout);
		// The extras are read first because findID puts title in the header and InData needs
		// Bulletin_id and type.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		Bundle bundle = getIntent().getExtras();
		index = bundle.getInt("index");
		Bulletin_id = bundle.getString("Bulletin_id");
		title = bundle.getString("title");
		type = bundle.getString("type");
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText(title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		adp_time = (TextView) findViewById(R.id.adp_time);
		webview_show = (WebView) findViewById(R.id.webview_show);
	}

	@Override
	public void InData() {
		super.InData();
		// 失业救助的说明（type 为空串）在测试服务器上
		if ("".equals(type)) {
			Constants.httpMain.getAnnouncementDetails2(this, Bulletin_id);
		} else {
			Constants.httpMain.getAnnouncementDetails(this, Bulletin_id);
		}
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// Runs for cached and fresh replies alike, since isCache is not checked, and each call
		// overwrites the views.
		Detailspage_Info info = JSON.parseObject(Tool.getJsonDataObject(value),
				Detailspage_Info.class);
		tv_title.setText(info.subject);
		// deploy_time is taken as milliseconds since the epoch and shown as a date in the device's
		// time zone.
		adp_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				info.deploy_time)));
		// With a null base URL, relative links and images in the content have no base to resolve
		// against.
		webview_show.loadDataWithBaseURL(null, info.content, "text/html",
				"utf-8", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-cancelled result from a screen opened here is handed up to this screen's caller
		// and this screen closes, so the result travels back through the chain.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
}
