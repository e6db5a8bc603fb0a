/*
 * Shows a recruitment screen with a banner of images above a list of recruits. Both are requested
 * through httpMain when the screen opens and delivered back to RETURN_Data, which tells them apart
 * by apiType. Each response replaces the data it carries, and tapping a list row opens
 * ZhaogongDetailActivity for that recruit.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.ZhaogongAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.info.Recruit;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.pagemove.MyPosterOnClick;
import com.drasarel.hmy.tool.Tool;

import java.util.List;

/**
 * 描述：招工
 */
public class ZhaogongActivity extends BaseActivity implements MyPosterOnClick {
	// ----------控件--------s
	public MainMyPosterViewt myPosterView;
	private ListView listview;
	// ----------控件--------e
	private List<ImgInfo> imgInfos;
	private List<Recruit> recruits;
	// ----------Adapter--------s
	private ZhaogongAdapter adapter;
	// ----------Adapter--------e
	private int index = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaogong);
		findID();
		Listener();
		InData();
		// Runs after InData(), so both requests are already sent when index is read; button_bj
		// receives the value taken from the intent.
		initIntent();
		button_bj(index);
	}

	// ============重写方法s
	@Override
	protected void findID() {
		super.findID();
		// top_title is inherited, so it must already be assigned when super.findID() returns.
		top_title.setText("招工");
		myPosterView = (MainMyPosterViewt) findViewById(R.id.main_posterView);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		if (getIntent().getExtras() != null) {
			index = this.getIntent().getExtras().getInt("index", 0);
		}
	}

	@Override
	protected void Listener() {
		super.Listener();
		listview.setOnItemClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		// Both requests pass this activity, and their responses arrive in RETURN_Data.
		Constants.httpMain.getBanner(this, getShareValue("community_id"), "3");
		Constants.httpMain.recruitList(this, null, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * apiType 1：广告图，2：招工列表
	 */
	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		try {
			if (apiType == 1) {
				String arrayString = Tool.getJsonDataArray(value);
				// A null or empty array leaves the current banner as it is.
				if (arrayString != null && !arrayString.equals("")) {
					imgInfos = JSON.parseArray(arrayString, ImgInfo.class);
					myPosterView.setData(imgInfos, ZhaogongActivity.this, true, 5, getWidth(), ZhaogongActivity.this);
				}
			} else if (apiType == 2) {
				String arrayString = Tool.getJsonDataArray(value);
				if (arrayString != null && !arrayString.equals("")) {
					recruits = JSON.parseArray(arrayString, Recruit.class);
					// A new adapter is built for each list response rather than the old one being
					// updated.
					adapter = new ZhaogongAdapter(ZhaogongActivity.this, recruits);
					listview.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			// Any parse or view error is printed and dropped, so a bad response leaves the screen
			// unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onMyclick(int position) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// recruits holds the last list response. A click before it arrives would find it null.
		// The detail screen gets this screen's index plus the chosen recruit_id.
		bundle.putInt("recruitId", recruits.get(position).recruit_id);
		Intent intent = new Intent(this, ZhaogongDetailActivity.class);
		intent.putExtras(bundle);
		// Started for a result with request code 0.
		this.startActivityForResult(intent, 0);
	}
}
