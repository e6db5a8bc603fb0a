/*
 * Shows where a help request came from on an AMap map, together with the requester's name, address
 * and time. onCreate forwards the saved state to the MapView, binds views and hides the info
 * panel, then fetches user/sosDetail with the sos_id extra. On success the response fills the text
 * fields, the map is obtained and centred on the returned coordinates, and a marker is added.
 * Click and map-loaded listeners are then registered and the panel is shown, after which
 * onMapLoaded fits the camera to that point. Each activity lifecycle call is forwarded to the
 * MapView.
 */
package com.drasarel.hmy.smokefog;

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

/** 呼救位置 */
public class SmokeFogLocationActivity extends BaseActivity implements AMap.OnMapLoadedListener{

	
	/**
	 * Stays null until the first successful detail response, so nothing may use it before then.
	 */
	private AMap aMap;
	private MapView mapView;
	private MarkerOptions markerOption;
	/**
	 * Set from the response; onMapLoaded reads it, and that listener is registered only after it
	 * is assigned.
	 */
	private LatLng latlng ;
	private LinearLayout infoLay;
	private TextView tv_callhelp_name;
	private TextView tv_callhelp_address;
	private TextView tv_callhelp_time;
	private HelpInfo helpInfo;
	/**
	 * Declared here and filled by this class's findID, which does not call super.findID.
	 */
	private TextView top_title;
	private Button top_left;
	private Marker marker;
	private String sos_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_help_location);	
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);
		// findID must run before InData, because InData hides infoLay and sets the title.
		findID();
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
	
	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
	}
	
	@Override
	public void InData() {
		infoLay.setVisibility(View.GONE);
		top_title.setText("呼救信息");
		// The extras bundle must exist or this throws; a missing key leaves sos_id null.
		sos_id = getIntent().getExtras().getString("sos_id");
		getHelpDetail();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		
	    // With bounds holding a single point, the first move centres on latlng with 16 pixels of
	    // padding, and the second fixes the zoom level at 16.
	    LatLngBounds bounds = new LatLngBounds.Builder()
	    .include(latlng).build();
	    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,16));
	    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}
	
	/** 呼救消息详情*/
	private void getHelpDetail(){
		String[] key={"sos_id"};
		String[] value={sos_id};
		System.out.println("---------------------sos_id="+sos_id  );
		Constants.getHttpClient().get(Constants.DATA_URL+"user/sosDetail", HttpMain.MapValue(key, value), new AsyncHttpResponseHandler() {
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
					helpInfo = JSON.parseObject(Tool.getJsonDataObject(arg0), HelpInfo.class);
					tv_callhelp_name.setText(helpInfo.user_name);
					tv_callhelp_address.setText(helpInfo.address);
					tv_callhelp_time.setText(helpInfo.create_time);
					markerOption = new MarkerOptions();
					latlng = new LatLng(Double.valueOf(helpInfo.latitude), Double.valueOf(helpInfo.longitude));
					// The map is obtained and centred only on the first response; a later response
					// reuses it and just adds another marker.
					if (aMap == null) {
						aMap = mapView.getMap();
						 aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
					}
					markerOption.position(latlng);
					markerOption.title("厦门市").snippet("测试");
					markerOption.perspective(true);
					markerOption.draggable(true);

					markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.point_fz));
					marker = aMap.addMarker(markerOption);
					marker.showInfoWindow();
					
					// Listener runs here rather than in onCreate because it dereferences aMap, and
					// onMapLoaded needs latlng, both of which exist only from this point on.
					Listener();
					infoLay.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
			}
		});
	}
}
