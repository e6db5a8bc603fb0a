/*
 * Activity for one video course. It reads the course id, title and an index from the launching
 * intent, requests the course detail, and builds its two tab pages once the JSON reply reaches
 * RETURN_Data. Page 0 lists the episodes and page 1 renders the description. Tapping the preview
 * image starts EducationalVideoPlay with the current save_name, which DramaView updates as
 * episodes are picked.
 */
package com.drasarel.hmy.educationalvideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.view.TabViewPage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @breif 学堂视频Act
 * 
 */
public class EducationalVideo extends BaseActivity {
	private TextView pd_image, uv_image;
	private ImageView ev_img;
	private TextView drama, introduction;
	private String video_id;
	private RelativeLayout pd_layout, uv_layout;
	private DramaView dramaView;
	private IntroductionView introductionView;
	private TabViewPage page_view;
	private int index;
	private String title;
	ArrayList<EducationalVideoS_Info> data;
	EducationalVideo_Info info;
	/**
	 * Set to the first attachment when DramaView is built, replaced on each grid tap, and sent to
	 * the player. It stays null until the detail reply arrives.
	 */
	public String save_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educationalvideo);
		// initIntent runs first because findID writes the intent's title into top_title.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText(title);
		ev_img = (ImageView) findViewById(R.id.ev_img);
		page_view = (TabViewPage) findViewById(R.id.page_view);
		// 第一个按钮
		pd_layout = (RelativeLayout) findViewById(R.id.pd_layout);
		drama = (TextView) findViewById(R.id.drama);
		pd_image = (TextView) findViewById(R.id.pd_image);
		// 第二个按钮
		uv_layout = (RelativeLayout) findViewById(R.id.uv_layout);
		introduction = (TextView) findViewById(R.id.introduction);
		uv_image = (TextView) findViewById(R.id.uv_image);
	}

	@Override
	protected void Listener() {
		super.Listener();
		pd_layout.setOnClickListener(this);
		uv_layout.setOnClickListener(this);
		ev_img.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
		video_id = getIntent().getExtras().getString("video_id");
		title = getIntent().getExtras().getString("top_title");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pd_layout:
			// The selected tab gets the ARGB colour and its marker shown, while the other tab goes
			// black and its marker is hidden.
			drama.setTextColor(0xff30a91e);
			introduction.setTextColor(Color.BLACK);
			pd_image.setVisibility(View.VISIBLE);
			uv_image.setVisibility(View.GONE);
			page_view.snapToScreen(0);
			break;
		case R.id.uv_layout:
			drama.setTextColor(Color.BLACK);
			introduction.setTextColor(0xff30a91e);
			uv_image.setVisibility(View.VISIBLE);
			pd_image.setVisibility(View.GONE);
			page_view.snapToScreen(1);
			break;
		case R.id.ev_img:
			Intent intent = new Intent(this, EducationalVideoPlay.class);
			intent.putExtra("save_name", save_name);
			startActivity(intent);

			break;
		}
	}

	@Override
	public void InData() {
		super.InData();
		// The reply is handled in RETURN_Data, which builds the pages.
		Constants.httpMain.getvideodetail(this, "0", video_id);

	}

	@Override
	public void RETURN_Data(String value, int api_type,
			boolean is_cache_data) {
		// The attachments list must be non-empty, since its first entry supplies the preview image
		// and the initial save_name.
		info = JSON.parseObject(Tool.getJsonDataObject(value), EducationalVideo_Info.class);
		data = info.attachments;
		ImageLoader.getInstance().displayImage(data.get(0).img_save_name,
				ev_img);

		dramaView = new DramaView(this,R.layout.view_dramaview, data,this);
		introductionView = new IntroductionView(this,R.layout.view_introductionview, info.content);
		// Clearing first keeps a repeated RETURN_Data from stacking extra pages. The add order
		// puts episodes at page 0 and the description at page 1, matching snapToScreen in onClick.
		page_view.removeAllViews();
		page_view.addView(dramaView.getView());
		page_view.addView(introductionView.getView());

	}

	/**
	 * DramaView calls this on each episode tap to show that episode's thumbnail.
	 */
	public void ChangeView(String img_save_name) {
		System.out.println("value-"+img_save_name);
		ImageLoader.getInstance().displayImage(img_save_name,
				ev_img);
	}

}
