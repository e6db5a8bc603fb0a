/*
 * Lists rental listings and lets the user narrow them with a filter popup. onCreate sets flag to
 * "1", reads index, binds the views and builds the popup, whose three spinners write flag,
 * room_count and on_degree as their selections change. InData then requests the list using those
 * fields and the price bounds. The "筛选" button opens the popup, and its query button copies the
 * two price inputs and requests again. RETURN_Data replaces data and switches between the list and
 * the empty view. Tapping a row opens HousesinformationDetail with index and that row's rent_id; a
 * result other than cancel from it is passed back and this screen closes.
 */
package com.drasarel.hmy.housesinformation;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;

import java.util.List;

/**
 * 房屋信息列表
 */
public class HousesinformationList extends BaseActivity {

	private int index;
	private Button top_sm;

	public ListView listview;
	private List<HousesinformationList_Info> data;
	private HousesinformationList_adapter adapter;
	private LinearLayout nodata_lin;

	private View popupView;
	private PopupWindow popupWindow;
	private LinearLayout pop_main;

	private Spinner phi_spinner_sq, phi_spinner_ts, phi_spinner_zx;
	private ArrayAdapter adapter_sq;
	private ArrayAdapter adapter_ts;
	private ArrayAdapter adapter_zx;
	private EditText phi_dj, phi_gj;
	private Button phi_cx;

