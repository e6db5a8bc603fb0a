/*
 * Collects a star rating and comment text and submits them through Constants.httpMain, as a shop
 * comment or a group-buy comment depending on the commentType extra. onCreate reads the extras
 * first, then binds the views, which also sets the default rating and keeps stars in step with the
 * rating bar. The submit button sends the current text and stars, and RETURN_Data shows a success
 * toast and closes the screen.
 */
package com.drasarel.hmy.universal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;

/**
 * 发表评论
 */
public class Sendcomment extends BaseActivity {

	private String groupon_id; // 团购ID
	private String product_id; // 商品ID
	private String shop_id;// 店铺ID
	private String commentType;// 评论类型
	private String remark;// 评论内容
	private String stars;// 评论等级
	private RatingBar ratingBar1;// 打分
	private EditText user_edit;
	private Button sure_button;
	private ImageView pf_img, pf_img_f, pf_img_s, pf_img_t;

	private ImageView user_img;
	private TextView user_title;
	private TextView user_addres;
	private TextView top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcomment);
		initIntent();
		findID();
		Listener();
		InData();
	}

	@Override
	protected void findID() {
		super.findID();

		// Default of five stars, sent as is if the user never touches the rating bar.
		stars = "5";
		user_img = (ImageView) findViewById(R.id.user_img);
		user_title = (TextView) findViewById(R.id.user_title);

		user_addres = (TextView) findViewById(R.id.user_addres);// 地址
		top_title = (TextView) findViewById(R.id.top_title);
		pf_img = (ImageView) findViewById(R.id.pf_img);
		pf_img_f = (ImageView) findViewById(R.id.pf_img_f);
		pf_img_s = (ImageView) findViewById(R.id.pf_img_s);
		pf_img_t = (ImageView) findViewById(R.id.pf_img_t);
		user_edit = (EditText) findViewById(R.id.user_edit);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		sure_button = (Button) findViewById(R.id.sure_button);
		top_title.setText("添加评论");

		ratingBar1
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast truncates the float rating, so a half-star value such as 3.5 is
						// sent as "3".
						stars = new StringBuilder(String.valueOf((int) rating))
								.toString();
					}
				});

	}

	@Override
	protected void Listener() {
		super.Listener();
		sure_button.setOnClickListener(this);
	}

	protected void initIntent() {
		super.initIntent();
		// onClick calls equals on commentType, so the starting intent must carry the commentType
		// extra.
		groupon_id = getIntent().getExtras().getString("groupon_id");
		product_id = getIntent().getExtras().getString("product_id");
		commentType = getIntent().getExtras().getString("commentType");
		shop_id = getIntent().getExtras().getString("shop_id");
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.sure_button:
			// The text is read at click time and sent as is, so an empty box sends an empty
			// remark.
			remark = user_edit.getText().toString();

			// Only the exact value "shop" sends shop_id; every other value sends groupon_id
			// instead, with the same product_id, stars and remark.
			if (commentType.equals("shop")) {

				Constants.httpMain.setShopComment(this, shop_id, product_id,
						stars, remark);
			} else {

				Constants.httpMain.setGrouponComment(this, groupon_id,
						product_id, stars, remark);
			}
			break;

		}
	}

	/**
	 * The arguments are not read; any reply routed here is treated as success and the screen
	 * closes.
	 */
	public void RETURN_Data(String value, int type, boolean flag) {
		showToast("评论成功");
		finish();
	}

}
