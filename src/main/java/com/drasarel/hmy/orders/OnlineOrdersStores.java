/*
 * Lists nearby shops and offers a category popup that filters the list. Each onResume requests the
 * shop list with "0", and the list reply either fills the ListView through
 * OnlineOrdersStores_adapter or shows the empty-state layout. Tapping top_type requests the
 * categories. Their reply lays them out as rows of four buttons in the popup and opens it, and a
 * category button requests the list again with that category's type_id. Tapping a shop opens
 * OnlineOrdersGoods for a result, and any result that is not cancelled closes this screen as well.
 */
package com.drasarel.hmy.orders;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.adapter.OnlineOrdersStores_adapter;
import com.drasarel.hmy.orders.info.OnlineOrdersStores_info;
import com.drasarel.hmy.orders.info.StoreCategories_Info;
import com.drasarel.hmy.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 网上订餐商家列表
 * 
 * 
 */
public class OnlineOrdersStores extends BaseActivity {
	public Intent intent;
	private Class<?> cls;
	/**
	 * Read from the intent extras, passed to button_bj, and forwarded as "index" to the shop
	 * screen.
	 */
	private int index;

	/**
	 * Replaced in full by each list reply. onItemClick indexes into it, so it must be the same
	 * list the adapter was given.
	 */
	public List<OnlineOrdersStores_info> data;
	public ListView listview;
	public OnlineOrdersStores_adapter adapter;
	/**
	 * Reply codes for RETURN_Data. Codes 1 and 3 both go to RETURN_Value.
	 */
	public static final int TYPE_GET_STORE_CATE = 1;
	public static final int TYPE_GET_STORE_LIST = 2;
	public static final int TYPE_GET_STORE_TYPE = 3;

	private LinearLayout nodata_lin;

