/*
 * One pager page that loads and answers a single question. The constructor binds the views,
 * registers listeners, and (except on the last page) asks Constants.httpMain for the question,
 * whose reply comes back through RETURN_Data tagged with an api type. The loaded question is shown
 * as radio buttons (single choice) or checkboxes (multiple choice), up to twenty of either, with
 * earlier answers preselected. Selections collect in option_id or vsq_c, and the right button
 * sends a vote that moves the pager forward when it returns; the last page instead sends the typed
 * text and closes the activity.
 */
package com.drasarel.hmy.survey;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.view.BaseContent;

import java.util.ArrayList;

/**
 * One pager page. page_index is this page's zero-based index; the total is read from
 * questionnaire.question_count.
 */
public class SurveyQuestionnaireView extends BaseContent implements RadioGroup.OnCheckedChangeListener,CompoundButton.OnCheckedChangeListener  {
	private int page_index;
	private SurveyQuestionnaire questionnaire;
	/**
	 * Options of the loaded question, null until RETURN_Datalq runs; view i in the arrays always
	 * shows data.get(i).
	 */
	private ArrayList<SurveyQuestionnaireViewT_Info>data;//选项数据
	private Button vsq_left,vsq_right;
	private RadioButton vsq_radio_0,vsq_radio_1,vsq_radio_2,vsq_radio_3,vsq_radio_4,vsq_radio_5,
			             vsq_radio_6,vsq_radio_7,vsq_radio_8,vsq_radio_9,vsq_radio_10,vsq_radio_11;
	private RadioButton vsq_radio_12,vsq_radio_13,vsq_radio_14,vsq_radio_15,vsq_radio_16,vsq_radio_17;
    private RadioButton vsq_radio_18,vsq_radio_19;
	private RadioGroup vsq_radio;
	private LinearLayout vsq_lin;
	private CheckBox vsq_lin_c0,vsq_lin_c1,vsq_lin_c2,vsq_lin_c3,vsq_lin_c4,vsq_lin_c5,
	                 vsq_lin_c6,vsq_lin_c7,vsq_lin_c8,vsq_lin_c9,vsq_lin_c10;
	private CheckBox vsq_lin_c11,vsq_lin_c12,vsq_lin_c13,vsq_lin_c14,vsq_lin_c15,vsq_lin_c16;
	private CheckBox vsq_lin_c17,vsq_lin_c18,vsq_lin_c19;
	private EditText vsq_edit;
    
	/**
	 * option_id is the answer that gets sent: set by the radio listener, or rebuilt from vsq_c for
	 * multiple choice.
	 */
	private String option_id,question_id;
	private TextView sqv_title;

    /**
     * The initializer copies fields that are still null; findID replaces each entry with the view
     * found through the id at the same index of radionum, and checkboxsz with checkboxnum works
     * the same way.
     */
    private RadioButton[] radiosz={vsq_radio_0,vsq_radio_1,vsq_radio_2,vsq_radio_3,vsq_radio_4,vsq_radio_5,
    		vsq_radio_6,vsq_radio_7,vsq_radio_8,vsq_radio_9,vsq_radio_10,vsq_radio_11,vsq_radio_12,vsq_radio_13,
    		vsq_radio_14,vsq_radio_15,vsq_radio_16,vsq_radio_17,vsq_radio_18,vsq_radio_19};
    private int[] radionum={R.id.vsq_radio_0,R.id.vsq_radio_1,R.id.vsq_radio_2,R.id.vsq_radio_3,R.id.vsq_radio_4,
    		R.id.vsq_radio_5,R.id.vsq_radio_6,R.id.vsq_radio_7,R.id.vsq_radio_8,R.id.vsq_radio_9,R.id.vsq_radio_10,
    		R.id.vsq_radio_11,R.id.vsq_radio_12,R.id.vsq_radio_13,R.id.vsq_radio_14,R.id.vsq_radio_15,R.id.vsq_radio_16,
    		R.id.vsq_radio_17,R.id.vsq_radio_18,R.id.vsq_radio_19};
    
    
    /**
     * Option ids of checked boxes in the order they were checked; unchecking removes the first
     * equal id.
     */
    private ArrayList<String>vsq_c=new ArrayList<String>();
    private CheckBox[] checkboxsz={vsq_lin_c0,vsq_lin_c1,vsq_lin_c2,vsq_lin_c3,vsq_lin_c4,vsq_lin_c5,
    		vsq_lin_c6,vsq_lin_c7,vsq_lin_c8,vsq_lin_c9,vsq_lin_c10,vsq_lin_c11,vsq_lin_c12,vsq_lin_c13,
    		vsq_lin_c14,vsq_lin_c15,vsq_lin_c16,vsq_lin_c17,vsq_lin_c18,vsq_lin_c19};
    private int[]checkboxnum={R.id.vsq_lin_c0,R.id.vsq_lin_c1,R.id.vsq_lin_c2,R.id.vsq_lin_c3,R.id.vsq_lin_c4,
    		R.id.vsq_lin_c5,R.id.vsq_lin_c6,R.id.vsq_lin_c7,R.id.vsq_lin_c8,R.id.vsq_lin_c9,R.id.vsq_lin_c10,
    		R.id.vsq_lin_c11,R.id.vsq_lin_c12,R.id.vsq_lin_c13,R.id.vsq_lin_c14,R.id.vsq_lin_c15,R.id.vsq_lin_c16,
    		R.id.vsq_lin_c17,R.id.vsq_lin_c18,R.id.vsq_lin_c19};
	
