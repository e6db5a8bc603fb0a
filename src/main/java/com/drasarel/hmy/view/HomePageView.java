package com.drasarel.hmy.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.PropertyAfficheMain;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.PropertyPayDeal;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.SunPropertyContent;
import com.drasarel.hmy.adapter.MainFloorAdapter;
import com.drasarel.hmy.adapter.MainGridAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.info.BroadcastingInfo;
import com.drasarel.hmy.info.MainContentInfo;
import com.drasarel.hmy.info.MainNum_Info;
import com.drasarel.hmy.info.UserFloorInfo;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.pagemove.MyPosterOnClick;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.universal.UniversalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageView extends BaseMain implements MyPosterOnClick {
	
	public static final String  webUrl1 = "http://app1.portal.example/index_wap.do";		
	public static final String  webUrl2= "http://app2.portal.example/index_wap.do";		 
	public static final String  webUrl3= "http://app3.portal.example/index_wap.do";		 
	public static final String  webUrl4= "http://app4.portal.example/index_wap.do";
	/**商家优惠*/
	public static final String  webUrl5= "http://app5.portal.example/index_wap.do";		     
	public static final String webUrl6 = "http://app1.portal.example/index_wap.do";
		
	public MainMyPosterViewt myPosterView;
	private int[] icons = {
			R.drawable.new_goverment,
			R.drawable.new_xinyang,
			R.drawable.new_contact,
			R.drawable.new_banshi,
			R.drawable.new_heart,
			R.drawable.new_vote,
			R.drawable.new_zhoubian,
			R.drawable.new_tuan,
			R.drawable.new_ems};
	private String[] contents = {
			"社区公告","新阳晨报","常用电话","办事指南","业主心声","问卷调查",
			"生活周边","社区团购","鸟箱收件"};
	private String[] nums = {};
	private List<MainContentInfo> data = new ArrayList<MainContentInfo>();
	private List<MainNum_Info> numData;
	private MainGridAdapter adapter;
	private MainContentInfo info;
	private ScllowGridView gridView;
	
	private Intent intent;
	private Class<?> cls;
	private MessageReceiver mMessageReceiver;
	private LinearLayout notice_layout;
	private ImageView notice_del;
	private TextView notice_text;
	private int type;
	private String id;
	private String title;
	private int size;
	private List<UserFloorInfo> UserFloorData;
	private MainFloorAdapter FloorAdapter;
	public List<BroadcastingInfo> imgData;

	public HomePageView(MainActivity activity, int resourceID) {
		super(activity, resourceID);
		registerMessageReceiver();
		System.out.println(activity.getWidth());
		System.out.println(activity.getHeight());
		findID();
		Listener();
		InData();	
	}	
	public void findID() {	
		super.findID();
		myPosterView = (MainMyPosterViewt)findViewById(R.id.main_posterView);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) myPosterView.getLayoutParams(); 
		linearParams.height =  (int) ((activity.getWidth() * 0.55));
		myPosterView.setLayoutParams(linearParams); 
		notice_layout = (LinearLayout)findViewById(R.id.notice_layout);
		notice_del = (ImageView) findViewById(R.id.notice_del);
		notice_text = (TextView)findViewById(R.id.notice_text);
		gridView = (ScllowGridView)findViewById(R.id.main_gridView);
	}
	
	public void Listener() {
		super.Listener();
		notice_del.setOnClickListener(this);
		notice_text.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}
	
	public void InData() {
		super.InData();	
		imgData = new ArrayList<BroadcastingInfo>();
		checkNotice();
		for(int i=0 ; i<contents.length;i++){
			info = new MainContentInfo();
			info.img = icons[i];
			info.content = contents[i];
			info.number = 0;
			data.add(info);
		}
		adapter = new MainGridAdapter(activity, data, activity);
		gridView.setAdapter(adapter);
		System.out.println("高度-"+gridView.getHeight());
	}
	public void getNum(){	
		Constants.httpMain.getInformationTipNumber(this);
	}
	@Override
	public void RETURN_Data(String json, int apiType, boolean isCache) {
		numData = JSON.parseArray(Tool.getJsonDataArray(json), MainNum_Info.class);
		data.clear();
		for(int i=0 ; i<contents.length;i++){
			info = new MainContentInfo();
			info.img = icons[i];
			info.content = contents[i];
			data.add(info);
		}
		if(numData != null){
			Map<Integer ,Integer> intmap = new HashMap<Integer,Integer>();
			intmap.put(3,0);
			intmap.put(22, 4);
			intmap.put(30, 5);
			intmap.put(40, 7);
			for(MainNum_Info mi:numData){
				System.out.println("mi.event_id-"+mi.event_id);
				int index = -1;
				try{
					index = intmap.get(mi.event_id);	
				}catch (Exception e) {}
				if(index >=0){	
					data.get(index).number = mi.sl;			
				}			
			}
		}
		adapter.notifyDataSetChanged();		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.notice_text:
			openNotice(getShareValueInt("Notice_type"));
			clearNotice();
			break;
		case R.id.notice_del:
			clearNotice();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		switch(position){
		case 0:
			goIntent(UniversalListActivity.class, "", "3", "", "社区公告");
			break;
		case 1:
			goIntent(UniversalListActivity.class, "", "3", "20", "新阳晨报","http://203.0.113.10:2002/upload/cpfmhnqfgsctpwwjppbomfqbiorzliaqzhcg/pics/12新阳晨报.png");
			break;
		case 2:
			goIntent(PropertyBook.class);
			break;
		case 3:
			goIntent(UniversalListActivity.class, "", "3", "25", "办事指南","http://203.0.113.10:2002/upload/cpfmhnqfgsctpwwjppbomfqbiorzliaqzhcg/pics/15-53636.png");
			break;
		case 4:
			goIntent(UniversalListActivity.class, "yzxs", "", "", "业主心声");
			break;
		case 5:
			goIntent(UniversalListActivity.class, "wjdc", "", "", "问卷调查");
			break;
		case 6:
			goIntent(OnlineOrdersStores.class);
			break;
		case 7:
			goIntent(CustomersDetails.class);
			break;
		case 8:
			goIntent(SendReceive.class);			
			break;
		}
	}
	public class MessageReceiver extends BroadcastReceiver {  
		  
        public static final String MESSAGE_RECEIVED_ACTION = "hmy";  
  
  
        @Override
		public void onReceive(Context context, Intent intent) {  
            Bundle bundle = intent.getExtras();  
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {  
                String message = bundle.getString("message");  
                System.out.println(message+"....................");  
                analysis(message);
            }  
        }         
    }  
	
	public void registerMessageReceiver() { 
        mMessageReceiver = new MessageReceiver();  
        IntentFilter filter = new IntentFilter();  
        filter.setPriority(1000); 
        filter.addAction(MessageReceiver.MESSAGE_RECEIVED_ACTION);
        activity.registerReceiver(mMessageReceiver, filter);  
    }    
	
	//解析消息
	private void analysis(String message){
		try{
			JSONObject json = new JSONObject(message);
			type = json.getInt("type");
			id = json.getString("id");
			title = json.getString("title");
			setShareValue("Notice_id",id);
			setShareValue("Notice_title",title);
			setShareValueInt("Notice_type",type);
			setCommit();
			notice_text.setText(title);
			notice_layout.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}		
	
	//检查通知
	public void checkNotice(){
		if(!"".equals(getShareValue("Notice_title"))){
			notice_text.setText(getShareValue("Notice_title"));
			notice_layout.setVisibility(View.VISIBLE);
		}else {
			notice_layout.setVisibility(View.GONE);//隐藏View
		}
	}
	//清除通知
	private void clearNotice() {
		setShareValue("Notice_id","");
		setShareValue("Notice_title","");
		setShareValueInt("Notice_type",0);
		notice_layout.setVisibility(View.GONE);
	}
	//处理通知
	private void openNotice(int type){
		System.out.println(type);
		switch(type){
		case 1:cls = PropertyPayDeal.class;decreaseCount("物业缴费");
			break;
		case 2:cls = PropertyAfficheMain.class;decreaseCount("社区公告");
			break;
		case 3:cls = SunPropertyContent.class;decreaseCount("阳光物业");
			break;
		default:
			return;
		}		
		Intent intent = new Intent(context,cls);
		Bundle bundle = new Bundle();
		bundle.putString("id", getShareValue("Notice_id"));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}	

	private void decreaseCount(String id){
		int value = getShareValueInt(id);
		value--;
		setShareValueInt(id, value);
	}
	
	@Override
	public void onMyclick(int index) {		
	}	
	
	private void  goIntent(Class<?> cls){
		Bundle  bundle = new Bundle();
		bundle.putInt("index",0);
		Intent  intent = new Intent(activity,cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);	
	}
	
	private void  goIntent(Class<?> cls,String type,String id_type,String type_id,String title){
		Bundle  bundle = new Bundle();
		Intent  intent = new Intent(activity,cls);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id",type_id);
		bundle.putString("title",title);
		bundle.putInt("index",0);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	private void  goIntent(Class<?> cls,String type,String id_type,String type_id,String title,String imageUrl){
		Bundle  bundle = new Bundle();
		Intent  intent = new Intent(activity,cls);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id",type_id);
		bundle.putString("title",title);
		bundle.putString("imageUrl",imageUrl);
		bundle.putInt("index",2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);	
	}
	private void Go_web(String title,String url){
		Intent intent = new Intent(activity, ShowDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("index",0);
		startActivityForResult(intent,0);

	}
}
