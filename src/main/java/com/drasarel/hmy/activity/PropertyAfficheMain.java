/*
 * Shows one community notice. It takes the notice id from the launch extras, stores "1" in shared
 * values under that id and requests the notice content, which fills the title, time and content
 * views. The back button closes the screen.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

public class PropertyAfficheMain extends BaseActivity {

	private LinearLayout main1;
	private RelativeLayout main2;
	private Button top_left;
	private TextView top_title;
	public TextView tv_title, tv_main, tv_content;
	public String id;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_page_head);

		// findID must run first, since InData writes to top_title.
		findID();
		InData();
	}
	

	@Override
	public void InData() {
		super.InData();
		top_title.setText("社区公告");

		hideContent();

		// 得到传过来的参数
		bundle = getIntent().getExtras();
		// The launch extras must carry "id"; a missing bundle would throw here.
		id = bundle.getString("id");		
		setShareValue(id, "1");
		setCommit();
		Constants.httpMain.getWyggContent(this);
	}

	/*************************************************
	 * 功能描述：重写findID
	 * */
	@Override
	protected void findID() {
		super.findID();
		tv_title = (TextView) findViewById(R.id.title);
		top_title = (TextView) findViewById(R.id.top_title);
		tv_main = (TextView) findViewById(R.id.time);
		tv_content = (TextView) findViewById(R.id.content);
		top_left = (Button) findViewById(R.id.top_left);
		// The back listener is attached here, and onClick finishes the screen for it.
		top_left.setOnClickListener(this);
	}

	public void showContent() {
	}

	public void hideContent() {
	}

	/*************************************************
	 * 功能描述：重写
	 * */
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

}
