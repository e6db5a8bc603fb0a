/*
 * Shows one temporary residence permit application. The launching intent supplies apply_id,
 * status_id and index, and status_id picks the title text and which top buttons appear. Every
 * onResume requests the stopover detail, and for status 3 findID also requests the message list;
 * both replies come back through RETURN_Data, which routes on apiType to a parser. The detail
 * parser fills the date and address lines and hands the first record's stopovers to the
 * expandable-list adapter, while the message parser rebuilds the rows inside td_add. Clicking a
 * child row or a top button opens an editing screen.
 */
package com.drasarel.hmy.trp;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 暂住证详情
 * */
public class TemporaryresidencepermitDetails extends BaseActivity{

    private TextView trpd_title,trpd_data,trpd_addres;
    
	private ExpandableListView trpd_exlist;
	/**
	 * Parsed detail reply; only the element at index 0 is read, both by the detail parser and by
	 * child clicks.
	 */
	private List<TemporaryresidencepermitDetails_info> maindata;
	private List<ApplyMsgList_Info> amdata;
	private TemporaryresidencepermitDetails_adapter adapter;
	
	private String apply_id,value;
	/**
	 * Both come from the launching intent; status_id is read by findID, onClick and the adapter,
	 * while index is passed on to LandlordAdd and button_bj.
	 */
	private int status_id,index;
	private LinearLayout nodata_lin;
	
	/**
	 * apiType codes that RETURN_Data switches on; any other code is ignored.
	 */
	public static final int TYPE_APPLY_MSG_LIST=1;
	public static final int TYPE_STOPOVER_DETAIL=2;
	
