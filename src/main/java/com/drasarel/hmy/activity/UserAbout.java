/*
 * Loads the "About us" page into a WebView; the query string carries the stored version_flag,
 * Constants.flag and Constants.app_version_no.
 */
package com.drasarel.hmy.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

public class UserAbout extends BaseActivity {
	private WebView webView;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userabout);

		// initIntent runs first, so index is set before button_bj uses it.
		initIntent();
		findID();
		Listener();
		InData();

		button_bj(index);
	}

	protected void findID() {
		super.findID();
		String url = "http://m.app-portal.example/app/about.php?";
		top_title.setText("关于我们");
		webView = (WebView) findViewById(R.id.webView_userabout);
		// Refreshes Constants.version_flag from the shared values before it is put into the URL.
		Constants.version_flag = getShareValue("version_flag");
		Log.v("bypx", Constants.version_flag);
		webView.loadUrl(url + "version_flag=" + Constants.version_flag + "&"
				+ "app_flag=" + Constants.flag + "&" + "version_no="
				+ Constants.app_version_no);

	}

	protected void Listener() {
		super.Listener();
	}

	protected void initIntent() {
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
	}

	public void InData() {
		super.InData();
	}

	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Looks up a drawable named "img_ewm_" plus Constants.flag; getIdentifier returns 0 when no
	 * such drawable exists.
	 */
	private int getQRCodeImg() {
		Resources res = getResources();
		return res.getIdentifier("img_ewm_" + Constants.flag, "drawable",
				getPackageName());
	}
}
