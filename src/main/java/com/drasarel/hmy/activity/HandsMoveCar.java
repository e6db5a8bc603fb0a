/*
 * Lets the user type a seven-character licence plate on an in-app paged key grid instead of the
 * system keyboard, then asks the server who to contact to move that car. Touching the empty field
 * loads the province keys. The first key tapped switches the grid to letters and digits. Each tap
 * appends to builder, which is copied into the EditText. At seven characters the grid hides. The
 * search button sends the plate with the stored community id, and the reply fills the contact row,
 * whose click passes phone to Tool.Call.
 */
package com.drasarel.hmy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.MainAdapter;
import com.drasarel.hmy.adapter.MoveCarAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.HandCarInfo;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.view.BaseContent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandsMoveCar extends BaseActivity implements ViewPager.OnPageChangeListener{
	private Button top_left;
	private TextView top_title;
	
	private EditText number;
	private Button btn_move_car;
	
	private MyGridView myGridView;
	private MoveCarAdapter movecarlist;
	private GridView gv_move_car;
	/**
	 * Every key of the keyboard currently shown, in array order; a key's HandCarInfo.id is its
	 * index here.
	 */
	private List<String> dataAll;
	private List<View> views;
	/**
	 * Keys gathered for the page setData is building; it is swapped for a fresh list after each
	 * page so earlier pages keep their own slice.
	 */
	private List<HandCarInfo>  datainfo;
	/**
	 * 1 while the province keys are shown, 2 for letters and digits; onItemClick moves it from 1
	 * to 2 after the first tap.
	 */
	private int type;
	private int index;
	
	private LinearLayout show_result_all;          //查询到的结果
	private LinearLayout show_no_result;
	private TextView property_phone_name;
	private String phone;
	private String name;
	private String word_name;
	
	/**
	 * Characters picked on the key grid; the EditText is rewritten from this on every tap, so the
	 * delete button clears both together.
	 */
	private StringBuilder builder;
	private Context context;
	private ImageView btn_move_delete;             //清空输入按钮。
	private String numberString;                   //最后查询的车牌号码。
	
	private ViewPager viewpager; 
	
	private String[] provinceKeys = { "闽", "京", "津","沪", "渝", "宁", "藏", "桂", "新", "内", "黑", "云", "吉", "皖",
			"鲁", "晋", "粤", "苏", "赣", "冀", "豫", "浙", "琼", "鄂", "湘","甘", "川", "黔", "辽","陕","青"};
	private String[] letterDigitKeys = { "1", "2", "3", "4", "5", "6", "7", "8", "9","0", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O","P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	
	private LinearLayout layoutShowPoint = null;
	/**
	 * One dot per keyboard page, rebuilt by setData and recoloured in onPageSelected; null until
	 * setData first runs.
	 */
	private List<ImageView> imgs = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hands_move_car);
		dataAll=new ArrayList<String>();
		views=new ArrayList<View>();
		datainfo=new ArrayList<HandCarInfo>();
		builder=new StringBuilder();
		// Input comes from the key grid, so the system keyboard is kept hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findID();
		Listener();
		InData();
		// The starting intent must carry extras with an "index" entry; its value is passed to
		// button_bj.
		index=getIntent().getExtras().getInt("index");
		button_bj(index);
	};
	
	@Override
	protected void findID() {
		super.findID();
		top_left=(Button) findViewById(R.id.top_left);
		top_title=(TextView)findViewById(R.id.top_title);
		number=(EditText)findViewById(R.id.editText1);
		btn_move_car=(Button) findViewById(R.id.btn_move_car);
		btn_move_delete=(ImageView) findViewById(R.id.btn_move_delete);
		show_result_all=(LinearLayout) findViewById(R.id.show_result_all);
		show_no_result=(LinearLayout) findViewById(R.id.show_no_result);
		property_phone_name=(TextView) findViewById(R.id.property_phone_name);
		viewpager=(ViewPager) findViewById(R.id.viewpager); 
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);
	}
	
	@Override
	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		btn_move_car.setOnClickListener(this);
		show_result_all.setOnClickListener(this);
		btn_move_delete.setOnClickListener(this);
		number.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String numbers=number.getText().toString().trim();
				// A plate begins with a province character, so an empty field always restarts on
				// the province keys.
				if("".equals(numbers)){
					setData(provinceKeys, 1);
				}
				// 暂时屏蔽系统软键盘，只移动光标
				int inType = number.getInputType(); 
		        number.setInputType(InputType.TYPE_NULL);
		        // Passing the touch on while the input type is TYPE_NULL lets the field place its
		        // cursor without raising the soft keyboard; inType is restored right after.
		        number.onTouchEvent(event);
		        number.setInputType(inType);
				number.setSelection(number.getText().length());
				number.setHint("");
				// Returning true consumes the event, so the field's own touch handling does not
				// run a second time.
				return true;
			}
		});
		viewpager.setOnPageChangeListener(this);
	}
	
	@Override
	public void InData() {
		super.InData();
		top_title.setText("掌上移车");
		onfocusstate();
	}
	
	
	/**
	 * 加载键盘,没满24个加载一页。
	 */
	@SuppressWarnings("deprecation")
	public void setData(String[] array,int type) {
		layoutShowPoint.removeAllViews();
		viewpager.setVisibility(View.VISIBLE);
		this.type=type;
		HandCarInfo info;
		dataAll.clear();
		datainfo.clear();
		views.clear();
		for (int i = 0; i < array.length; i++){
			info=new HandCarInfo();
			info.id=i;
			info.name=array[i];
			datainfo.add(info);
			dataAll.add(array[i]);
			// A page is cut when i reaches 24 or the last index, so the first page holds indices 0
			// to 24. The 31 province keys give pages of 25 and 6, and the 36 letter and digit keys
			// give 25 and 11.
			if(i!=0&&i%24==0||i==array.length-1){
				myGridView=new MyGridView(HandsMoveCar.this, R.layout.view_hands_car);
				myGridView.setPageKeys(datainfo);
				datainfo = new ArrayList<HandCarInfo>();
				views.add(myGridView.getView());
			}
		}
		MainAdapter adapter = new MainAdapter(views);
		viewpager.setAdapter(adapter);
		imgs = new ArrayList<ImageView>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0);
		// The first dot starts yellow because a newly set adapter shows page 0.
		for (int i = 0; i < views.size(); i++) {
			System.out.println("i===="+i);
			ImageView img = new ImageView(HandsMoveCar.this);
			img.setBackgroundResource((i == 0) ? R.drawable.hot_yellow
					: R.drawable.hot_white);
			img.setLayoutParams(params);
			imgs.add(img);
			layoutShowPoint.addView(img);
		}
		layoutShowPoint.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.top_left:
			finish();
			break;
		case R.id.btn_move_car:
			numberString=number.getText().toString().trim();
			// Only a trimmed plate of exactly seven characters is sent; anything else just shows a
			// toast.
			if("".equals(numberString)||numberString.length()!=7){
				showToast("请输入正确的车牌号码");
			}else{
				MoveCar(getShareValue("community_id"),numberString);
			}
			break;
		case R.id.show_result_all:
			Tool.Call(HandsMoveCar.this, phone);
			break;
		case R.id.btn_move_delete:
			number.setText("");
			// The builder is reset along with the text, or the next key tap would append to the
			// old plate.
			builder=new StringBuilder();
			setData(provinceKeys,1);
			show_no_result.setVisibility(View.GONE);
			show_result_all.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * 根据车牌号获取物业电话和联系人。
	 * @param community_id
	 * @param numberString
	 */
	private void MoveCar(String community_id, String numberString) {
		System.out.println("community_id="+community_id);
		String[] key={"biotope_id","car_no"};
		String[] value={community_id,numberString};
		RequestParams params=HttpMain.MapValue(key, value); 
		String url=Constants.DATA_URL+ "car/contact";
		// The callbacks run after the request finishes and store name, phone and word_name in
		// fields, which the result row's click later reads.
		Constants.httpClient.get(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				try {
					JSONObject json=new JSONObject(arg0);
					Boolean success=json.getBoolean("success");
					// Both rows are shown first, and one is then hidden depending on which contact
					// the reply holds.
					if(success){
						show_no_result.setVisibility(View.VISIBLE);
						show_result_all.setVisibility(View.VISIBLE);
						JSONObject result=json.getJSONObject("result");
						JSONObject Owner=result.optJSONObject("owner");
						// The owner is preferred. show_no_result is hidden only here, so it stays
						// visible when a property contact is used or when none is found.
						if(Owner!=null){
							name=Owner.getString("contact_name");
							phone=Owner.getString("contact_mobile");
							word_name="车主";
							show_no_result.setVisibility(View.GONE);
						}
						else {
							JSONArray pmc_contacts=result.optJSONArray("pmc_contacts");
							// Only the first property contact is used, with its title as the
							// label.
							if(pmc_contacts!=null&&pmc_contacts.length()>0){
								JSONObject o=pmc_contacts.getJSONObject(0);
								name=o.getString("contact_name");
								phone=o.getString("contact_mobile");
								word_name=o.getString("title");
							} else {
								show_result_all.setVisibility(View.GONE);
							}
						}
						property_phone_name.setText(name+"("+word_name+")"+phone);
					}else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
		});
	}
	
	/**
	 * 监听EditText的变化
	 */
	public void onfocusstate() {
		number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear icon is visible exactly when the field holds non-blank text.
				String text=number.getText().toString().trim();
				if("".equals(text)){
					btn_move_delete.setVisibility(View.INVISIBLE);
				}else {
					btn_move_delete.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 继承BaseContent类，然后重写里面的方法，动态设定GridView的内容，可重复性使用这个类
	 * 只要设置数据源的集合即可使用。
	 */
	class MyGridView extends BaseContent{

		private List<HandCarInfo> data;
		@SuppressWarnings("deprecation")
		public MyGridView(Activity activity, int resourceID) {
			super(activity, resourceID);
			// gv_move_car and movecarlist are shared by every page, so setPageKeys must run right
			// after this constructor, before the next page is built.
			gv_move_car=(GridView) findViewById(R.id.main_gridView);
			gv_move_car.setOnItemClickListener(this);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			super.onItemClick(parent, view, position, id);
			// Ids are indices into the whole key array while data holds only this page's slice, so
			// the id is looked up in dataAll to get the key.
			String numbers=dataAll.get(data.get(position).id);
			builder.append(numbers);
			number.setText(builder.toString());
			number.setSelection(number.getText().length());
			// setData rebuilds every page, so after the first province key all later taps land on
			// the letter and digit grid.
			if(type==1){
				setData( letterDigitKeys,2);
			}
			// The grid and dots hide once seven characters are picked, matching the length the
			// search button accepts.
			if(builder.length()==7){
				viewpager.setVisibility(View.GONE);
				layoutShowPoint.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Each page gets its own adapter over its own slice; the shared fields only hold the
		 * latest one.
		 */
		public void setPageKeys(List<HandCarInfo> data) {
			this.data=data;
			movecarlist=new MoveCarAdapter(activity, data);
			gv_move_car.setAdapter(movecarlist);
		}
		public void notifyDataSetChanged(){
			if(movecarlist!=null){
				movecarlist.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Exactly one dot, the one for the selected page, is yellow.
		if (imgs != null) {
			for (int i = 0; i < imgs.size(); i++) {
				imgs.get(i).setBackgroundResource(
						(arg0 == i) ? R.drawable.hot_yellow
								: R.drawable.hot_white);
			}
		}
	}
}
