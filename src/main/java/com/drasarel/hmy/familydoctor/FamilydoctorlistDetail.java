/*
 * Shows one followed user's header, with name, account name and avatar all taken from intent
 * extras, above a ViewPager. The pager's single page is a FamilydoctorlistDetailView listing that
 * user's exams. The edit control opens FamilydoctorBZEdit for the same target_user_id. Any result
 * from it other than a cancel is set on this screen, which then finishes so its caller can react
 * in turn.
 */
package com.drasarel.hmy.familydoctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.customers.CustomersDetailsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的详情页面
 */
public class FamilydoctorlistDetail extends BaseActivity
{
	private ViewPager tabpager;
	private List<View> mListViews;
	private PagerAdapter mPagerAdapter;
	private FamilydoctorlistDetailView fldv;
	private int index;
	private String head_url,user_name,focus_name;
	private TextView fdd_title,fdd_zh,fdd_eidt;
	private ImageView fdd_img;
	private String target_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created before InData, which clears it and fills it.
		mListViews = new ArrayList<View>();
		setContentView(R.layout.activity_familydoctorlistdetail);
		// initIntent comes before findID because findID writes focus_name, user_name and head_url
		// into the header views.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID()
	{
		super.findID();
		tabpager = (ViewPager) findViewById(R.id.tabpager);
		fdd_title = (TextView) findViewById(R.id.fdd_title);
		fdd_img = (ImageView) findViewById(R.id.fdd_img);
		fdd_zh = (TextView) findViewById(R.id.fdd_zh);
		fdd_eidt = (TextView) findViewById(R.id.fdd_eidt);
		
		fdd_title.setText(focus_name);
		fdd_zh.setText(user_name);
		top_title.setText("家庭医生");
		ImageLoader.getInstance().displayImage(head_url, fdd_img);
	}

	@Override
	protected void Listener()
	{
		super.Listener();
		fdd_eidt.setOnClickListener(this);
	}

	@Override
	protected void initIntent()
	{
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
		target_user_id = getIntent().getExtras().getString("target_user_id");
		head_url = getIntent().getExtras().getString("head_url");
		user_name = getIntent().getExtras().getString("user_name");
		focus_name = getIntent().getExtras().getString("focus_name");
	}

	@Override
	public void InData()
	{
		super.InData();
		// Rebuilding from scratch keeps exactly one page, and the 0 is passed on as the num
		// argument of getExamList.
		mListViews.clear();
		fldv = null;
		fldv = new FamilydoctorlistDetailView(this, R.layout.view_familydoctorlistdetailview, 0,
				target_user_id);
		mListViews.add(fldv.getView());
		mPagerAdapter = new CustomersDetailsAdapter(mListViews);
		tabpager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.fdd_eidt:
				Intent intent = new Intent(this, FamilydoctorBZEdit.class);
				Bundle bundle = new Bundle();
				// Uses the same fixed index 2 as the list adapter's edit button.
				bundle.putInt("index", 2);
				bundle.putString("target_user_id", target_user_id);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the code on lets Familydoctorlist see it and close as well.
		if(resultCode != RESULT_CANCELED)
		{
			setResult(resultCode);
			finish();
		}
	}

}
