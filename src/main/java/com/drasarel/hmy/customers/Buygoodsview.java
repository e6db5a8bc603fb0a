/*
 * Shows one group-buy product and lets the user join, leave or comment. initIntent takes the
 * groupon id and the product JSON from the extras, InData fills in the name, prices and join
 * state, and every onResume fetches the comments. The join and cancel buttons send requests whose
 * replies come back through RETURN_Participantstobuy and RETURN_Cancelbuy, which adjust the local
 * count and swap the buttons. Comment replies come through RETURN_Data. A non-cancelled result
 * from Sendcomment closes this page and passes the result code to the caller.
 */
package com.drasarel.hmy.customers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.universal.Sendcomment;

import java.util.List;

/**
 * 团购商品：参团、取消参团、评论
 */
public class Buygoodsview extends BaseActivity {
	private TextView cd_t_title, cd_t_xj, cd_t_yj, cd_t_zs;
	private Button cd_t_button, cd_qx_tuan, cd_q_pl;
	private LinearLayout vuv_add_lin;// 评论列表
	/**
	 * Star image ids in order; a comment shows as many as its stars, at most five.
	 */
	private int[] pfnum = { R.id.pf_img, R.id.pf_img_f, R.id.pf_img_s,
			R.id.pf_img_t, R.id.pf_img_k };
	private int index;
	/**
	 * Kept locally and changed by one on each join or cancel reply, not read again from the
	 * server.
	 */
	private int vote_count;// 参团人数
	private String groupon_id, product_id;
	private JSONObject product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygoodsview);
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
		groupon_id = bundle.getString("groupon_id");
		// The product extra must be a JSON object string holding product_id, vote_count, is_vote
		// and the fields shown in InData.
		product = JSON.parseObject(bundle.getString("product"));
		product_id = product.getString("product_id");
		// A missing vote_count reads as 0.
		vote_count = product.getIntValue("vote_count");
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("团购");
		cd_t_title = (TextView) findViewById(R.id.cd_t_title);
		cd_t_xj = (TextView) findViewById(R.id.cd_t_xj);
		cd_t_yj = (TextView) findViewById(R.id.cd_t_yj);
		cd_t_zs = (TextView) findViewById(R.id.cd_t_zs);
		cd_t_button = (Button) findViewById(R.id.cd_t_button);
		cd_qx_tuan = (Button) findViewById(R.id.cd_qx_tuan);
		cd_q_pl = (Button) findViewById(R.id.cd_q_pl);
		vuv_add_lin = (LinearLayout) findViewById(R.id.vuv_add_lin);
	}

	@Override
	protected void Listener() {
		super.Listener();
		cd_t_button.setOnClickListener(this);
		cd_qx_tuan.setOnClickListener(this);
		cd_q_pl.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		cd_t_title.setText(product.getString("product_name"));
		cd_t_xj.setText(product.getString("discount_price") + "元");
		cd_t_yj.setText("原价" + product.getString("org_price"));
		showVote(product.getBooleanValue("is_vote"));
	}

	/** 已参团时只能取消，未参团时只能参团 */
	private void showVote(boolean isVote) {
		cd_t_zs.setText("已有" + vote_count + "人参团");
		cd_t_button.setVisibility(isVote ? View.GONE : View.VISIBLE);
		cd_qx_tuan.setVisibility(isVote ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 评论后返回也会重新取评论
		Constants.httpMain.getlistProductComments(this, groupon_id, product_id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cd_t_button:
			Constants.httpMain.getParticipantstobuy(this, groupon_id, product_id);
			break;
		case R.id.cd_qx_tuan:
			Constants.httpMain.getCancelbuy(this, groupon_id, product_id);
			break;
		case R.id.cd_q_pl:
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putString("groupon_id", groupon_id);
			bundle.putString("product_id", product_id);
			bundle.putString("commentType", "groupon");
			Intent intent = new Intent(this, Sendcomment.class);
			intent.putExtras(bundle);
			// Request code 0. onActivityResult below closes this page when the comment page
			// returns any result other than cancelled.
			startActivityForResult(intent, 0);
			break;
		}
	}

	public void RETURN_Participantstobuy(String value) {
		showToast("参团成功");
		// After joining when 12 people had joined, the text becomes 已有13人参团 and only the cancel
		// button shows; cancelling takes the count back to 12.
		vote_count++;
		showVote(true);
	}

	public void RETURN_Cancelbuy(String value) {
		showToast("已取消参团");
		vote_count--;
		showVote(false);
	}

	/** 商品评论 */
	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		List<ProductComments_Info> comments = JSON.parseArray(
				Tool.getJsonDataArray(value), ProductComments_Info.class);
		// 缓存和网络各回调一次，先清空再加
		vuv_add_lin.removeAllViews();
		for (ProductComments_Info comment : comments) {
			View view = View.inflate(this, R.layout.view_vuv_add_lin, null);
			((TextView) view.findViewById(R.id.pluser_name)).setText(comment.user_name);
			((TextView) view.findViewById(R.id.pluser_content)).setText(comment.remark);
			// Null stars count as 0. "3" shows three images and "7" is capped at five by the loop.
			// Text that is not a number makes parseInt throw.
			int stars = comment.stars == null ? 0 : Integer.parseInt(comment.stars);
			for (int j = 0; j < stars && j < pfnum.length; j++) {
				view.findViewById(pfnum[j]).setVisibility(View.VISIBLE);
			}
			vuv_add_lin.addView(view);
		}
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
