/*
 * Shows one product's details and lets the user pick a quantity, follow or unfollow the product,
 * and add it to a shop cart. onCreate reads index, product_id and shop_id from the launching
 * intent, binds the views and requests the product detail. Server replies come back through
 * RETURN_Data, which picks a handler by apiType. The detail handler fills the name, prices and
 * poster image and then requests the comments, whose handler builds the description and evaluation
 * tab views. The confirm button sends two requests in sequence: it creates a cart for shop_id and
 * the user, then adds product_id with the current sp_num quantity to the returned cart_id.
 */
package com.drasarel.hmy.orders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.ShoplistProductComments_Info;
import com.drasarel.hmy.orders.info.Diningway_Info;
import com.drasarel.hmy.orders.info.OnlineOrdersGoods_Info;
import com.drasarel.hmy.orders.view.ProductDescriptionView;
import com.drasarel.hmy.orders.view.UserEvaluationView;
import com.drasarel.hmy.pagemove.MainMyPosterView;
import com.drasarel.hmy.pagemove.MyPosterOnClick;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网上订餐商品详情
 * 
 * 
 */
public class OnlineOrdersGoodsDetail extends BaseActivity implements
		MyPosterOnClick {

	/**
	 * Request codes that RETURN_Data switches on; each code selects one response handler.
	 */
	public static final int TYPE_ADD_ITEM = 1;
	public static final int TYPE_DEL_FAV = 2;
	public static final int TYPE_ADD_FAV = 3;
	public static final int TYPE_GET_GOODS_DETAIL = 4;
	public static final int TYPE_GET_GOODS_COMMENTS = 5;

	private LinearLayout pd_layout;
	private LinearLayout uv_layout;
	private TextView productdescription;
	private TextView pd_image;
	private TextView userevaluation;
	private TextView uv_image;
	private ProductDescriptionView pdview;
	private UserEvaluationView ueview;
	private RelativeLayout rl_img;
	public MainMyPosterView myPosterView;
	public List<String> imgData;
	private LinearLayout ogd_add;
	public Button jc_left;
	public Button jc_center;
	public Button jc_right;
	public Button jc_sure;
	private TextView goods_name;
	private TextView goods_money;
	private TextView goods_yjmoney;
	private LinearLayout oogd_lin;
	private Button sd_sc;
	private TextView sd_sc_type;
	private OnlineOrdersGoods_Info info;
	private ShoplistProductComments_Info SPC_info;
	private Diningway_Info dinfo;
	/**
	 * Empty until a createCart reply succeeds; each later createCart reply overwrites it.
	 */
	private String cart_id = "";
	private int index;
	private String product_id;
	private String shop_id;
	/**
	 * Quantity shown in jc_center. It starts at 1, the minus button never takes it below 1, and
	 * the plus button has no upper limit.
	 */
	private int sp_num = 1;
	/**
	 * Follow state, false at start. It changes only in RETURN_Type and RETURN_DType, and it
	 * decides which request a tap on oogd_lin sends.
	 */
	private boolean gz = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineordersgoodsdetail);
		// The order matters: initIntent must run before InData, which sends product_id, and findID
		// must run before Listener, which registers the views that findID looked up.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		pd_layout = (LinearLayout) findViewById(R.id.pd_layout);
		productdescription = (TextView) findViewById(R.id.productdescription);
		pd_image = (TextView) findViewById(R.id.pd_image);

		uv_layout = (LinearLayout) findViewById(R.id.uv_layout);
		userevaluation = (TextView) findViewById(R.id.userevaluation);
		uv_image = (TextView) findViewById(R.id.uv_image);

		myPosterView = (MainMyPosterView) findViewById(R.id.main_posterView);
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_img
				.getLayoutParams();
		// The poster area is 60% of getWidth() tall; a width of 1080 gives 648. The same value is
		// stored in the shared static Constants.img_height.
		layoutParams.height = (int) (getWidth() * 0.6);
		Constants.img_height = (int) (getWidth() * 0.6);
		rl_img.setLayoutParams(layoutParams);

		ogd_add = (LinearLayout) findViewById(R.id.ogd_add);

		top_orders.setVisibility(View.VISIBLE);
		top_title.setText("生活周边");

		jc_left = (Button) findViewById(R.id.jc_left);
		jc_center = (Button) findViewById(R.id.jc_center);
		jc_right = (Button) findViewById(R.id.jc_right);
		jc_sure = (Button) findViewById(R.id.jc_sure);

		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_money = (TextView) findViewById(R.id.goods_money);
		goods_yjmoney = (TextView) findViewById(R.id.goods_yjmoney);
		oogd_lin = (LinearLayout) findViewById(R.id.oogd_lin);

		sd_sc = (Button) findViewById(R.id.sd_sc);
		sd_sc_type = (TextView) findViewById(R.id.sd_sc_type);
	}

	/**
	 * Runs only from RETURN_List, so info from the detail response is already set. The tab clicks
	 * in onClick use pdview and ueview, which exist only after this has run; before that they do
	 * nothing.
	 */
	private void AddView() {
		pdview = new ProductDescriptionView(this,
				R.layout.view_productdescription, info.desciption);
		ogd_add.removeAllViews();
		ogd_add.addView(pdview.getView());
		ueview = new UserEvaluationView(this, R.layout.view_userevaluation,
				SPC_info);
	}

	@Override
	protected void Listener() {
		super.Listener();
		pd_layout.setOnClickListener(this);
		uv_layout.setOnClickListener(this);
		jc_left.setOnClickListener(this);
		jc_center.setOnClickListener(this);
		jc_right.setOnClickListener(this);
		jc_sure.setOnClickListener(this);
		oogd_lin.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		// The launching intent must carry extras. Without them getExtras() returns null and these
		// lines throw.
		index = this.getIntent().getExtras().getInt("index");
		product_id = this.getIntent().getExtras().getString("product_id");
		shop_id = this.getIntent().getExtras().getString("shop_id");
		System.out.println("shop_id===" + shop_id);
	}

	@Override
	public void InData() {
		super.InData();
		// The list is created here, before the detail reply arrives, because
		// RETURN_Data_GetGoodsDetail clears and refills it.
		imgData = new ArrayList<String>();

		Constants.httpMain.getProductInformationDetail(this, product_id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jc_left:
			// At 1, pressing minus keeps the value at 1 and only rewrites the same text.
			if (sp_num > 1) {
				sp_num--;
			}
			jc_center.setText(sp_num + "");
			break;
		case R.id.jc_right:
			sp_num++;
			jc_center.setText(sp_num + "");
			break;
		// The selected tab's text turns green (0xff30a91e) and the other tab's text turns black.
		// The two indicator views swap visibility, and the content area is replaced by the chosen
		// view.
		case R.id.pd_layout:
			if (pdview == null) {
				break;
			}
			productdescription.setTextColor(0xff30a91e);
			userevaluation.setTextColor(Color.BLACK);
			pd_image.setVisibility(View.VISIBLE);
			uv_image.setVisibility(View.GONE);
			ogd_add.removeAllViews();
			ogd_add.addView(pdview.getView());
			break;
		case R.id.uv_layout:
			if (ueview == null) {
				break;
			}
			productdescription.setTextColor(Color.BLACK);
			userevaluation.setTextColor(0xff30a91e);
			uv_image.setVisibility(View.VISIBLE);
			pd_image.setVisibility(View.GONE);
			ogd_add.removeAllViews();
			ogd_add.addView(ueview.getView());
			break;
		// The icon and the gz flag do not change here. They change only when the follow or
		// unfollow reply reaches its handler.
		case R.id.oogd_lin:
			// 如果已关注
			if (gz) {
				Constants.httpMain.getDelFavoriteProducts(this, product_id);
			} else {
				Constants.httpMain.getFavoriteProducts(this, product_id);
			}
			break;
		case R.id.jc_sure:
			// createCart is keyed by the shop_id from the intent and the user_id from shared
			// values.
			String[] key = { "shop_id", "user_id" };
			String[] value = { shop_id, getShareValue("user_id") };
			RequestParams params = HttpMain.MapValue(key, value);
			System.out.println("params-" + params.toString());

			Constants.httpClient.get(Constants.DATA_URL + "shop/createCart",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showToast("连接失败！" + content);
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							System.out.println(response);
							try {
								JSONObject json = new JSONObject(response);
								if (json.getBoolean("success")) {
									// The data part of the reply is parsed into Diningway_Info,
									// and only its cart_id is used.
									dinfo = JSON.parseObject(Tool.getJsonDataObject(response),
											Diningway_Info.class);

									cart_id = dinfo.cart_id;

									// The add request is nested inside the createCart success, so
									// it runs only once a cart_id exists. sp_num is read when this
									// reply arrives, not when the button was tapped.
									String[] key = { "cart_id", "product_id",
											"quantity" };
									String[] value = { cart_id, product_id,
											sp_num + "" };
									RequestParams params = HttpMain.MapValue(
											key, value);
									System.out.println("params-"
											+ params.toString());
									Constants.httpClient.get(Constants.DATA_URL
											+ "shop/addProductToCart", params,
											new AsyncHttpResponseHandler() {

												@Override
												public void onFailure(
														Throwable error,
														String content) {
													super.onFailure(error,
															content);
													showToast("连接失败！"
															+ content);
												}

												@Override
												public void onSuccess(
														String response) {
													super.onSuccess(response);
													System.out
															.println(response);
													try {
														JSONObject json = new JSONObject(
																response);
														if (json.getBoolean("success")) {
															showToast("已加入订单中");
														} else {
															// When the server reports failure, its message field
															// is shown as a toast.
															showToast(json
																	.getString("message"));
														}
													} catch (JSONException e) {
														e.printStackTrace();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								} else {
									showToast(json.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onMyclick(int position) {
	}

	@SuppressWarnings("unused")
	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		switch (apiType) {
		case TYPE_ADD_ITEM:
			RETURN_Value(value);
			break;
		case TYPE_DEL_FAV:
			RETURN_DType(value);
			break;
		case TYPE_ADD_FAV:
			RETURN_Type(value);
			break;
		case TYPE_GET_GOODS_DETAIL:
			RETURN_Data_GetGoodsDetail(value);
			break;
		case TYPE_GET_GOODS_COMMENTS:
			RETURN_List(value);
			break;
		default:
			break;
		}
	}

	/**
	 * The first step of a chain: detail response, then the comments request, then RETURN_List,
	 * then AddView. imgData is refilled on each call, so the cached and the network reply show one
	 * picture, not two.
	 */
	public void RETURN_Data_GetGoodsDetail(String value) {
		info = JSON.parseObject(Tool.getJsonDataObject(value), OnlineOrdersGoods_Info.class);
		goods_name.setText(info.product_name);
		goods_money.setText(info.discount_price + "元");
		goods_yjmoney.setText("原价" + info.org_price + "元");
		imgData.clear();
		for (int i = 0; i < 1; i++) {
			imgData.add(info.img1_save_name);
		}
		myPosterView.setData(imgData, this, true, 5, getWidth(), this);
		Constants.httpMain.getshoplistProductComments(this, product_id);
	}

	public void RETURN_List(String value) {
		// The comments reply is stored in SPC_info, and AddView then builds both tab views from it
		// and from info.
		SPC_info = JSON.parseObject(Tool.getJsonDataObject(value),
				ShoplistProductComments_Info.class);
		AddView();
	}

	/**
	 * Shows the toast whatever the reply contains; value is not read.
	 */
	public void RETURN_Value(String value) {
		showToast("已加入订单中");
	}

	public void RETURN_Type(String value) {
		// Marks the product as followed, so the next tap on oogd_lin sends the unfollow request.
		gz = true;
		sd_sc.setBackgroundResource(R.drawable.order_following);
		sd_sc_type.setText("已关注");
	}

	public void RETURN_DType(String value) {
		// Marks the product as not followed, so the next tap on oogd_lin sends the follow request
		// again.
		gz = false;
		sd_sc.setBackgroundResource(R.drawable.order_follow);
		sd_sc_type.setText("未关注");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is passed up to this screen's caller, and this
		// screen closes.
		if (resultCode != RESULT_CANCELED) {
			this.setResult(resultCode);
			this.finish();
		}
	}

}
