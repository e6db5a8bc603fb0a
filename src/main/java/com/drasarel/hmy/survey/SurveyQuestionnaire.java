/*
 * Shows a survey or a vote as a swipeable ViewPager of pages. The extras "tp", "index",
 * "question_count" and "survey_id" are read first, then question_count+1 SurveyQuestionnaireView
 * pages are built and handed to a CustomersDetailsAdapter. Each page holds a reference back to
 * this activity and reads its public tabpager and question_count fields, so both must be set
 * before any page is constructed.
 */
package com.drasarel.hmy.survey;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.customers.CustomersDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionnaire extends BaseActivity{
	
	
	private SurveyQuestionnaireView detailsView;
	
	public ViewPager tabpager;//卡片区域
	public PagerAdapter mPagerAdapter;
	
	private List<View> mListViews;// 每张卡片的页面
	
	public int index,question_count;//第几个,总卡片
	
	private String survey_id;
	String keyString;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListViews = new ArrayList<View>();
		setContentView(R.layout.activity_surveyquestionnaire);
		
		// keyString must be read before findID, which calls equals on it, so the "tp" extra must
		// be present and non-null.
		keyString=getIntent().getStringExtra("tp");
		Log.v("bypx", keyString+"====");
		// initIntent runs before InData because question_count sets how many pages InData builds.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);	
	}
	@Override
	protected void findID() {
		super.findID();
		tabpager=(ViewPager)findViewById(R.id.tabpager);
		
		// "tp" selects the vote title; any other value shows the questionnaire title.
		if(keyString.equals("tp")){
			top_title.setText("投票表决");
		}else{
			top_title.setText("问卷调查");
		}
	}

	@Override
	protected void Listener() {
		super.Listener();
	
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index=getIntent().getExtras().getInt("index");
		question_count=getIntent().getExtras().getInt("question_count");
		survey_id=getIntent().getExtras().getString("survey_id");
	}

	@Override
	public void InData() {
		super.InData();
		
		// One extra page past question_count is built, e.g. question_count 3 gives pages 0 to 3,
		// where page 3 is the free-text advice page; detailsView keeps only the last page created.
		for(int i = 0;i < question_count+1; i++){
			detailsView=new SurveyQuestionnaireView(this,R.layout.view_surveyquestionnaire,this,i,survey_id,keyString);
			mListViews.add(detailsView.getView());
		}
		mPagerAdapter=new CustomersDetailsAdapter(mListViews);
		tabpager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
