/*
 * Shows a web page inside the app. onCreate reads the title, url and tab index from the starting
 * intent, binds the views, then sets the title, turns on JavaScript and loads the url, with a bar
 * that follows loading progress. The extras must be read before InData, which uses title and url,
 * and button_bj then marks the tab given by index.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasarel.hmy.R;
import com.drasarel.hmy.view.WebProgressBar;

/**
 * 网页详情. Loads extra url under the title extra title; index selects the bottom tab.
 */
public class ShowDetail extends BaseActivity {
	private WebView webView;
	private WebProgressBar progressBar;
	private String title, url;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showdetail);

		initIntent();
		findID();
		Listener();
		InData();

		button_bj(index);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		// The activity must be started with extras: without them getExtras returns null and the
		// next line throws.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		url = bundle.getString("url");
		index = bundle.getInt("index");
	}

	@Override
	protected void findID() {
		super.findID();
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (WebProgressBar) findViewById(R.id.detail_webprogressbar);
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 the bar hides, and any lower value, such as 35 when another link starts
				// loading, shows it again.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		// Links open in this page rather than in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