	private PopupWindow popupWindow;
	private View popupView;
	private LinearLayout pop_main;
	private LinearLayout add_view;
	private Button attention_stop;
	private Button attention_commodity;
	private EditText edit_text;
	private Button search;
	/**
	 * The categories from the last RETURN_Value. Each addbuttontype reads its entry from here by
	 * index.
	 */
	private List<StoreCategories_Info> scdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_universallist);
		index = this.getIntent().getExtras().getInt("index");
		data = new ArrayList<OnlineOrdersStores_info>();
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
		// The popup content is inflated once and reused by every PopupWindow that showPopup
		// creates. RETURN_Value clears and refills its add_view.
		popupView = View.inflate(this, R.layout.pop_onlineordersotores, null);
		pop_main = (LinearLayout) popupView.findViewById(R.id.pop_main);
		pop_main.setOnClickListener(this);
		add_view = (LinearLayout) popupView.findViewById(R.id.add_view);
		attention_stop = (Button) popupView.findViewById(R.id.attention_stop);
		attention_stop.setOnClickListener(this);
		attention_commodity = (Button) popupView
				.findViewById(R.id.attention_commodity);
		attention_commodity.setOnClickListener(this);
		edit_text = (EditText) popupView.findViewById(R.id.edit_text);
		search = (Button) popupView.findViewById(R.id.search);
		search.setOnClickListener(this);
		LinearLayout needauth = (LinearLayout) findViewById(R.id.needauth);
		needauth.setVisibility(View.GONE);
		
	}

	@Override
	protected void Listener() {
		super.Listener();
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from a shop screen, and replaces any list
		// that was loaded with a category's type_id.
		Constants.httpMain.getSurroundingShopsList(this, "0");
	}

	private void showPopup() {
		// The cached and the network reply both come here; the popup opens once.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		// A new full-screen, focusable window is built around the same popupView each time the
		// popup opens.
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(top_type, 1, -10);
	}

	@Override
	public void InData() {
		super.InData();
		top_title.setText("生活周边");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_type:
			// The reply goes to RETURN_Value, which builds the category rows and opens the popup.
			Constants.httpMain.getSurroundingShopsListType(this, "1");

			break;
		case R.id.pop_main:
			// pop_main exists only inside popupView, so this tap can happen only while a popup
			// created by showPopup is showing, and popupWindow is set.
			popupWindow.dismiss();
			break;
		case R.id.search:

			edit_text.getText().toString();
			popupWindow.dismiss();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unused")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// position indexes data, which matches the adapter's list, and the chosen shop's fields
		// are passed to OnlineOrdersGoods.
		OnlineOrdersStores_info info = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// The address is stored under both the "addres" key and the "address" key.
		bundle.putString("addres", info.address);
		bundle.putString("shop_name", info.shop_name);
		bundle.putString("shop_id", info.shop_id);
		bundle.putString("tel", info.tel);
		bundle.putString("address", info.address);
		bundle.putInt("type_id", info.type_id);
		bundle.putString("img1_save_name", info.img1_save_name);
		Intent intent = new Intent(this, OnlineOrdersGoods.class);
		intent.putExtras(bundle);
		// Request code 0; the result is handled in onActivityResult.
		startActivityForResult(intent, 0);
	}

	@SuppressWarnings("unused")
	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		switch (apiType) {
		case TYPE_GET_STORE_CATE:
			RETURN_Value(value);
			break;
		case TYPE_GET_STORE_LIST:
			RETURN_Data_GetStoreList(value);
			break;
		case TYPE_GET_STORE_TYPE:
			RETURN_Value(value);
			break;
		default:
			break;
		}
	}

	public void RETURN_Data_GetStoreList(String value) {
		// Replaces data with the parsed array. An empty array hides the list and shows nodata_lin.
		data = JSON.parseArray(Tool.getJsonDataArray(value), OnlineOrdersStores_info.class);
		if (data.size() != 0) {
			adapter = new OnlineOrdersStores_adapter(this, data);
			listview.setAdapter(adapter);
			listview.setVisibility(View.VISIBLE);
			nodata_lin.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			nodata_lin.setVisibility(View.VISIBLE);
		}
	}

	class addbuttontype implements View.OnClickListener {
		/**
		 * Position of this button's category in scdata, fixed when the button is built.
		 */
		private int index = 0;

		public addbuttontype(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			System.out.println("index-" + scdata.get(index).type_id + "-"
					+ index);
			// Requests the shop list for that category's type_id and closes the popup; the list
			// reply then refills the ListView.
			Constants.httpMain.getSurroundingShopsList(OnlineOrdersStores.this,
					scdata.get(index).type_id);
			popupWindow.dismiss();
		}

	}

	@SuppressWarnings({ "deprecation", "unused" })
	public void RETURN_Value(String value) {
		// Removes the previous rows first, so a second reply, such as the cached and then the
		// network copy, does not stack duplicate rows.
		add_view.removeAllViews();
		scdata = JSON.parseArray(Tool.getJsonDataArray(value), StoreCategories_Info.class);
		System.out.println("scdata-" + scdata.size());
		// One row of four buttons per four categories, the last row holding the remainder. For
		// example, 10 categories give 3 rows, the last with 2 buttons.
		int rowCount = (scdata.size() + 3) / 4;
		Application application = this.getApplication();
		LayoutInflater layoutInflater = (LayoutInflater) application
				.getSystemService(application.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < rowCount; i++) {
			View view = layoutInflater.inflate(
					R.layout.pop_onlineordersotores_addview, null);
			Button addbutton_First = (Button) view
					.findViewById(R.id.addbutton_First);
			Button addbutton_Second = (Button) view
					.findViewById(R.id.addbutton_Second);
			Button addbutton_Third = (Button) view
					.findViewById(R.id.addbutton_Third);
			Button addbutton_Fourth = (Button) view
					.findViewById(R.id.addbutton_Fourth);

			ArrayList<Button> bdata = new ArrayList<Button>();
			bdata.add(addbutton_First);
			bdata.add(addbutton_Second);
			bdata.add(addbutton_Third);
			bdata.add(addbutton_Fourth);

			// Button j of row i is bound to scdata entry i*4+j.
			for (int j = 0; j < bdata.size() && i * 4 + j < scdata.size(); j++) {
				Button button = bdata.get(j);
				button.setOnClickListener(new addbuttontype(i * 4 + j));
				button.setText(scdata.get(i * 4 + j).type_name);
				button.setVisibility(View.VISIBLE);
			}
			add_view.addView(view);
		}
		// Opens the popup after all rows are built; showPopup returns early if a popup is already
		// showing.
		showPopup();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that is not cancelled from the shop screen is passed up to this screen's
		// caller, and this list closes too.
		if (resultCode != RESULT_CANCELED) {
			this.setResult(resultCode);
			this.finish();
		}
	}

}
