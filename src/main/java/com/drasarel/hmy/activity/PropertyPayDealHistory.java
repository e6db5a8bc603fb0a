/*
 * Shows a past bill. InData reads the "id" extra and getpayContent sends a GET with that id and
 * the stored mobile number. A reply whose "msg" is "ok" fills the title, the price with a 元 suffix
 * and the time, stores the bill's content and reveals the scroll view. SetHtml then loads
 * property_detail.html into the WebView with a JavaScript bridge named "android". Through that
 * bridge the page reads the stored content and can close the activity. The content field links the
 * response handler to the bridge, so it must be set before the page is loaded.
 */
package com.drasarel.hmy.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.view.WebProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史账单
 *
 */
public class PropertyPayDealHistory extends BaseActivity {

	/**
	 * Built once when the activity is constructed, from Constants.DOWNLOAD_URL plus the page name.
	 */
	private String url = Constants.DOWNLOAD_URL + "property_detail.html";
	/**
	 * Null until a reply with "msg" "ok" arrives; it is written by the response handler and
	 * returned to the page by JSInterface.getContent.
	 */
	private String content;
	private WebView showDetail_webview;
	private WebProgressBar progressBar;

	/* 左按钮 */
	Button top_left;
	/* 标题 */
	private TextView top_title, tv_title, tv_time, wyjf_cost;
	private String id;
	private ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_deal_history);
		findID();
		Listener();
		InData();
	}

	@Override
    protected void findID() {
        super.findID();
        top_left = (Button) findViewById(R.id.top_left);
        top_title = (TextView) findViewById(R.id.top_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        wyjf_cost = (TextView) findViewById(R.id.wyjf_cost);
        sv = (ScrollView) findViewById(R.id.scrollView1);
        showDetail_webview = (WebView) findViewById(R.id.webview);
		progressBar = (WebProgressBar) findViewById(R.id.detail_webprogressbar);
    }

	@Override
    protected void Listener() {
        super.Listener();
        top_left.setOnClickListener(this);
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
	public void InData() {
		super.InData();
		top_title.setText("历史账单");
		// The id is read here rather than in initIntent; a launch intent without extras makes this
		// throw a NullPointerException.
		id = getIntent().getExtras().getString("id");
		getpayContent();
	}

	/**
	 * 获取数据
	 */
	public void getpayContent() {
		RequestParams Params = new RequestParams();
		Params.put("id", id);
		// The phone value is whatever getShareValue returns for the key "mobile".
		Params.put("phone", getShareValue("mobile"));
		Constants.httpClient.get(Constants.DATA_PORT + "/chare/get", Params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request shows nothing to the user, and the scroll view stays
						// hidden.
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json_object = new JSONObject(content);
							// A reply without "msg" or "data", or with a missing data field,
							// throws JSONException, which is caught below and shown as a toast.
							if (json_object.getString("msg").equals("ok")) {
								System.out.print("当前网络操作成功——————————————————————————");
								tv_title.setText(json_object.getJSONObject(
										"data").getString("title"));
								wyjf_cost.setText(json_object
										.getJSONObject("data").getString(
												"price")
										+ "元");
								// The outer class is named explicitly because the callback's own
								// content parameter hides the field.
								PropertyPayDealHistory.this.content = json_object.getJSONObject("data")
										.getString("content");
								tv_time.setText(json_object
										.getJSONObject("data").getString("time"));
								// The bill section becomes visible only after all its text views
								// have been filled.
								sv.setVisibility(View.VISIBLE);
								// SetHtml runs after content is stored, so a page that calls
								// getContent on load receives the bill text rather than null.
								SetHtml();
							} else {
								showToast("服务器维护。。。。。。");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(e.toString());
						}
					}
				});
	}


	private void SetHtml() {
		WebSettings webSettings = showDetail_webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		showDetail_webview.loadUrl(url);
		//设置progressbar
		showDetail_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				System.out.println(newProgress);
				// The bar is hidden at 100 and nothing shows it again, so later reloads run
				// without a visible bar.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		showDetail_webview.setWebViewClient(new WebViewClient() {
	            @Override
	            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
	                // Android默认的处理方式：拒绝无效证书
	                super.onReceivedSslError(view, handler, error);  
	            }  
	        });  
		// The page reaches the methods of JSInterface as android.getContent() and
		// android.onFinish(), and the bridge needs the JavaScript enabled above.
		showDetail_webview.addJavascriptInterface(new JSInterface(), "android");
		// The page is loaded again after the clients and the bridge are attached, so that this
		// load shows progress and has the android object available.
		showDetail_webview.loadUrl(url);
	}
	class JSInterface {
		@JavascriptInterface
		public String getContent() {
			// Returns null if the page asks before a successful reply has been stored.
			return content;
		}

		@JavascriptInterface
		public void showData(String id) {

		}

		/* 关闭按钮 */
		@JavascriptInterface
		public void onFinish() {
			finish();
		}
	}
}
