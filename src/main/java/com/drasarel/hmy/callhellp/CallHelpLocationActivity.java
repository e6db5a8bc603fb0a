/*
 * Shows one help request on a map. The launching intent supplies sos_id, user/sosDetail is
 * requested with it, and the response fills the name, address and time fields and places a marker
 * at the record's latitude and longitude. The info panel stays hidden until that response is fully
 * handled. The map object, the back-button listener and the map-loaded listener are all set up
 * inside the success handler, so onMapLoaded, which reads latlng, only runs once a location
 * exists. The activity forwards its lifecycle calls to the MapView.
 */
package com.drasarel.hmy.callhellp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.HelpInfo;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CallHelpLocationActivity extends BaseActivity implements AMap.OnMapLoadedListener {

	private Button top_left;
	private TextView top_title, tv_callhelp_name, tv_callhelp_address, tv_callhelp_time;
	private LinearLayout infoLay;

	/* 地图参数 */
	private MapView mapView;
	private LatLng latlng;
	private AMap aMap;
	private MarkerOptions markerOption;
	private Marker marker;

	/* 参数 */
	/** 网络获取参数 */
	private String sos_id;
	private HelpInfo helpInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_help_location);
		mapView = (MapView) findViewById(R.id.map);
		// From here on the MapView needs every activity lifecycle call forwarded, and
		// savedInstanceState restores its state.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		findID();
		// Must follow findID because it uses infoLay and top_title.
		InData();

	}

	@Override
	protected void findID() {
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		tv_callhelp_name = (TextView) findViewById(R.id.tv_callhelp_name);
		tv_callhelp_address = (TextView) findViewById(R.id.tv_callhelp_address);
		tv_callhelp_time = (TextView) findViewById(R.id.tv_callhelp_time);
		infoLay = (LinearLayout) findViewById(R.id.LinearLayout1);
	}

	/**
	 * Called from the success handler, not onCreate, because aMap is null until a response
	 * arrives.
	 */
	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		aMap.setOnMapLoadedListener(this);

	}

	@Override
	public void InData() {
		infoLay.setVisibility(View.GONE);
		top_title.setText("呼救信息");
		// The launching intent must carry extras with sos_id; with no extras getExtras() returns
		// null and this line throws.
		sos_id = getIntent().getExtras().getString("sos_id");
		getHelpDetail();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.top_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		// 设置所有maker显示在当前可视区域地图中
		LatLngBounds bounds = new LatLngBounds.Builder().include(latlng).build();
		// The bounds hold a single point, so this only centres on it with 16 px padding; the next
		// call then sets a fixed zoom level.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16));

		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

	}

	private void getHelpDetail() {
		String keyString[] = { "sos_id", };
		String valueString[] = { sos_id, };
		System.out.println("---------------------sos_id=" + sos_id);
		// keyString and valueString are paired by index to form the query parameters.
		Constants.getHttpClient().get(Constants.DATA_URL + "user/sosDetail", HttpMain.MapValue(keyString, valueString), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Log.i("now", "连接失败！" + arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				try {
					// A parse failure, a missing coordinate, or a non-numeric coordinate throws
					// into the catch below, which leaves the panel hidden and adds no marker.
					helpInfo = JSON.parseObject(Tool.getJsonDataObject(arg0), HelpInfo.class);
					tv_callhelp_name.setText(helpInfo.user_name);
					tv_callhelp_address.setText(helpInfo.address);
					tv_callhelp_time.setText(helpInfo.create_time);
					markerOption = new MarkerOptions();
					latlng = new LatLng(Double.valueOf(helpInfo.latitude), Double.valueOf(helpInfo.longitude));
					// Only the first successful response fetches the map and centres the camera on
					// the point.
					if (aMap == null) {
						aMap = mapView.getMap();
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
					}
					markerOption.position(latlng);
					// The title and snippet are fixed text, not taken from the record.
					markerOption.title("厦门市").snippet("测试");

					markerOption.perspective(true);
					markerOption.draggable(true);
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.point_fz));
					marker = aMap.addMarker(markerOption);
					marker.showInfoWindow();

					// Registered only after the marker is added, so latlng is already set when
					// onMapLoaded fires.
					Listener();
					// Reached only if every step above succeeded.
					infoLay.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
