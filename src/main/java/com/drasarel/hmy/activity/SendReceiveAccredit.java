/*
 * Authorizes the stored mobile against the box service in a WebView and brings the resulting token
 * back into the app. SetHtml loads the pre-auth page with the mobile and api key and exposes
 * JSInterface to the page as yibao. When the page calls getResult, the token is saved and
 * SendReceive replaces this screen. When the stored mobile is empty, only a registration notice is
 * shown.
 */
package com.drasarel.hmy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class SendReceiveAccredit extends BaseActivity {

	private WebView webView;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive_accredit);
		findID();
		Listener();
		initIntent();
		InData();
		// index only feeds button_bj, so reading it after InData does not affect the page load.
		index = getIntent().getIntExtra("index", 0);
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		webView = (WebView) findViewById(R.id.webview);
		top_title.setText("鸟箱收件");
	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	public void onClick(View view) {
		super.onClick(view);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
	}

	@Override
	public void InData() {
		super.InData();
		SetHtml();
	}

	private void SetHtml() {
		String mobile = getShareValue("mobile");
		webView.getSettings().setJavaScriptEnabled(true);
		// The interface is added before any page loads so the page's script can find the yibao
		// object.
		webView.addJavascriptInterface(new JSInterface(), "yibao");
		if ("".equals(mobile)) {
			webView.loadDataWithBaseURL(null, "当前用户未注册，请先注册。", "text/html", "utf-8", null);
		} else {
			// Clears any earlier content before the authorization URL loads.
			webView.loadData("", "text/html", null);
			webView.loadUrl(Constants.NIAO_PORT + "/appUserAuth/preAuth.shtml?mobile=" + mobile + "&api_key="
					+ Constants.api_key);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}
			});
		}

		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		});
	}

	class JSInterface {

		// Called from the page with the auth token once authorization completes
		@JavascriptInterface
		public void getResult(String html) {
			// The token is stored under authToken, the key SendReceive reads when opening a detail
			// screen. This method runs on the WebView's bridge thread rather than the UI thread.
			setShareValue("authToken", html);
			setCommit();
			Intent intent = new Intent(SendReceiveAccredit.this, SendReceive.class);
			startActivity(intent);
			finish();
		}
	}

}
