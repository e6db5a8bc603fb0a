/*
 * Builds the home page inside MainActivity. It sizes the poster banner, connects the shortcut
 * tiles and grid items to other activities, and shows count badges and a bar for pushed notices.
 * The constructor registers a broadcast receiver, then looks up views, attaches listeners and
 * loads data; findID must run before Listener and checkNotice because both use the views it looks
 * up. RETURN_Data turns count records into badges, and RETURN_Data1 turns image records into
 * poster data. A pushed notice goes from the "hmy" broadcast through analysis into shared values,
 * where checkNotice, openNotice and clearNotice read and reset it.
 */
package com.drasarel.hmy.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.info.MainNum_Info;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.pagemove.MyPosterOnClick;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.universal.UniversalListActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageDefaultView extends BaseMain implements MyPosterOnClick {

	public MainMyPosterViewt myPosterView;
	
	private LinearLayout banshi,contact,ems,goverment,heart,tuan,vote,xinyang,zhoubian,notice_layout;
	
	private TextView govermentTxt,heartTxt,tuanTxt,voteTxt,notice_text;
	
	private List<ImgInfo> imgInfos;
	
	private List<MainNum_Info> numData;
	
	private ImageView notice_del;
	
	private MessageReceiver mMessageReceiver;

	private String id,title;

	private int type;
	
	/**
	 * Listener dereferences the fields that findID fills, and InData calls checkNotice, which
	 * writes to the notice views, so this call order has to stay.
	 */
	public HomePageDefaultView(MainActivity activity, int resourceID) {
		super(activity, resourceID);
		registerMessageReceiver();
		findID();
		Listener();
		InData();
	}

	public void findID() {
		super.findID();
		
		myPosterView = (MainMyPosterViewt)findViewById(R.id.main_posterView);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)myPosterView.getLayoutParams();
		// The banner height is 55% of the activity width, truncated to an int. For example, a
		// width of 1080 gives 594 px.
		layoutParams.height=(int) (activity.getWidth()*0.55);
		myPosterView.setLayoutParams(layoutParams);
		
		notice_layout = (LinearLayout)findViewById(R.id.notice_layout);
		
		notice_del = (ImageView)findViewById(R.id.notice_del);
		
		notice_text = (TextView)findViewById(R.id.notice_text);
		
		banshi = (LinearLayout)findViewById(R.id.banshi);
		
		contact = (LinearLayout)findViewById(R.id.contact);
		
		ems = (LinearLayout)findViewById(R.id.ems);
		
		goverment = (LinearLayout)findViewById(R.id.goverment);
		
		heart = (LinearLayout)findViewById(R.id.heart);
		
		tuan = (LinearLayout)findViewById(R.id.tuan);
		
		vote = (LinearLayout)findViewById(R.id.vote);
		
		xinyang = (LinearLayout)findViewById(R.id.xinyang);
		
		zhoubian = (LinearLayout)findViewById(R.id.zhoubian);
		
		govermentTxt = (TextView)findViewById(R.id.govermentTxt);
		
		heartTxt = (TextView)findViewById(R.id.heartTxt);
		
		tuanTxt = (TextView)findViewById(R.id.tuanTxt);
		
		voteTxt = (TextView)findViewById(R.id.voteTxt);
	}

	public void Listener() {
		super.Listener();
		
		// Every tile and both notice views send their clicks to onClick below.
		notice_del.setOnClickListener(this);
		
		notice_text.setOnClickListener(this);
		
		banshi.setOnClickListener(this);
		
		contact.setOnClickListener(this);
		
		ems.setOnClickListener(this);
		
		goverment.setOnClickListener(this);
		
		heart.setOnClickListener(this);
		
		tuan.setOnClickListener(this);
		
		vote.setOnClickListener(this);
		
		xinyang.setOnClickListener(this);
		
		zhoubian.setOnClickListener(this);
		
	}

	public void InData() {
		super.InData();
		// Shows a notice saved by an earlier broadcast, so the bar comes back after the page is
		// rebuilt.
		checkNotice();
	}
	
	//查询banner
	public void findBanner()
	{
		Constants.httpMain.getBanner(activity, getShareValue("community_id"), this);
	}
		
	//查询各大事件数量
	public void getNum()
	{
		Constants.httpMain.getInformationTipNumber(this);
	}
	
	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		
		// Each reply replaces numData completely, and all four badges are hidden first. A count
		// that drops to zero or disappears therefore hides its badge. INVISIBLE keeps the badge's
		// layout space.
		numData = JSON.parseArray(Tool.getJsonDataArray(value), MainNum_Info.class);
		
		//默认
		govermentTxt.setVisibility(View.INVISIBLE);
		heartTxt.setVisibility(View.INVISIBLE);
		voteTxt.setVisibility(View.INVISIBLE);
		tuanTxt.setVisibility(View.INVISIBLE);
		
		if (numData!=null) {
			// Only records with sl above zero show a badge: event_id 3 goes to govermentTxt, 22 to
			// heartTxt, 30 to voteTxt and 40 to tuanTxt, and other ids are ignored. For example,
			// {event_id:22, sl:4} shows "4" on heartTxt. When an id repeats, the later record's
			// text wins.
			for (MainNum_Info mi : numData) {
				if (mi.event_id==3&&mi.sl>0) {
					govermentTxt.setText(mi.sl+"");
					govermentTxt.setVisibility(View.VISIBLE);
				}else
					if (mi.event_id==22&&mi.sl>0) {
						heartTxt.setText(mi.sl+"");
						heartTxt.setVisibility(View.VISIBLE);
					
						}else 
							if (mi.event_id==30&&mi.sl>0) {
								voteTxt.setText(mi.sl+"");
								voteTxt.setVisibility(View.VISIBLE);
							
									}else
										if (mi.event_id==40&&mi.sl>0) {
											tuanTxt.setText(mi.sl+"");
											tuanTxt.setVisibility(View.VISIBLE);
										
												}
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goverment:
			goIntent(UniversalListActivity.class, "", "3", "", "社区公告");
			break;
		case R.id.contact:
			goIntent(PropertyBook.class);
			break;
		case R.id.heart://业主心声
			toForums(activity, "业主心声", 10, 0);
			break;
		case R.id.vote://问卷调查
			goIntent(UniversalListActivity.class, "wjdc", "", "", "问卷调查");
			break;
		case R.id.zhoubian:
			goIntent(OnlineOrdersStores.class);
			break;
		case R.id.tuan:
			goIntent(CustomersDetails.class);
			break;
		case R.id.ems:
			goIntent(SendReceive.class);
			break;
		// openNotice reads Notice_type and Notice_id before clearNotice blanks them, so these two
		// calls must stay in this order.
		case R.id.notice_text:
			openNotice(getShareValueInt("Notice_type"));
			clearNotice();
			break;
		case R.id.notice_del:
			clearNotice();
			break;
			
		case R.id.xinyang:
			goIntent(UniversalListActivity.class, "", "3", "20", "新阳晨报",Constants.DOWNLOAD_URL + "home_12.png");
			break;
		case R.id.banshi:
			goIntent(UniversalListActivity.class, "", "3", "25", "办事指南",Constants.DOWNLOAD_URL + "home_15-53636.png");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions 0 to 8 repeat the tile actions from onClick with the same extras, so a change
		// in one place needs the same change in the other.
		switch (position) {
		case 0:
			goIntent(UniversalListActivity.class, "", "3", "", "社区公告");
			break;
		case 1:
			goIntent(UniversalListActivity.class, "", "3", "20", "新阳晨报",Constants.DOWNLOAD_URL + "home_12.png");
			break;
		case 2:
			goIntent(PropertyBook.class);
			break;
		case 3:
			goIntent(UniversalListActivity.class, "", "3", "25", "办事指南",Constants.DOWNLOAD_URL + "home_15-53636.png");
			break;
		case 4:
			toForums(activity, "业主心声", 10, 0);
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
		default:
			break;
		}
	}
	
	@Override
	public void onMyclick(int position) {
	}

	/**
	 * All goIntent variants put index 0 and start the target with request code 0. The longer
	 * variants only add string extras, and an empty string is passed through as an empty value.
	 */
	private void goIntent(Class<?> cla){
		Bundle bundle=new Bundle();
		bundle.putInt("index", 0);
	    Intent intent;
		intent=new Intent(activity,cla);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
    }
	
	private void goIntent(Class<?> cla,String type,String id_type,String type_id,String title){
			Bundle bundle=new Bundle();
			Intent intent=new Intent(activity,cla);
			bundle.putString("type", type);
			bundle.putString("id_type", id_type);
			bundle.putString("type_id", type_id);
			bundle.putString("title", title);
			bundle.putInt("index", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
	    }
	
	private void goIntent(Class<?> cla,String type,String id_type,String type_id,String title,String imageUrl){
		Bundle bundle=new Bundle();
		Intent intent=new Intent(activity,cla);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id", type_id);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imageUrl);
		bundle.putInt("index", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
    }
	
	/**
	 * Sends title, url and index as plain extras to ShowDetail, using the same request code 0 as
	 * goIntent.
	 */
	private void Go_web(String title,String url){
		Intent intent = new Intent(activity,ShowDetail.class);
		intent.putExtra("title",title);
		intent.putExtra("url",url);
		intent.putExtra("index", 0);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void RETURN_Data1(String value) {
		super.RETURN_Data1(value);
	
		// Any exception from parsing or setData is printed and swallowed, so a bad reply leaves
		// the poster without new data.
		try {
			imgInfos = JSON.parseArray(Tool.getJsonDataArray(value), ImgInfo.class);
			myPosterView.setData(imgInfos,this,true,5,activity.getWidth(),activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early among the receivers of an ordered broadcast.
        filter.setPriority(1000);  
        filter.addAction("hmy");
        // From API 33, registration must say whether the receiver is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mMessageReceiver, filter);
        }
	}
	 
    public class MessageReceiver extends BroadcastReceiver {
 
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Only the "hmy" action is handled. Its "message" extra is expected to hold the JSON
            // text that analysis parses.
            if ("hmy".equals(intent.getAction())) {
        		String message = bundle.getString("message");
        		System.out.println(message+"....................");
        		analysis(message);
               
            }
        }
    }
    
    private void analysis(String message) {
    	try {
    		// All three keys are read before anything is stored, so bad JSON or a missing key
    		// throws before any shared value changes. For example,
    		// {"type":2,"id":"15","title":"A"} stores Notice_type 2 and Notice_id "15" and shows
    		// "A" in the bar.
    		JSONObject json = new JSONObject(message);
    		
			type = json.getInt("type");
			
			id = json.getString("id");
			
			title = json.getString("title");
			
			setShareValue("Notice_id", id);
			
			setShareValue("Notice_title", title);

			setShareValueInt("Notice_type", type);
			
			// setCommit is called only after all three notice values are set.
			setCommit();
			
			notice_text.setText(title);
			
			notice_layout.setVisibility(View.VISIBLE);
			
    	} catch (JSONException e) {
			e.printStackTrace();
		} 
    	
	}

    public void checkNotice() {
    	
    	// An empty title means no notice is pending. clearNotice writes an empty title, so the bar
    	// stays hidden on the next load.
    	if (!"".equals(getShareValue("Notice_title"))) {
    		notice_text.setText(getShareValue("Notice_title"));
        	notice_layout.setVisibility(View.VISIBLE);
		}else{
			notice_layout.setVisibility(View.GONE);
		}
    	
		
	}
    
    private void clearNotice() {
    	
    	setShareValue("Notice_id", "");
	
    	setShareValue("Notice_title","");
    	
    	// Type 0 falls into the default case of openNotice, so a cleared notice opens nothing.
    	setShareValueInt("Notice_type", 0);
		
    	notice_layout.setVisibility(View.GONE);
    	
	}
    
    private Class<?> cls;
    
    private void openNotice(int type) {
    	
    	System.out.println(type);
    	
		// Types 1, 2 and 3 each pick a target activity and lower the counter stored under that
		// target's title string. Any other type returns without starting an activity or changing a
		// counter.
		switch (type) {
		case 1:
			cls = PropertyPayDeal.class;
			decreaseCount("物业缴费");
			break;
		case 2:
			cls = PropertyAfficheMain.class;
			decreaseCount("社区公告");
			break;
		case 3:
			cls = SunPropertyContent.class;
			decreaseCount("阳光物业");
			break;
		default:
			return;
		}
		
		
		// This start uses context rather than startActivityForResult, so no result returns to this
		// view. The saved Notice_id travels as the "id" extra.
		Intent intent = new Intent(context, cls);
		Bundle bundle = new Bundle();
		bundle.putString("id", getShareValue("Notice_id"));
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
    
    /**
     * Reads the stored count, subtracts one and writes it back, with no lower bound: a count of 0
     * becomes -1.
     */
    private void decreaseCount(String id){
    	int value = getShareValueInt(id);
    	value--;
    	setShareValueInt(id, value);
    }

}