	private SurveyQuestionnaireView_Info info;
	
	private String survey_id;
	String keyString;

	/**
	 * These values arrive as apiType in RETURN_Data and choose the handler.
	 */
	public static final int TYPE_LOAD_QUESTION = 1;// 加载调查处理
	public static final int TYPE_QUESTION_VOTE = 2;// 投票处理/问卷
	public static final int TYPE_SUBMIT_ADVISE = 3;// 提交处理
	
	public SurveyQuestionnaireView(Activity activity, int resourceID,SurveyQuestionnaire questionnaire,int page_index,String survey_id,String keyString) {
		super(activity, resourceID);
		this.page_index=page_index;
		this.questionnaire=questionnaire;
		this.survey_id=survey_id;
		this.keyString=keyString;
		// findID must come first because Listener and the later reply handlers use the bound
		// views.
		findID();
		Listener();
		InData();
	}

	@Override
	public void findID() {
		super.findID();
		vsq_radio=(RadioGroup)findViewById(R.id.vsq_radio);
		vsq_lin=(LinearLayout)findViewById(R.id.vsq_lin);
		vsq_edit=(EditText)findViewById(R.id.vsq_edit);
		
		sqv_title=(TextView)findViewById(R.id.sqv_title);
		
		for(int i=0;i<radiosz.length;i++){
			radiosz[i]=(RadioButton)findViewById(radionum[i]);
		}
		for(int i=0;i<checkboxsz.length;i++){
			checkboxsz[i]=(CheckBox)findViewById(checkboxnum[i]);
		}
	
		
		vsq_left=(Button)findViewById(R.id.vsq_left);
		vsq_right=(Button)findViewById(R.id.vsq_right);
		
		System.out.println("questionnaire.question_count-"+questionnaire.question_count+"--"+page_index);
	    
		// The first page has no previous page, so hiding the left button keeps page_index-1 from
		// going below zero.
		if(page_index==0){
			vsq_left.setVisibility(View.GONE);
		}
		// This reduces to page_index == question_count, i.e. the extra last page, which has no
		// question title and whose right button submits.
		if((questionnaire.question_count+1)==(page_index+1)){
			vsq_right.setText("提交问卷");
			sqv_title.setVisibility(View.GONE);
		}

	}

	@Override
	public void Listener() {
		super.Listener();
		vsq_left.setOnClickListener(this);
		vsq_right.setOnClickListener(this);
		vsq_radio.setOnCheckedChangeListener(this);
	}

