/*
 * A list screen whose title, data source, row layout and click targets all depend on the "type"
 * extra. onCreate reads the extras and binds the views, and onResume calls onRefresh. onRefresh
 * sets the title and the top-right button, then requests the matching list from
 * Constants.httpMain, passing this activity. RETURN_Data parses the reply into data and either
 * fills a UniversalAdapter or shows the no-data view; it and onFailure both stop the
 * pull-to-refresh through refreshHandler. A row click builds a bundle and opens a detail screen
 * chosen by type, or by event_id for "sj". A child screen that returns any result other than
 * cancelled closes this list with the same result code.
 */
package com.drasarel.hmy.universal;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.activity.FacilitiesRepairAdd;
import com.drasarel.hmy.activity.FacilitiesRepairShow;
import com.drasarel.hmy.activity.OwnerNewAspirations;
import com.drasarel.hmy.adapter.UniversalAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.educationalvideo.EducationalVideo;
import com.drasarel.hmy.enums.AuthType;
import com.drasarel.hmy.info.UniversalList_Info;
import com.drasarel.hmy.survey.QuestionnaireResults;
import com.drasarel.hmy.survey.SurveyDetails;
import com.drasarel.hmy.tool.NetTool;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.trp.LandlordAdd;
import com.drasarel.hmy.trp.TemporaryresidencepermitDetails;
import com.drasarel.hmy.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表 先判断是哪种类型，再根据类型显示不同样式的列表 type:当前页类型 title:列表标题
 */