	private LinearLayout td_add;
	private Button top_sm, top_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporaryresidencepermitdetails);
		// initIntent must run before findID, which reads status_id and apply_id to set up the
		// header and, for status 3, to request the message list.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		trpd_exlist = (ExpandableListView) findViewById(R.id.trpd_exlist);
		trpd_exlist.setGroupIndicator(null);
		nodata_lin = (LinearLayout) this.findViewById(R.id.nodata_lin);
		nodata_lin.setVisibility(View.GONE);
		
		top_title.setText("暂住证");
		
		trpd_title = (TextView) this.findViewById(R.id.trpd_title);
		trpd_data = (TextView) this.findViewById(R.id.trpd_data);
		trpd_addres = (TextView) this.findViewById(R.id.trpd_addres);
		
		top_sm = (Button)findViewById(R.id.top_sm);
        top_type = (Button)findViewById(R.id.top_type);
        td_add = (LinearLayout)findViewById(R.id.td_add);
        
        // Status 1 or lower means pending, with only top_sm shown as a settings button; status 2
        // sets only the finished title; status 3 shows both buttons and a red title, and fetches
        // the message list. Any other value leaves the title as the layout has it.
        if(status_id<=1){
			trpd_title.setText("待审核");
			trpd_title.setTextColor(Color.BLACK);
			top_sm.setText("设置");
			top_sm.setVisibility(View.VISIBLE);
		}else if(status_id==2){
			trpd_title.setText("已完结，可以领证");
			trpd_title.setTextColor(Color.BLACK);
		}else if(status_id==3){
			trpd_title.setText("请根据提示修改内容");
			trpd_title.setTextColor(0xffff180d);
			top_sm.setText("确定");
			top_type.setText("设置");
			top_sm.setVisibility(View.VISIBLE);
			top_type.setVisibility(View.VISIBLE);
		    Constants.httpMain.getApplyMsgList(this,this.apply_id,"1");
		}
		
	}
	
	@Override
	protected void Listener() {
		super.Listener();
		top_sm.setOnClickListener(this);
		top_type.setOnClickListener(this);
		
		trpd_exlist.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The clicked group's stopover goes into the shared Constants.info for the add
				// screen, while apply_id always comes from the first stopover; returning false
				// reports the click as not handled.
				Constants.info = maindata.get(0).stopovers.get(groupPosition);
				Intent intent = new Intent(TemporaryresidencepermitDetails.this,
						TemporaryresidencepermitAdd.class);
				intent.putExtra("type", 1);
				intent.putExtra("apply_id", maindata.get(0).stopovers.get(0).apply_id);
				TemporaryresidencepermitDetails.this.startActivity(intent);
				return false;
			}
		});
	}
	
	@Override
	protected void initIntent() {
		super.initIntent();
		// getExtras() must be non-null, so the launching intent has to carry these extras; a
		// missing int key reads as 0, which findID treats as pending.
		index = this.getIntent().getExtras().getInt("index");
		apply_id = this.getIntent().getExtras().getString("apply_id");
		status_id = this.getIntent().getExtras().getInt("status_id");
	}
	@Override
	public void InData() {
		super.InData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and again after coming back from an add or edit screen, so the list
		// is reloaded each time.
		Constants.httpMain.getStopover(this, apply_id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_sm:
			// For pending applications top_sm opens LandlordAdd with type 1; for other statuses,
			// such as status 3 where it is labelled as a confirm button, it just closes this
			// screen.
			if (status_id<=1) {
				Intent intent = new Intent(TemporaryresidencepermitDetails.this,
						LandlordAdd.class);
				intent.putExtra("index", index);
				intent.putExtra("type", 1);
				this.startActivity(intent);
			}else{
				finish();
			}
			break;
		case R.id.top_type:
			Intent intent = new Intent(TemporaryresidencepermitDetails.this,
					LandlordAdd.class);
			intent.putExtra("index", index);
			intent.putExtra("type", 1);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void RETURN_Data(String result, int apiType, boolean isCache) {
		switch (apiType) {
		case TYPE_APPLY_MSG_LIST:
			RETURN_Data_ApplyMsgList(result);
			break;
		case TYPE_STOPOVER_DETAIL:
			RETURN_Data_StopoverDetail(result);
			break;
		default:
			break;
		}
	}

	public void RETURN_Data_StopoverDetail(String result) {
		// Tool.getJsonDataArray pulls the array out of the reply and fastjson maps it to info
		// objects. The array must hold at least one element, and apply_time is read as epoch
		// milliseconds and shown as year-month-day.
		maindata = JSON.parseArray(Tool.getJsonDataArray(result), TemporaryresidencepermitDetails_info.class);
		Date date = new Date(maindata.get(0).apply_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		trpd_data.setText("来厦日期："+sdf.format(date));
		trpd_addres.setText("暂住地址："+maindata.get(0).apply_address);
		// A new adapter is built on every reply, replacing the old one, and receives status_id so
		// it can choose between attachment image rows and the read-only form.
		adapter = new TemporaryresidencepermitDetails_adapter(TemporaryresidencepermitDetails.this,TemporaryresidencepermitDetails.this,maindata.get(0).stopovers,status_id);
		trpd_exlist.setAdapter(adapter);
	}
	
	public void RETURN_Data_ApplyMsgList(String result) {
		amdata = JSON.parseArray(Tool.getJsonDataArray(result), ApplyMsgList_Info.class);
		
		// Message rows replace those already in td_add (the cached and the network reply both come).
		td_add.removeAllViews();
		// The inflater comes from the application context; each message becomes one row reading
		// create_user, a hyphen, then content.
		LayoutInflater inflater = (LayoutInflater)this.getApplication().getSystemService(getApplication().LAYOUT_INFLATER_SERVICE); 
		for (int i = 0; i < amdata.size(); i++) {
			View v = inflater.inflate(R.layout.view_applymsglist, null);
			TextView add_title = (TextView) v.findViewById(R.id.add_title);
			add_title.setText(amdata.get(i).create_user+"-"+amdata.get(i).content);
			td_add.addView(v);
		}
	}
	
}