	/**
	 * These filter fields are sent as request parameters and stay null until a spinner or a price
	 * input sets them.
	 */
	private String flag;
	private String room_count;
	private String on_degree;// 装修
	private String total_money_low;// 价格：低价
	private String total_money_high;// 价格：高价
	/**
	 * atomic_price_low and atomic_price_high are never assigned in this class, so every request
	 * sends them as null.
	 */
	private String atomic_price_low;
	private String atomic_price_high;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_universallist);
		// "1" matches what SpinnerSQSelectedListener writes for the first item (pos 0 + 1), so the
		// first request matches the spinner's default choice.
		flag = "1";
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		top_sm = (Button) findViewById(R.id.top_sm);
		listview = (ListView) findViewById(R.id.listview);
		nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);

		top_sm.setText("筛选");
		top_sm.setVisibility(View.VISIBLE);

		top_title.setText("房屋信息");

		// The popup layout is inflated once and reused by each showPopup, so spinner choices and
		// typed prices stay in place between openings.
		popupView = View.inflate(HousesinformationList.this,
				R.layout.pop_housesinformationlist, null);
		pop_main = (LinearLayout) popupView.findViewById(R.id.pop_main);
		// pop_main is the popup's root, so a click on it that no child handles closes the popup.
		pop_main.setOnClickListener(this);

		phi_spinner_sq = (Spinner) popupView.findViewById(R.id.phi_spinner_sq);
		adapter_sq = ArrayAdapter.createFromResource(this,
				R.array.stues_type, android.R.layout.simple_spinner_item);
		adapter_sq
				.setDropDownViewResource(android.R.layout.simple_spinner_item);
		phi_spinner_sq.setAdapter(adapter_sq);
		phi_spinner_sq
				.setOnItemSelectedListener(new SpinnerSQSelectedListener());

		phi_spinner_ts = (Spinner) popupView.findViewById(R.id.phi_spinner_ts);
		adapter_ts = ArrayAdapter.createFromResource(this, R.array.stues_ts,
				android.R.layout.simple_spinner_item);
		adapter_ts
				.setDropDownViewResource(android.R.layout.simple_spinner_item);
		phi_spinner_ts.setAdapter(adapter_ts);
		phi_spinner_ts
				.setOnItemSelectedListener(new SpinnerTSSelectedListener());

		phi_spinner_zx = (Spinner) popupView.findViewById(R.id.phi_spinner_zx);
		adapter_zx = ArrayAdapter.createFromResource(this, R.array.stues_zx,
				android.R.layout.simple_spinner_item);
		adapter_zx
				.setDropDownViewResource(android.R.layout.simple_spinner_item);
		phi_spinner_zx.setAdapter(adapter_zx);
		phi_spinner_zx
				.setOnItemSelectedListener(new SpinneZXSelectedListener());

		phi_dj = (EditText) popupView.findViewById(R.id.phi_dj);
		phi_gj = (EditText) popupView.findViewById(R.id.phi_gj);
		phi_cx = (Button) popupView.findViewById(R.id.phi_cx);
		phi_cx.setOnClickListener(this);

		LinearLayout lin = (LinearLayout) HousesinformationList.this
				.findViewById(R.id.needauth);
		lin.setVisibility(View.GONE);

	}

	@Override
	protected void Listener() {
		super.Listener();
		top_sm.setOnClickListener(this);
		listview.setOnItemClickListener(this);

	}

	@Override
	protected void initIntent() {
		super.initIntent();
		Bundle extras = getIntent().getExtras();
		// getExtras() is null when the Intent has no extras, so this screen must be started with
		// an "index" extra. getInt returns 0 if the key itself is missing.
		index = extras.getInt("index");
	}

	@Override
	public void InData() {
		super.InData();

		// Sends the current filter fields; any that no spinner or input has set yet go out as
		// null.
		Constants.httpMain.gethouseRentlist(this, flag, room_count, on_degree,
				total_money_low, total_money_high, atomic_price_low,
				atomic_price_high);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_sm:
			showPopup();

			break;
		case R.id.pop_main:

			// pop_main and phi_cx belong to popupView, so their clicks can only happen after
			// showPopup has created popupWindow.
			popupWindow.dismiss();
			break;

		case R.id.phi_cx:

			popupWindow.dismiss();
			// The prices are sent as the raw text typed; an empty box gives "" rather than null.
			total_money_low = phi_dj.getText().toString();
			total_money_high = phi_gj.getText().toString();

			// Apart from the prices just read, this uses the same fields and parameter order as
			// InData.
			Constants.httpMain.gethouseRentlist(this, flag, room_count,
					on_degree, total_money_low, total_money_high,
					atomic_price_low, atomic_price_high);

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = new Intent();
		intent.setClass(this, HousesinformationDetail.class);
		intent.putExtra("index", index);
		// position indexes data, the same list the current adapter was built from, because getItem
		// on the adapter returns null.
		intent.putExtra("rent_id", data.get(position).rent_id);
		// Request code 0; the result comes back through onActivityResult below.
		startActivityForResult(intent, 0);

	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// Each response replaces data completely and a new adapter is built, so an earlier
		// filtered list is not merged in.
		data = JSON.parseArray(Tool.getJsonDataArray(value), HousesinformationList_Info.class);

		if (data.size() != 0) {
			adapter = new HousesinformationList_adapter(this, data);
			listview.setAdapter(adapter);
			listview.setVisibility(View.VISIBLE);
			nodata_lin.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			nodata_lin.setVisibility(View.VISIBLE);
		}

	}

	class SpinnerSQSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			// The server flag counts from 1: spinner position 0 becomes "1" and position 2 becomes
			// "3".
			flag = "" + (pos + 1);
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	class SpinnerTSSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			// Unlike flag, the position is sent as is: position 0 becomes "0".
			room_count = "" + (pos);

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	class SpinneZXSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			// This sends the visible text of the chosen item, not its position.
			on_degree = "" + (adapter_zx.getItem(pos));
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 弹框提示
	 */
	private void showPopup() {
		// A new PopupWindow wraps the same popupView on each opening and fills the whole screen.
		popupWindow = new PopupWindow(popupView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// On older platform versions, PopupWindow needs a background drawable before a touch
		// outside it or Back will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is anchored below top_sm, moved 1 px right and 10 px up.
		popupWindow.showAsDropDown(top_sm, 1, -10);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED is passed up, and this screen closes too.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}

	}

}
