/*
 * Lists one shop's products from the server, lets the user follow or unfollow the shop, and
 * filters the list by category through a popup. onCreate reads the shop's extras before findID,
 * because findID displays shop_name and img1_save_name. Every server reply arrives in RETURN_Data
 * and is routed by type: product lists fill the ListView, category lists build the popup's button
 * rows and open it, and favourite replies switch the follow display and the gz flag. Tapping a
 * product opens OnlineOrdersGoodsDetail for result, and any result that is not cancelled closes
 * this screen as well.
 */
package com.drasarel.hmy.orders;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.adapter.OnlineOrdersGoods_adapter;
import com.drasarel.hmy.orders.info.OnlineOrdersGoods_Info;
import com.drasarel.hmy.orders.info.StoreCategories_Info;
import com.drasarel.hmy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrdersGoods extends BaseActivity {
	public static final int TYPE_REMOVE_FAV = 1;
	public static final int TYPE_ADD_FAV = 2;
	public static final int TYPE_LIST_PRODUCT = 3;
	public static final int TYPE_LIST_PRODUCT_TYPE = 4;
	public OnlineOrdersGoods_adapter adapter;
	public List<OnlineOrdersGoods_Info> data;
	public Intent intent;
	private LinearLayout nodata_lin;
	public ListView listview;
	private PopupWindow popupWindow;
	private View popupView;
	private LinearLayout pop_main;
	private LinearLayout add_view;
	private Button search;
	private Button sd_sc;
	private TextView sd_title;
	private TextView sd_content;
	private LinearLayout sc_lin;
	private TextView sd_sc_type;
	private Button attention_stop;
	private Button attention_commodity;
	private EditText edit_text;
	private int index;
	private ImageView og_img;
	private String img1_save_name;
	private Class<?> cls;
	private ImageView tx_img;
	private RelativeLayout rl_img;
	private String shop_id;
	private String shop_name;
	/**
	 * Whether the shop is shown as followed. Only favourite replies change it, so a tap on the
	 * follow row sends the request that matches the last reply, not the last tap.
	 */
	private boolean gz=false;
	/**
	 * Categories from the last category reply; addbuttontype listeners index into this list at
	 * click time.
	 */
	private List<StoreCategories_Info> scdata;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineordersgoods);
		Bundle bundle = getIntent().getExtras();
		// index is only forwarded, to button_bj and to the detail screen; cart_id is read from the
		// same intent later, in onItemClick.
		index = bundle.getInt("index");
		shop_id = bundle.getString("shop_id");
		shop_name = bundle.getString("shop_name");
		img1_save_name = bundle.getString("img1_save_name");
		findID();
		Listener();
		InData();
		button_bj(index);
	}
	

	@Override
	protected void findID() {
		super.findID();
		listview = (ListView) findViewById(R.id.listview);
		nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);
		top_orders.setVisibility(View.VISIBLE);
		top_type.setVisibility(View.VISIBLE);
		//商品类型
		popupView = View.inflate(this, R.layout.pop_onlineordersotores, null);
		pop_main =(LinearLayout) popupView.findViewById(R.id.pop_main);
		pop_main.setOnClickListener(this);
		add_view=(LinearLayout) popupView.findViewById(R.id.add_view);
		attention_stop=(Button) popupView.findViewById(R.id.attention_stop);
		attention_stop.setOnClickListener(this);
		attention_commodity=(Button) popupView.findViewById(R.id.attention_commodity);
		attention_commodity.setOnClickListener(this);
		edit_text=(EditText) popupView.findViewById(R.id.edit_text);
		search=(Button) popupView.findViewById(R.id.search);
		search.setOnClickListener(this);
		sd_title=(TextView) findViewById(R.id.sd_title);
		sd_title.setText(shop_name);
		sd_content = (TextView) findViewById(R.id.sd_content);
		sd_content.setText(shop_name);
		sc_lin=(LinearLayout) findViewById(R.id.sc_lin);
		sd_sc=(Button) findViewById(R.id.sd_sc);
		sd_sc_type = (TextView) findViewById(R.id.sd_sc_type);
		og_img = (ImageView) findViewById(R.id.og_img);
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_img
				.getLayoutParams();
		// The image block height is 60% of getWidth(); for example, a width of 1080 gives 648.
		params.height = (int) (getWidth() * 0.6);
		rl_img.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(img1_save_name, og_img);
		tx_img = (ImageView) findViewById(R.id.tx_img);
		
	}
	
	@Override
	protected void Listener() {
		super.Listener();
		listview.setOnItemClickListener(this);
		sc_lin.setOnClickListener(this);
	}

	private void showPopup() {
		// The cached and the network reply both come here; the popup opens once.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(top_type, 1, -10);
	}
	@Override
	public void InData() {
		super.InData();
		top_title.setText("生活周边");
		//请求商品列表
		Constants.httpMain.getProductInformationList(this,shop_id,"0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sc_lin:
			// Sends the request that reverses the followed state currently shown.
			if(gz){
				Constants.httpMain.getCancelFavoriteStores(this,shop_id);
			}else{
				Constants.httpMain.getFavoriteStores(this,shop_id);
			}
			break;
		case R.id.top_type:
			//请求商品类型
			Constants.httpMain.getProductInformationListType(this,shop_id);
			break;
		case R.id.pop_main:
			popupWindow.dismiss();
			break;
		case R.id.search:
			edit_text.getText().toString();
			popupWindow.dismiss();
			break;
		case R.id.addbutton_First:
			
			popupWindow.dismiss();
			break;
		case R.id.addbutton_Second:
			
			popupWindow.dismiss();
			break;
		case R.id.addbutton_Third:
			
			popupWindow.dismiss();
			break;
		case R.id.addbutton_Fourth:
			
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		// arg2 indexes data directly, which is the list set by the most recent product reply.
		OnlineOrdersGoods_Info info =  data.get(arg2);
		Bundle extras = new Bundle();
		extras.putInt("index", index);
		extras.putString("product_id", info.product_id);
		extras.putString("shop_id", info.shop_id);
		// cart_id is copied from this screen's own intent and passed on unchanged.
		extras.putString("cart_id", getIntent().getExtras().getString("cart_id"));
		Intent intent = new Intent(this,OnlineOrdersGoodsDetail.class);
		intent.putExtras(extras);
		startActivityForResult(intent,0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancelled is handed up to this screen's caller and also closes
		// this screen.
		if(resultCode!=RESULT_CANCELED){
			setResult(resultCode);
			finish();
		}
	}
	@Override
	public void RETURN_Data(String data, int type,boolean isCache) {
		// isCache is never read, so a cached reply and a network reply can both arrive here for
		// one request.
		switch (type) {
		case TYPE_REMOVE_FAV:
			RETURN_CType(data);
			break;
		case TYPE_ADD_FAV:
			RETURN_Type(data);
			break;
		case TYPE_LIST_PRODUCT:
			RETURN_Data_ListProduct(data);
			break;
		case TYPE_LIST_PRODUCT_TYPE:
			RETURN_Value(data);
			break;
		default:
			break;
		}
	}

	public void RETURN_Data_ListProduct(String data){
		data = Tool.getJsonDataArray(data);
		// Each reply replaces data and gets a new adapter; an empty array hides the list and shows
		// nodata_lin instead.
		this.data = JSON.parseArray(data,OnlineOrdersGoods_Info.class);
		if (this.data.size() != 0) {
			adapter = new OnlineOrdersGoods_adapter(this, this.data);
			listview.setAdapter(adapter);
			listview.setVisibility(View.VISIBLE);
			
			if (nodata_lin != null) {
				nodata_lin.setVisibility(View.GONE);
			}
			
		} else {
			
			listview.setVisibility(View.GONE);
			if (nodata_lin != null) {
				nodata_lin.setVisibility(View.VISIBLE);
			}
			
		}
	}
    public void RETURN_Value(String data) {
    	// Clears the earlier rows so repeated category requests do not stack rows in the popup.
    	add_view.removeAllViews();
    	data = Tool.getJsonDataArray(data);
    	scdata = JSON.parseArray(data,StoreCategories_Info.class);
    	System.out.println("scdata-"+scdata.size());
    	// One row of four buttons per four categories, the last row holding the remainder.
    	for (int i = 0; i < (scdata.size() + 3) / 4; i++) {
    		View v = ((LayoutInflater) getApplication().getSystemService(
    				getApplication().LAYOUT_INFLATER_SERVICE)).inflate(
    				R.layout.pop_onlineordersotores_addview, null);
    		Button addbutton_First = (Button) v.findViewById(R.id.addbutton_First);
    		Button addbutton_Second = (Button) v.findViewById(R.id.addbutton_Second);
    		Button addbutton_Third = (Button) v.findViewById(R.id.addbutton_Third);
    		Button addbutton_Fourth = (Button) v.findViewById(R.id.addbutton_Fourth);
    		ArrayList<Button> bdata = new ArrayList<Button>();
    		bdata.add(addbutton_First);
    		bdata.add(addbutton_Second);
    		bdata.add(addbutton_Third);
    		bdata.add(addbutton_Fourth);
    		// The second bound stops at the last category. With 6 categories, row 1 fills only j 0
    		// and 1 (categories 4 and 5), and its other two buttons keep their layout visibility.
    		for (int j = 0; j < bdata.size() && i * 4 + j < scdata.size(); j++) {
    			Button button = bdata.get(j);
    			button.setOnClickListener(new addbuttontype(i * 4 + j));
    			button.setText(scdata.get(i * 4 + j).type_name);
    			button.setVisibility(View.VISIBLE);
    		}
    		add_view.addView(v);
    	}
    	
		// Opens the popup only after all rows are added; showPopup skips the call if it is already
		// showing.
		showPopup();
	}

    /**
     * Click listener that keeps one category's position in scdata.
     */
    class addbuttontype implements android.view.View.OnClickListener {
        private int index;
        public addbuttontype(int index) {
        	this.index = index;
        }
		@Override
		public void onClick(View v) {
			//请求数据
			Constants.httpMain.getProductInformationList(OnlineOrdersGoods.this,shop_id ,scdata.get(index).type_id);
			popupWindow.dismiss();
		}
	}
    
	/**
	 * Reply to a follow request: shows the shop as followed, and the next tap will unfollow.
	 */
	public void RETURN_Type(String data) {
		 //已关注
		 sd_sc.setBackgroundResource(R.drawable.order_following);
		 sd_sc_type.setText("已关注");
		 gz = true;
	 }
	
	 /**
	  * Reply to an unfollow request: shows the shop as not followed, and the next tap will follow.
	  */
	 public void RETURN_CType(String data) {
		//未关注
		 sd_sc.setBackgroundResource(R.drawable.order_follow);
		 sd_sc_type.setText("未关注");
		 gz = false;
	}
}
