/*
 * Shows one property bill and lets an unpaid one be paid. InData requests the details for cost_id,
 * and RETURN_Data renders them and shows the two payment buttons only for an unpaid bill. A button
 * click records pay_flag and sends the payment request, and the payment reply triggers a fresh
 * detail request so the status and buttons update.
 */
package com.drasarel.hmy.universal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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
 * 物业缴费详情：账单内容，未缴费时可在线支付或现场缴费
 */
public class DetailspagelayoutSecondly extends BaseActivity {
	private TextView tv_title, adp_time, wyjf_cost, wyjf_count;
	private WebView webview_show;
	private Button paypal_payment, site_payment;
	private int index;
	private String cost_id;
	private String pay_flag;// 1 在线支付，2 现场缴费

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailspagelayoutsecondly);
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
		cost_id = getIntent().getExtras().getString("cost_id");
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("物业缴费");
		tv_title = (TextView) findViewById(R.id.tv_title);
		adp_time = (TextView) findViewById(R.id.adp_time);
		wyjf_cost = (TextView) findViewById(R.id.wyjf_cost);
		wyjf_count = (TextView) findViewById(R.id.wyjf_count);
		webview_show = (WebView) findViewById(R.id.webview_show);
		paypal_payment = (Button) findViewById(R.id.paypal_payment);
		site_payment = (Button) findViewById(R.id.site_payment);
	}

	@Override
	protected void Listener() {
		super.Listener();
		paypal_payment.setOnClickListener(this);
		site_payment.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		Constants.httpMain.getPropertyPaymentDetails(this, cost_id);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the two payment ids are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.paypal_payment:// 在线支付
			// Stored in a field because the reply in RETURN_Data has no other way to tell which
			// button was pressed.
			pay_flag = "1";
			Constants.httpMain.getPropertyPayment(this, cost_id, pay_flag);
			break;
		case R.id.site_payment:// 现场缴费
			pay_flag = "2";
			Constants.httpMain.getPropertyPayment(this, cost_id, pay_flag);
			break;
		}
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// Every other apiType is treated as the payment reply.
		if (apiType == 2) {// 账单详情
			Detailspage_Info info = JSON.parseObject(
					Tool.getJsonDataObject(value), Detailspage_Info.class);
			tv_title.setText(info.subject);
			// create_time is read as epoch milliseconds and formatted in the device's time zone.
			adp_time.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(info.create_time)));
			wyjf_cost.setText(info.total_money + "元");
			wyjf_count.setText(info.status_name);
			webview_show.loadDataWithBaseURL(null, info.content, "text/html",
					"utf-8", null);
			// status_id 为 0 是未缴费
			int visibility = "0".equals(info.status_id) ? View.VISIBLE : View.GONE;
			// Hiding both buttons once the bill is paid keeps a settled bill from being sent
			// again.
			paypal_payment.setVisibility(visibility);
			site_payment.setVisibility(visibility);
		} else if (!isCache) {// 缴费，缓存中的旧结果不算
			// The toast text follows pay_flag, and the detail is then requested again so the new
			// status_name and button visibility appear.
			showToast("1".equals(pay_flag) ? "缴费成功" : "已登记，请到物业现场缴费");
			Constants.httpMain.getPropertyPaymentDetails(this, cost_id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-cancelled results from child screens are passed up and this screen closes.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
}