public class UniversalListActivity extends BaseActivity implements
		RefreshableView.RefreshListener {

	public Intent intent;

	public ListView listview;
	public TextView bannerText;
	public List<UniversalList_Info> data;
	public UniversalAdapter adapter;
	/**
	 * type selects the branch in onRefresh and onItemClick; any value not matched there falls
	 * through to the announcement list, which uses id_type, type_id and title.
	 */
	private String type, type_id, id_type, title, imageUrl;
	/**
	 * index is read with getInt, so it is 0 when the extra is absent; it is passed on to every
	 * child screen.
	 */
	private int index;
	private TextView info, doauth;
	private LinearLayout needauth, nodata_lin,offline;
	private ImageView ivNullData;
	private Button btnNetSet;

	private AuthType auth = AuthType.AUTHED;
	private Class<?> cls;
	private RefreshableView mRefreshableView;
	/**
	 * Created in findID on the main thread, so finishRefresh runs on the UI thread; the message
	 * code is only a tag and handleMessage ignores it.
	 */
	private Handler refreshHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_universallist);
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getString("type");
		type_id = bundle.getString("type_id");
		id_type = bundle.getString("id_type");
		title = bundle.getString("title");
		index = bundle.getInt("index");
		imageUrl = bundle.getString("imageUrl");
		// data starts empty and is replaced on each reply in RETURN_Data, so row positions always
		// refer to the latest list.
		data = new ArrayList<UniversalList_Info>();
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
		needauth = (LinearLayout) findViewById(R.id.needauth);
		needauth.setVisibility(View.GONE);
		offline = (LinearLayout) findViewById(R.id.offline_layout);
		bannerText = (TextView) findViewById(R.id.bannerText);
		ivNullData = (ImageView) nodata_lin.findViewById(R.id.iv_nulldata);
		int resId = R.drawable.nulldata;
		Resources res = getResources();
		try {
			// 没有该类型专用的图片时保留默认图片
			int typeResId = res.getIdentifier("nulldata_" + type, "drawable",
					getPackageName());
			if (typeResId != 0) {
				resId = typeResId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("resId=" + resId);
		ivNullData.setImageResource(resId);
		info = (TextView) needauth.findViewById(R.id.info);
		doauth = (TextView) needauth.findViewById(R.id.doauth);
		btnNetSet = (Button)findViewById(R.id.btn_net_set);
		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mRefreshableView != null) {
					mRefreshableView.finishRefresh();
				}
			}
		};
	}

	@Override
	protected void Listener() {
		super.Listener();
		listview.setOnItemClickListener(this);
		doauth.setOnClickListener(this);
		btnNetSet.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the foreground, including the first show after
		// onCreate, so no separate initial load is needed.
		onRefresh(mRefreshableView);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.doauth:
			if (type.equals("wyjf")) {
			} else {
			}
			break;
		// onRefresh makes top_right visible only for "wybx", "yzxs" and "zzz", and these are the
		// three types that open an add screen here.
		case R.id.top_right:
			if (type.equals("wybx")) {
				intent = new Intent(UniversalListActivity.this,
						FacilitiesRepairAdd.class);
				intent.putExtra("index", index);
				startActivityForResult(intent, 0);
			} else if (type.equals("yzxs")) {
				intent = new Intent(UniversalListActivity.this,
						OwnerNewAspirations.class);
				intent.putExtra("index", index);
				intent.putExtra("is_Show", 0);
				startActivityForResult(intent, 0);
			} else if (type.equals("zzz")) {
				intent = new Intent(this, LandlordAdd.class);
				intent.putExtra("index", index);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_net_set:
			// This button sits in the offline layout that toggleNetSetView shows when there is no
			// network.
			NetTool.showSetNetworkDlg(this);
			break;
		}
	}

	/**
	 * 列表点击消息
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Intent intent = null;
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("type", type);
		// For "sj" the row's event_id picks the target: 2, 3 and 5 open a bulletin, 10 a cost, 21
		// a repair, 22 an owner message and 30 a survey; any other id leaves intent null.
		if (type.equals("sj")) {
			switch (data.get(position).event_id) {
			case 2:
				bundle.putString("Bulletin_id", data.get(position).record_id);
				bundle.putString("title", data.get(position).event_name);
				intent = new Intent(UniversalListActivity.this,
						Detailspagelayout.class);
				break;

			case 3:
				bundle.putString("Bulletin_id", data.get(position).record_id);
				bundle.putString("title", data.get(position).event_name);
				intent = new Intent(UniversalListActivity.this,
						Detailspagelayout.class);
				break;
			case 5:
				bundle.putString("Bulletin_id", data.get(position).record_id);
				bundle.putString("title", data.get(position).event_name);
				intent = new Intent(UniversalListActivity.this,
						Detailspagelayout.class);
				break;
			case 10:
				bundle.putString("cost_id", data.get(position).record_id);
				intent = new Intent(UniversalListActivity.this,
						DetailspagelayoutSecondly.class);
				break;
			case 21:
				bundle.putString("issue_id", data.get(position).record_id);
				intent = new Intent(UniversalListActivity.this,
						FacilitiesRepairShow.class);
				break;
			case 22:
				bundle.putString("issue_id", data.get(position).record_id);
				bundle.putInt("is_Show", 1);
				intent = new Intent(UniversalListActivity.this,
						OwnerNewAspirations.class);
				break;
			case 30:
				bundle.putString("survey_id", data.get(position).record_id);
				intent = new Intent(UniversalListActivity.this,
						SurveyDetails.class);
				break;
			}
		} else if (type.equals("wybx")) { // 物业报修
			bundle.putString("issue_id", data.get(position).issue_id);
			intent = new Intent(UniversalListActivity.this,
					FacilitiesRepairShow.class);
		} else if (type.equals("wyjf")) { // 物业缴费
			bundle.putString("cost_id", data.get(position).cost_id);
			intent = new Intent(UniversalListActivity.this,
					DetailspagelayoutSecondly.class);
		} else if (type.equals("yzxs")) { // 业主心声
			bundle.putString("issue_id", data.get(position).issue_id);
			bundle.putInt("is_Show", 1);
			intent = new Intent(UniversalListActivity.this,
					OwnerNewAspirations.class);
		} else if (type.equals("wjdc")) { // 问卷调查
			// A submit_time of 0 opens SurveyDetails; any other value opens QuestionnaireResults,
			// with the same survey_id either way.
			if (data.get(position).submit_time == 0) {
				intent = new Intent();
				intent.putExtra("tp", "wj");
				bundle.putString("survey_id", data.get(position).survey_id);
				intent.setClass(UniversalListActivity.this, SurveyDetails.class);

			} else {
				intent = new Intent();
				intent.putExtra("tp", "wj");
				bundle.putString("survey_id", data.get(position).survey_id);
				intent.setClass(UniversalListActivity.this,
						QuestionnaireResults.class);
			}
		} else if (type.equals("tpbj")) { // 投票表决
			if (data.get(position).submit_time == 0) {
				intent = new Intent();
				intent.putExtra("tp", "tp");
				bundle.putString("survey_id", data.get(position).survey_id);
				intent.setClass(UniversalListActivity.this, SurveyDetails.class);

			} else {
				intent = new Intent();
				intent.putExtra("tp", "tp");
				bundle.putString("survey_id", data.get(position).survey_id);
				intent.setClass(UniversalListActivity.this,
						QuestionnaireResults.class);
			}
		} else if (type.equals("zzz")) {
			top_title.setText("暂住证");
			// 暂住证
			intent = new Intent(this, TemporaryresidencepermitDetails.class);
			// These extras go straight onto the intent rather than into the bundle; putExtras
			// below adds index and type alongside them.
			intent.putExtra("apply_id", data.get(position).apply_id);
			intent.putExtra("status_id", data.get(position).status_id);
		} else if (type.equals("jysp")) {
			// 教育视频
			top_title.setText("教育视频");
			intent = new Intent(this, EducationalVideo.class);
			bundle.putString("video_id", data.get(position).video_id);

			bundle.putString("top_title", "教育视频");
		} else if (type.equals("mnyxx")) { 
			// 闽南语学习
			top_title.setText("闽南语学习");
			intent = new Intent(this, EducationalVideo.class);
			bundle.putString("video_id", data.get(position).video_id);
			bundle.putString("top_title", "闽南语学习");
		} else {
			// The fallback for announcement-style types uses the row's bulletin_id and the list's
			// own title.
			bundle.putString("Bulletin_id", data.get(position).bulletin_id);
			bundle.putString("title", title);
			intent = new Intent(UniversalListActivity.this,
					Detailspagelayout.class);
		}
		// 未知的事件类型没有可打开的页面
		if (intent == null) {
			return;
		}
		// putExtras merges the bundle into the intent, so extras set directly earlier, such as tp
		// or apply_id, are kept.
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// The adapter is rebuilt on each reply rather than updated, and both the cached and the
		// live reply pass through here.
		data = JSON.parseArray(Tool.getJsonDataArray(value), UniversalList_Info.class);
		if (data.size() != 0) {
			adapter = new UniversalAdapter(this, data, type, imageUrl);
			listview.setAdapter(adapter);
			listview.setVisibility(View.VISIBLE);
			nodata_lin.setVisibility(View.GONE);
			toggleNetSetView();
			// Only a non-cached result ends the pull-to-refresh, so a cached reply shown first
			// leaves the indicator running until the live one arrives. An empty list shows the
			// no-data view and ends it too.
			if (!isCache) {
				refreshHandler.sendEmptyMessage(R.id.refresh_root);
			}
		} else {
			listview.setVisibility(View.GONE);
			nodata_lin.setVisibility(View.VISIBLE);
			toggleNetSetView();
			refreshHandler.sendEmptyMessage(R.id.refresh_root);
		}
	}
	
	/**
	 * Shows the offline layout when NetTool reports no network; it is rechecked after every reply
	 * and every failure.
	 */
	public void toggleNetSetView() {
		boolean isNet = NetTool.isNetAvailable(this);
		System.out.println("=========toggleNet="+isNet);
		offline.setVisibility(isNet?View.GONE:View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result except RESULT_CANCELED, for example RESULT_OK from an add screen, is passed
		// up and this list closes.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
	@Override
	public void onRefresh(RefreshableView view) {
		if (type.equals("wybx")) {// 物业报修
			top_title.setText("物业报修");
			top_right.setVisibility(View.VISIBLE);
			Constants.httpMain.getPropertyserviceList(this);
		} else if (type.equals("wyjf")) {// 物业缴费
			top_title.setText("物业缴费");
			top_right.setVisibility(View.GONE);
			Constants.httpMain.getPropertyPaymentList(this);
		} else if (type.equals("yzxs")) {// 业主心声
			top_title.setText("业主心声");
			top_right.setVisibility(View.VISIBLE);
			Constants.httpMain.getPropertythinkingList(this);
		} else if (type.equals("wjdc")) {// 问卷调查
			top_title.setText("问卷调查");
			top_right.setVisibility(View.GONE);
			Constants.httpMain.getsurveyList(this);
		} else if (type.equals("tpbj")) {// 投票表决
			top_title.setText("投票表决");
			top_right.setVisibility(View.GONE);
			// Only the voting list is filtered by type_id.
			Constants.httpMain.getsurveyList2(this, type_id);
		} else if (type.equals("zzz")) {// 暂住证
			top_title.setText("暂住办理");
			top_right.setVisibility(View.VISIBLE);
			Constants.httpMain.getStopoverList(this, "0");
		} else if (type.equals("jysp")) {// 教育视频
			top_title.setText("教育视频");
			top_right.setVisibility(View.GONE);
			// "jysp" and "mnyxx" use the same getVideoList call and differ only in the string
			// argument.
			Constants.httpMain.getVideoList(this, "5");
		} else if (type.equals("mnyxx")) { // 闽南语学习
			top_title.setText("闽南语学习");
			top_right.setVisibility(View.GONE);
			Constants.httpMain.getVideoList(this, "6");
		} else {
			// title must be present for these types, since equals is called on it; the banner is
			// shown for this one title and is not hidden again on this screen.
			if(title.equals("走进民防")){
				bannerText.setText("您的防空防灾点位置请与所在点的网格员联系");
				bannerText.setVisibility(View.VISIBLE);
			}
			top_title.setText(title);
			top_right.setVisibility(View.GONE);
			Constants.httpMain.getAnnouncementList(this, id_type, type_id);
		}
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		// A failed request stops the refresh indicator and leaves the current list shown.
		refreshHandler.sendEmptyMessage(R.id.refresh_root);
		toggleNetSetView();
	}
}
