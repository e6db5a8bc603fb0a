/*
 * Shows the first group buy of the community as a set of pages. Each onResume requests the list
 * (reply type 1). The first groupon_id is kept from it, and the details (type 2) and product list
 * (type 3) are then requested; both replies arrive in RETURN_Data. The details fill the
 * description page, which is always the first page, and each product adds a page whose tap opens
 * Buygoodsview with that product's JSON. A non-cancelled result from Buygoodsview closes this page
 * and hands the code to the caller.
 */
package com.drasarel.hmy.customers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 团购详情：取小区团购列表中的第一个团购，第一页是团购说明，之后每个商品一页，点商品去参团
 */
public class CustomersDetails extends BaseActivity {
	private TextView cd_title, cd_fbtime;
	private TextView tg_dz, tg_sm, tg_sxsj, tg_xxsj;
	private ViewPager tabpager;// 卡片区域
	/**
	 * Inflated once in findID and put back as page 0 on every rebuild, so the details texts
	 * survive a new product list.
	 */
	private View descriptionView;// 团购说明页
	private List<View> mListViews;// 每张卡片的页面
	private int index;
	private String groupon_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the first reply, since the type 3 branch clears and refills it.
		mListViews = new ArrayList<View>();
		setContentView(R.layout.activity_customersdetails);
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
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("团购");
		cd_title = (TextView) findViewById(R.id.cd_title);
		cd_fbtime = (TextView) findViewById(R.id.cd_fbtime);
		tabpager = (ViewPager) findViewById(R.id.tabpager);
		descriptionView = View.inflate(this, R.layout.view_buydescription, null);
		tg_dz = (TextView) descriptionView.findViewById(R.id.tg_dz);
		tg_sm = (TextView) descriptionView.findViewById(R.id.tg_sm);
		tg_sxsj = (TextView) descriptionView.findViewById(R.id.tg_sxsj);
		tg_xxsj = (TextView) descriptionView.findViewById(R.id.tg_xxsj);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从参团页返回时重新取，参团人数随之更新
		Constants.httpMain.getBuylist(this);
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		switch (apiType) {
		case 1:// 团购列表
			JSONArray list = JSON.parseArray(Tool.getJsonDataArray(value));
			if (list == null || list.size() == 0) {
				showToast("暂无团购");
				break;
			}
			// Only the first group buy is shown; the others in the list are ignored.
			groupon_id = list.getJSONObject(0).getString("groupon_id");
			Constants.httpMain.getBuymoredetails(this, groupon_id);
			Constants.httpMain.getBuyProductList(this, groupon_id);
			break;
		case 2:// 团购详情
			JSONObject info = JSON.parseObject(Tool.getJsonDataObject(value));
			cd_title.setText(info.getString("subject"));
			// A missing time reads as 0 and shows as the epoch day.
			cd_fbtime.setText(getDate(info.getLongValue("deploy_time")));
			tg_dz.setText(info.getString("address"));
			tg_sm.setText(Html.fromHtml(info.getString("content")));
			tg_sxsj.setText(getDate(info.getLongValue("start_time")));
			tg_xxsj.setText(getDate(info.getLongValue("end_time")));
			break;
		case 3:// 商品列表
			JSONArray products = JSON.parseArray(Tool.getJsonDataArray(value));
			// The current page is remembered so that a reload after returning from Buygoodsview
			// keeps the user on the same page. ViewPager limits it to the new page count: index 4
			// with only three products left becomes index 3, the last page.
			int current = tabpager.getCurrentItem();
			mListViews.clear();
			mListViews.add(descriptionView);
			for (int i = 0; i < products.size(); i++) {
				// Declared final so that each page's click listener keeps its own product.
				final JSONObject product = products.getJSONObject(i);
				View page = View.inflate(this, R.layout.commentitem, null);
				ImageView comment_item_iv1 = (ImageView) page.findViewById(R.id.comment_item_iv1);
				TextView comment_item_tv1 = (TextView) page.findViewById(R.id.comment_item_tv1);
				ImageLoader.getInstance().displayImage(product.getString("img1_save_name"), comment_item_iv1);
				comment_item_tv1.setText(product.getString("product_name") + "  "
						+ product.getString("discount_price") + "元");
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("index", index);
						// groupon_id is read when the page is tapped, so it is the value set by
						// the latest list reply.
						bundle.putString("groupon_id", groupon_id);
						bundle.putString("product", product.toJSONString());
						Intent intent = new Intent(CustomersDetails.this, Buygoodsview.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				});
				mListViews.add(page);
			}
			// A new adapter is set each time because the page list was rebuilt in place.
			tabpager.setAdapter(new CustomersDetailsAdapter(mListViews));
			tabpager.setCurrentItem(current);
			break;
		}
	}

	/** 毫秒数转为日期 */
	private String getDate(long time) {
		// Formats the milliseconds as year-month-day in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
}