	@Override
	public void InData() {
		super.InData();
	
		// "tp" loads through getloadQuestion2, any other key through getloadQuestion; both pass
		// the page index as text, e.g. "0" for the first page.
		if(keyString.equals("tp")){
			if((questionnaire.question_count+1)!=(page_index+1)){
				Constants.httpMain.getloadQuestion2(this, survey_id, page_index+"");
			}else{
				vsq_edit.setVisibility(View.VISIBLE);
			}
		}else{
			if((questionnaire.question_count+1)!=(page_index+1)){
				Constants.httpMain.getloadQuestion(this, survey_id, page_index+"");
			}else{
				vsq_edit.setVisibility(View.VISIBLE);
			}
		}
	
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.vsq_left:
			questionnaire.tabpager.setCurrentItem(page_index-1);
			break;
        case R.id.vsq_right:
        	

			// On the last page the text in vsq_edit is sent as it is, even when empty.
			if((questionnaire.question_count+1)==(page_index+1)){
				vsq_edit.setVisibility(View.VISIBLE);
				System.out.println("vsq_c-"+vsq_c.toString());
				String content=vsq_edit.getText().toString();
				Constants.httpMain.setsubmitAdvise(this, survey_id, content);
			}else{
				// For multiple choice, the checked ids are joined in the order they were checked,
				// for example ["5","8"] gives "5,8".
				// info is null until this page's question has arrived; option_id is then null too.
				// With every box unchecked again, option_id is null, not the answer sent before.
				if(info!=null&&info.option_size==2){
					option_id=null;
					for (int i = 0; i < vsq_c.size(); i++) {
						if (i==0) {
							option_id=vsq_c.get(i);
						}else {
							option_id=option_id+","+vsq_c.get(i);
						}
					}
				    System.out.println("option_id-"+option_id);
				}
				
				// For single choice, option_id holds the most recently checked radio's id; it is
				// sent together with the question_id from the loaded question.
				if(option_id!=null){
					Constants.httpMain.setquestionVote(this, survey_id, question_id, option_id);
				}else{
					showToast("请选择答案");
				}
				
			}
			break;
		}
		
	}
	
	//重载返回数据
	@Override
	public void RETURN_Data(String value, int apiType,boolean isCache) {
		// Unknown api types are ignored.
		switch (apiType) {
		case TYPE_LOAD_QUESTION:
			RETURN_Datalq(value);
			break;
		case TYPE_QUESTION_VOTE:
			RETURN_Dataqv(value);
			break;
		case TYPE_SUBMIT_ADVISE:
			RETURN_Datasa(value);
			break;

		default:
			break;
		}
	
	}
	/**
	 * 加载调查
	 * @param value
	 */
	public void RETURN_Datalq(String value){
		// info is kept so onClick can read option_size later.
		info=JSON.parseObject(Tool.getJsonDataObject(value), SurveyQuestionnaireView_Info.class);
		
		sqv_title.setText((page_index+1)+":"+info.question_name);
		data=info.options;
		question_id=info.question_id;
		System.out.println("data.size()-"+data.size());
		String answers=info.answers;
		// option_size 1 means single choice; any other value shows checkboxes.
		if(info.option_size==1){
			vsq_radio.setVisibility(View.VISIBLE);
			vsq_lin.setVisibility(View.GONE);
			
			// More than twenty options would run past the twenty-entry view arrays.
			for (int i = 0; i < data.size(); i++) {
				radiosz[i].setVisibility(View.VISIBLE);
				radiosz[i].setText(data.get(i).content);
				
				// For single choice, answers holds one option id; checking that radio fires the
				// group listener, so option_id already holds the earlier answer.
				if(data.get(i).option_id.equals(answers)){
					radiosz[i].setChecked(true);
				}
			}
		}else{
			String[] split=null;
			// Here answers is comma-separated, e.g. "5,8" checks the boxes whose option_id is 5 or
			// 8.
			if(answers!=null){
				split = answers.split(",");
			}
			vsq_radio.setVisibility(View.GONE);
			vsq_lin.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.size(); i++) {
				checkboxsz[i].setVisibility(View.VISIBLE);
				// The listener is attached before setChecked below, so preselected answers also
				// enter vsq_c.
				checkboxsz[i].setOnCheckedChangeListener(this);
				checkboxsz[i].setText(data.get(i).content);
				if(split!=null){
					for(int j=0;j<split.length;j++){
						if(data.get(i).option_id.equals(split[j])){
							checkboxsz[i].setChecked(true);
						}
					}
				}
			}
		}
	}
	/**
	 * 投票
	 * @param value
	 */
	public void RETURN_Dataqv(String value){
		// The vote reply's content is not inspected; any reply moves the pager to the next page.
		questionnaire.tabpager.setCurrentItem(page_index+1);
	}
	/**
	 * 提交
	 * @param value
	 */
	public void RETURN_Datasa(String value){
		showToast("提交成功");
		// A successful advice submission closes the hosting survey activity.
		activity.finish();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A radio id maps to the option at the same position: the first four are handled by
		// explicit cases, the rest by searching radionum from 4, e.g. vsq_radio_6 gives
		// data.get(6).option_id.
		switch (checkedId) {
		case R.id.vsq_radio_0:
			option_id=data.get(0).option_id;
			break;
		case R.id.vsq_radio_1:
			option_id=data.get(1).option_id;
			break;
		case R.id.vsq_radio_2:
			option_id=data.get(2).option_id;
			break;
		case R.id.vsq_radio_3:
			option_id=data.get(3).option_id;
			break;
		default:
			for (int i = 4; i < radionum.length; i++) {
				if (radionum[i] == checkedId) {
					option_id = data.get(i).option_id;
				}
			}
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A box's position maps to data the same way; checking adds its option id to vsq_c and
		// unchecking removes it.
		switch (buttonView.getId()) {
		case R.id.vsq_lin_c0:
			if(isChecked){
				vsq_c.add(data.get(0).option_id);
			}else{
				vsq_c.remove(data.get(0).option_id);
			}
			break;
		case R.id.vsq_lin_c1:
			if(isChecked){
				vsq_c.add(data.get(1).option_id);
			}else{
				vsq_c.remove(data.get(1).option_id);
			}
			break;
		case R.id.vsq_lin_c2:
			if(isChecked){
				vsq_c.add(data.get(2).option_id);
			}else{
				vsq_c.remove(data.get(2).option_id);
			}
			break;
		case R.id.vsq_lin_c3:
			if(isChecked){
				vsq_c.add(data.get(3).option_id);
			}else{
				vsq_c.remove(data.get(3).option_id);
			}
			break;
		default:
			for (int i = 4; i < checkboxnum.length; i++) {
				if (checkboxnum[i] == buttonView.getId()) {
					if (isChecked) {
						vsq_c.add(data.get(i).option_id);
					} else {
						vsq_c.remove(data.get(i).option_id);
					}
				}
			}
			break;
		}
	}
}
