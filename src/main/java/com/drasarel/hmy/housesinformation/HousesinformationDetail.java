/*
 * Shows the details of one rental listing. onCreate reads index and rent_id from the launching
 * Intent, binds the views and requests the detail for rent_id through Constants.httpMain.
 * RETURN_Data parses the JSON text it is given into a HousesinformationList_Info and fills in the
 * title, date, phone, price, layout fields and HTML body. The order in onCreate matters:
 * initIntent must set rent_id before InData sends it, and findID must bind the views before
 * RETURN_Data writes to them. Each optional field whose value is null hides its TextView instead
 * of showing empty text.
 */
package com.drasarel.hmy.housesinformation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 房屋信息详情
 */
public class HousesinformationDetail extends BaseActivity {

	private TextView hid_title, hid_time, hid_phone, hid_money, hid_lc;
	private TextView hid_gk_0, hid_gk_1, hid_gk_2, hid_gk_3, hid_gk_4;
	private TextView hid_gk;

	private WebView hid_webview;

	private int index;
	private String rent_id;

	private HousesinformationList_Info info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_housesinformationdetail);
		initIntent();
		findID();
		Listener();
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		hid_title = (TextView) findViewById(R.id.hid_title);
		hid_time = (TextView) findViewById(R.id.hid_time);
		hid_phone = (TextView) findViewById(R.id.hid_phone);
		hid_money = (TextView) findViewById(R.id.hid_money);
		hid_gk= (TextView) findViewById(R.id.hid_gk);
		hid_gk_0 = (TextView) findViewById(R.id.hid_gk_0);
		hid_gk_1 = (TextView) findViewById(R.id.hid_gk_1);
		hid_gk_2 = (TextView) findViewById(R.id.hid_gk_2);
		hid_gk_3 = (TextView) findViewById(R.id.hid_gk_3);
		hid_gk_4 = (TextView) findViewById(R.id.hid_gk_4);
		hid_lc = (TextView) findViewById(R.id.hid_lc);
		hid_webview = (WebView) findViewById(R.id.hid_webview);

		top_title.setText("房屋信息");

	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		// getIntExtra falls back to 0 when "index" is absent, and getStringExtra gives null when
		// "rent_id" is absent.
		index = getIntent().getIntExtra("index", 0);
		rent_id = getIntent().getStringExtra("rent_id");

	}

	@Override
	public void InData() {
		super.InData();
		Constants.httpMain.gethouseRentdetail(this, rent_id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// fastjson matches the JSON keys to the public fields of HousesinformationList_Info by
		// name, and keys with no matching field are ignored.
		info = JSON.parseObject(Tool.getJsonDataObject(value), HousesinformationList_Info.class);
		hid_title.setText(info.subject);
		// create_time is read as milliseconds since the epoch. Only the calendar date is shown, in
		// the device's default time zone.
		Date date = new Date(info.create_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		hid_time.setText(sdf.format(date));

		hid_phone.setText(info.contact_tel);

		// Whether this row shows depends on atomic_price, but the text it shows is total_money per
		// month followed by a fixed "押一付三".
		if (info.atomic_price==null) {
			hid_money.setVisibility(View.GONE);
		} else {
			hid_money.setText("" + info.total_money + "元/月" + "    " + "押一付三");
		}
		
		if (info.room_count==null) {
			hid_gk_0.setVisibility(View.GONE);
		} else {
			// For room_count "2", hall_count "1" and wc_count "1", this gives "2室1厅1".
			hid_gk_0.setText("" + info.room_count + "室" + info.hall_count
					+ "厅" + info.wc_count);
		}
		if (info.area==null) {
			hid_gk_1.setVisibility(View.GONE);
		} else {
			hid_gk_1.setText(info.area + "平米");
		}

		if (info.basic_info==null) {
			hid_gk_2.setVisibility(View.GONE);
		} else {
			hid_gk_2.setText(info.basic_info);
		}

		if (info.on_degree==null) {
			hid_gk_3.setVisibility(View.GONE);
		}else {
			hid_gk_3.setText(info.on_degree);
		}
		if (info.direction==null) {
			hid_gk_4.setVisibility(View.GONE);
		} else {
			hid_gk_4.setText(info.direction);
		}
		
		if (info.total_storey==null) {
			hid_lc.setVisibility(View.GONE);
		}else {
			hid_lc.setText("楼层：共" + info.total_storey + "层");
		}

		// The base URL is null, so the HTML is loaded without a base URL. The "" + prefix turns a
		// null content into the literal text "null" rather than passing null.
		hid_webview.loadDataWithBaseURL(null, "" + info.content, "text/html",
				"utf-8", null);

	}
}
