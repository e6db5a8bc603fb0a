/*
 * Shows one school's detail: a banner of images, its address, phone, notices, rating and distance
 * from the device, and a list of user comments with round avatars, with a box for posting a new
 * comment. InData sends three requests through Constants.httpMain, and the responses come back
 * through RETURN_Data, told apart by type: 1 fills the banner, 0 adds comment rows, 2 fills the
 * school info, and any other type clears the rows and asks for the list again. The device position
 * is read once in findID from the last known location and later compared with the school's
 * coordinates. Avatars download on a worker thread and are posted back through a Handler.
 */
package com.drasarel.hmy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bairuitech.util.DensityUtil;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.info.SchoolCommentListInfo;
import com.drasarel.hmy.info.SchoolInfo2;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.pagemove.MyPosterOnClick;
import com.drasarel.hmy.tool.BitmapUtilities;
import com.drasarel.hmy.tool.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SchoolDetail extends BaseActivity implements MyPosterOnClick{

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private EditText eText;
	private LinearLayout layout;
	
	private ImageView detail_local;
	private ImageView tel;
	
	private LinearLayout.LayoutParams lp2;
	private ProgressDialog progressDialog;
	
	/**
	 * Starts at 2, is replaced from the intent extras (where a missing key gives 0), and is passed
	 * to button_bj in onCreate.
	 */
	private int index = 2;
	private LinearLayout school_bnt2;
	LocationManager  locationm;
	String contact_tel;
	/**
	 * School coordinates, filled only by the type-2 response.
	 */
	double longitude;
	double latitude;
	/**
	 * Text of the comment box, read again on every click.
	 */
	String content;
	private List<SchoolCommentListInfo> schoolCommentListInfo;
	// 地球半径
	private final double EARTH_RADIUS = 6378137.0;
	
	public MainMyPosterViewt myPosterView;
	private List<ImgInfo> imgInfos;
	private List<SchoolInfo2> sInfo2s;
	/**
	 * Stays 0 when the intent has no extras or no school_id key; all three requests in InData use
	 * it.
	 */
	private int school_id;
	private List<String> headlist;
	RatingBar detail_ratingBar;
	/**
	 * Device latitude and longitude, set only by gps_loc during findID and not refreshed after
	 * that.
	 */
	double self_weidu;
	double self_jindu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail);
		findID();
		initIntent();
		Listener();
		InData();
		button_bj(index);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	@Override
	protected void findID() {
		// The base call comes first because top_title is used right after it.
		super.findID();
		top_title.setText("学校");
		myPosterView = (MainMyPosterViewt) findViewById(R.id.main_posterView);
		tv1 = (TextView) findViewById(R.id.school_comment_tv1);
		tv2 = (TextView) findViewById(R.id.school_comment_tv2);
		tv3 = (TextView) findViewById(R.id.school_comment_tv3);
		tv4 = (TextView) findViewById(R.id.school_comment_tv4);
		tv5 = (TextView) findViewById(R.id.school_comment_tv5);
		tv6 = (TextView) findViewById(R.id.school_comment_tv6);
		
		detail_ratingBar = (RatingBar) findViewById(R.id.detail_ratingBar);
		eText = (EditText) findViewById(R.id.school_et1);
		detail_local = (ImageView) findViewById(R.id.school_detail_iv_local);
		 tel = (ImageView) findViewById(R.id.school_detail_iv_tel);
		// The location manager is needed here because findID itself reads the last known position
		// below.
		locationm = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
		layout = (LinearLayout) findViewById(R.id.school_linearlayout);
		school_bnt2 = (LinearLayout) findViewById(R.id.school_bnt2);
		progressDialog =new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		Criteria criteria = new Criteria();  //定位条件
		criteria.setAccuracy(Criteria.ACCURACY_FINE); //高精度
		criteria.setAltitudeRequired(false); //不要求海拔
		criteria.setBearingRequired(false); //不要求方位
		criteria.setCostAllowed(true); //允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

		//从可用的位置提供器中，匹配以上标准的最佳提供器
		String provider = locationm.getBestProvider(criteria, true);

		//获得最后的已知位置
		Location location = provider == null ? null : locationm.getLastKnownLocation(provider);
		// With no enabled provider, or no last known fix, gps_loc stores 0,0 as the device position.
		gps_loc(location);
		
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		if (null != getIntent().getExtras()) {
			// A missing key gives 0 here, but with no extras at all, index keeps its initial 2.
			index = getIntent().getExtras().getInt("index", 0);
			school_id = getIntent().getExtras().getInt("school_id", 0);
		}
	}

	@Override
	protected void Listener() {
		super.Listener();
		school_bnt2.setOnClickListener(this);
		detail_local.setOnClickListener(this);
		tel.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The three requests are independent, and each response is handled by its own type branch
		// in RETURN_Data, whatever order they arrive in.
		Constants.httpMain.getBanner(this, school_id);
		Constants.httpMain.schoolCommentList(this,school_id);
		Constants.httpMain.schoolInfo(this, school_id);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The box is read on every click, the dial button included.
		content = eText.getText().toString();
		switch (v.getId()) {
		case R.id.school_bnt2:
			// Only an exactly empty string is rejected; text made only of spaces is still posted.
			if(content.equals("")){
				Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show();
			}else {
				// The dialog stays up until cleanTexts cancels it, which also empties the box.
				progressDialog.show();
				Constants.httpMain.addSchoolComment(this, content, school_id);
			}
			break;
		case R.id.school_detail_iv_tel:
			// ACTION_CALL places the call directly, using the number stored by the type-2
			// response.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact_tel)));//跳转拨号
			break;
		}
	}
	
	/**
	 *方法：RETURN_Data
	 *描述：传入进来的数据
	 */
	@Override
	public void RETURN_Data(String content, int type, boolean cache) {
		try {
			if (type==1) {
				String imgs = Tool.getJsonDataArray(content);
				// A null or empty array string leaves the banner as it was.
				if (null != imgs && !imgs.equals("")) {
					imgInfos = JSON.parseArray(imgs, ImgInfo.class);
					myPosterView.setData(imgInfos, this, true, 5, getWidth(),this);			
				}
				
			}else if (type == 0) {
				Log.v("bypx", content);
				String listJsonArray = Tool.getJsonDataArray(content);
				if (null != listJsonArray && !listJsonArray.equals("")) {
					schoolCommentListInfo = JSON.parseArray(listJsonArray,	SchoolCommentListInfo.class);
					// Rows are appended after any rows already shown, so a reload depends on the
					// removeAllViews in the last branch.
					if (schoolCommentListInfo.size() > 0) {
						for (SchoolCommentListInfo item : schoolCommentListInfo) {
							addschoollistInfoLay(item);
						}
					}
				}
				
			}else if (type == 2) {
				// fastjson's getString gives null for a missing key, and getDoubleValue gives 0
				// for a missing star_level, but a missing longitude or latitude fails on unboxing;
				// the catch then leaves tv1 to tv6 unset.
				JSONObject parse = (JSONObject) JSON.parse(content);
				JSONObject jsonObject = parse.getJSONObject("result");
				String address = jsonObject.getString("address");
				contact_tel = jsonObject.getString("contact_tel");
				String school_notice =jsonObject.getString("school_notice");
				String introduce = jsonObject.getString("introduce");
				detail_ratingBar.setRating((float)jsonObject.getDoubleValue("star_level"));
				longitude = jsonObject.getDouble("longitude");
				latitude = jsonObject.getDouble("latitude");
				tv1.setText(address);
				tv2.setText(contact_tel);
				tv4.setText("    "+introduce);
				tv5.setText("    "+school_notice);
				// gps2m is symmetric, so the order of the two points does not matter; the int cast
				// drops any fraction.
				int distance = (int)gps2m(latitude, longitude, self_weidu, self_jindu);
				tv6.setText("  "+distance+"m");
				
			}else{
				Constants.httpMain.schoolCommentList(this,school_id);
				// The old rows are removed so the reloaded list is not added after them.
				layout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 *方法：onMyclick
	 *描述：每个图片的监听事件
	 */
	@Override
	public void onMyclick(int position) {
		// Banner taps do nothing, since every position falls to the default case.
		switch (position) {
		default:
			break;
		}

	}
	
	/**
	 * Stores the fix's latitude and longitude as the device position used by the distance shown in
	 * tv6.
	 */
	private void gps_loc(Location loc){
	    if(loc!=null){
	    	self_weidu= loc.getLatitude();
	    	self_jindu= loc.getLongitude();
	    	
	    }else {
	    	self_weidu= 0;
	    	self_jindu= 0;
		}
	    
	}
	/**
	 * 根据经纬度获取两地间的距离（单位：米）
	 * @param lat_a 第一点纬度
	 * @param lng_a 第一点经度
	 * @param lat_b 第二点纬度
	 * @param lng_b 第二点经度
	 * @return 距离，单位米
	 */
	private  double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		// The haversine formula on a sphere of EARTH_RADIUS: a is the latitude gap and b the
		// longitude gap in radians, and s is the central angle.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 leaves whole metres; for points 1° of
		// latitude apart, s is 111319.49, which becomes 1113194908 and then 111319.
		s = Math.round(s * 10000) / 10000;
		return s;
	}
	
	
	/**@param info 评论信息
	 * 添加评论列表信息
	 */
	private void addschoollistInfoLay(SchoolCommentListInfo info) {

		// Padding of 10dp, an inner gap of 5dp and a 50dp avatar, converted to pixels for this
		// screen's density.
		int p = DensityUtil.dip2px(this, 10);
		int f = DensityUtil.dip2px(this, 5);
		int f50 = DensityUtil.dip2px(this, 50);

		LinearLayout userLayOne = new LinearLayout(this);
		userLayOne.setLayoutParams(lp2);
		userLayOne.setPadding(p, p, p, p);
		userLayOne.setOrientation(LinearLayout.HORIZONTAL);

		ImageView header = new ImageView(this);
		header.setLayoutParams(new LinearLayout.LayoutParams(f50, f50));
		header.setBackgroundResource(R.drawable.zhao_gong_user);
		// For a null or empty path, getBitmap returns at once and the default background stays.
		getBitmap(header, info.head_save_name);
		userLayOne.addView(header);

		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setLayoutParams(lp2);
		textLayout.setPadding(f, 0, 0, 0);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		TextView commentText = new TextView(this);
		commentText.setTextColor(getResources().getColor(R.color.black));
		commentText.setBackgroundResource(R.drawable.shape);
		commentText.setPadding(p, p, p, p);
		commentText.setTextSize(16);
		commentText.setText(info.comment_content);

		textLayout.addView(commentText);
		userLayOne.addView(textLayout);

		layout.addView(userLayOne);

	}
	
	public void cleanTexts(){
		progressDialog.cancel();
		eText.setText("");
	}
	
	/**
	 * The Handler is made on the calling UI thread, so handleMessage runs there and may touch the
	 * ImageView, while the download runs on a new thread.
	 */
	private void getBitmap(final ImageView imageView, final String imgPath){
		if (null == imgPath || "".equals(imgPath)) {
			return;
		}
		final Handler hander=new Handler()
		{
		   @Override
		   public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        if(msg.obj!=null){
		            Bitmap bitmap=(Bitmap) msg.obj;
		            imageView.setImageBitmap(BitmapUtilities.getCircleBitmap(bitmap));
		        }
		    }
		};
   
		new Thread(){
		    public void run() {
		     	Bitmap bitmap=null;
		    	try {
		    		URL url=new URL(imgPath);
		    		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		    		conn.setConnectTimeout(5 * 1000);
		    		conn.setRequestMethod("GET");
		    		// For 4xx and 5xx codes getInputStream throws IOException before the code
		    		// test, so in those cases the bitmap stays null through the catch.
		    		InputStream inStream=conn.getInputStream();
		    		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
		    			bitmap=BitmapFactory.decodeStream(inStream);//解析图片
		    		}      
		    	} catch (MalformedURLException e) {
		    		e.printStackTrace();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    	}
		     	
		    	// A message is sent even when the bitmap is null, and the handler then leaves the
		    	// image as it was.
		    	Message msg=new Message();
		    	msg.obj=bitmap;
		    	hander.sendMessage(msg);
		    }
		}.start();
	}

}
