/*
 * Shows the results of a survey or vote: title, date, HTML content, the user's advice memo and,
 * for each question, a row listing every option with its vote percentage. The "tp" extra picks the
 * title and which detail request onResume sends for survey_id. RETURN_Data parses the reply into
 * QuestionnaireResults_Info and rebuilds the question rows, coloring options whose id appears in
 * the question's comma-separated answers with login_demo. The three view arrays are paired index
 * by index with the id arrays and are refilled from each inflated row.
 */
package com.drasarel.hmy.survey;

import android.app.Application;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 调查问卷结果
 */
public class QuestionnaireResults extends BaseActivity {
	/**
	 * Read from the extras and passed to button_bj after setup.
	 */
	private int index;
	private String survey_id;
	private QuestionnaireResults_Info info;
	private TextView qr_title, qr_time, qr_content;
	private RelativeLayout vqr_re, vqr_re_1, vqr_re_2, vqr_re_3, vqr_re_4,
			vqr_re_5, vqr_re_6, vqr_re_7, vqr_re_8, vqr_re_9, vqr_re10,
			vqr_re_11, vqr_re_12, vqr_re_13, vqr_re_14, vqr_re_15, vqr_re_16,
			vqr_re_17, vqr_re_18, vqr_re_19;
	private TextView vqr_re_0, vqr_re_1_0, vqr_re_2_0, vqr_re_3_0, vqr_re_4_0,
			vqr_re_5_0, vqr_re_6_0, vqr_re_7_0, vqr_re_8_0, vqr_re_9_0,
			vqr_re_10, vqr_re_11_0, vqr_re_12_0, vqr_re_13_0, vqr_re_14_0,
			vqr_re_15_0, vqr_re_16_0, vqr_re_17_0, vqr_re_18_0, vqr_re_19_0;
	private TextView vqr_re_n_0, vqr_re_n_1_0, vqr_re_n_2_0, vqr_re_n_3_0,
			vqr_re_n_4_0, vqr_re_n_5_0, vqr_re_n_6_0, vqr_re_n_7_0,
			vqr_re_n_8_0, vqr_re_n_9_0, vqr_re_n_10, vqr_re_n_11_0,
			vqr_re_n_12_0, vqr_re_n_13_0, vqr_re_n_14_0, vqr_re_n_15_0,
			vqr_re_n_16_0, vqr_re_n_17_0, vqr_re_n_18_0, vqr_re_n_19_0,
			text_memo;
	private LinearLayout qr_addlin;
	/**
	 * Slot containers for up to 20 options. RETURN_Data overwrites every element with the views of
	 * the row being built, so they always refer to the latest row.
	 */
	private RelativeLayout[] main_re = { vqr_re, vqr_re_1, vqr_re_2, vqr_re_3,
			vqr_re_4, vqr_re_5, vqr_re_6, vqr_re_7, vqr_re_8, vqr_re_9, vqr_re10,
			vqr_re_11, vqr_re_12, vqr_re_13, vqr_re_14, vqr_re_15, vqr_re_16,
			vqr_re_17, vqr_re_18, vqr_re_19, };
	/**
	 * Ids in the same order as main_re: main_re[j] is found by main_re_num[j].
	 */
	private int[] main_re_num = { R.id.vqr_re, R.id.vqr_re_1, R.id.vqr_re_2,
			R.id.vqr_re_3, R.id.vqr_re_4, R.id.vqr_re_5, R.id.vqr_re_6,
			R.id.vqr_re_7, R.id.vqr_re_8, R.id.vqr_re_9, R.id.vqr_re_10,
			R.id.vqr_re_11, R.id.vqr_re_12, R.id.vqr_re_13, R.id.vqr_re_14,
			R.id.vqr_re_15, R.id.vqr_re_16, R.id.vqr_re_17, R.id.vqr_re_18,
			R.id.vqr_re_19 };

	private TextView[] main_left = { vqr_re_0, vqr_re_1_0, vqr_re_2_0,
			vqr_re_3_0, vqr_re_4_0, vqr_re_5_0, vqr_re_6_0, vqr_re_7_0,
			vqr_re_8_0, vqr_re_9_0, vqr_re_10, vqr_re_11_0, vqr_re_12_0,
			vqr_re_13_0, vqr_re_14_0, vqr_re_15_0, vqr_re_16_0, vqr_re_17_0,
			vqr_re_18_0, vqr_re_19_0, };
	/**
	 * Same pairing for the option text views in main_left.
	 */
	private int[] main_left_num = { R.id.vqr_re_0, R.id.vqr_re_1_0,
			R.id.vqr_re_2_0, R.id.vqr_re_3_0, R.id.vqr_re_4_0, R.id.vqr_re_5_0,
			R.id.vqr_re_6_0, R.id.vqr_re_7_0, R.id.vqr_re_8_0, R.id.vqr_re_9_0,
			R.id.vqr_re_10_0, R.id.vqr_re_11_0, R.id.vqr_re_12_0,
			R.id.vqr_re_13_0, R.id.vqr_re_14_0, R.id.vqr_re_15_0,
			R.id.vqr_re_16_0, R.id.vqr_re_17_0, R.id.vqr_re_18_0,
			R.id.vqr_re_19_0 };

	private TextView[] main_right = { vqr_re_n_0, vqr_re_n_1_0, vqr_re_n_2_0,
			vqr_re_n_3_0, vqr_re_n_4_0, vqr_re_n_5_0, vqr_re_n_6_0,
			vqr_re_n_7_0, vqr_re_n_8_0, vqr_re_n_9_0, vqr_re_n_10,
			vqr_re_n_11_0, vqr_re_n_12_0, vqr_re_n_13_0, vqr_re_n_14_0,
			vqr_re_n_15_0, vqr_re_n_16_0, vqr_re_n_17_0, vqr_re_n_18_0,
			vqr_re_n_19_0 };
	/**
	 * Same pairing for the percentage views in main_right.
	 */
	private int[] main_righr_num = { R.id.vqr_re_n_0, R.id.vqr_re_n_1_0,
			R.id.vqr_re_n_2_0, R.id.vqr_re_n_3_0, R.id.vqr_re_n_4_0,
			R.id.vqr_re_n_5_0, R.id.vqr_re_n_6_0, R.id.vqr_re_n_7_0,
			R.id.vqr_re_n_8_0, R.id.vqr_re_n_9_0, R.id.vqr_re_n_10_0,
			R.id.vqr_re_n_11_0, R.id.vqr_re_n_12_0, R.id.vqr_re_n_13_0,
			R.id.vqr_re_n_14_0, R.id.vqr_re_n_15_0, R.id.vqr_re_n_16_0,
			R.id.vqr_re_n_17_0, R.id.vqr_re_n_18_0, R.id.vqr_re_n_19_0 };
	String keyString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaireresults);
		// Read before findID and onResume, since both compare it with "tp" to choose the vote or
		// questionnaire wording and request.
		keyString=getIntent().getStringExtra("tp");
		// initIntent runs first so that index and survey_id are set before button_bj and the
		// request in onResume use them.
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		qr_title = (TextView) findViewById(R.id.qr_title);
		qr_time = (TextView) findViewById(R.id.qr_time);
		qr_content = (TextView) findViewById(R.id.qr_content);
		qr_addlin = (LinearLayout) findViewById(R.id.qr_addlin);
		text_memo = (TextView) findViewById(R.id.text_memo);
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
		index = getIntent().getExtras().getInt("index");
		survey_id = getIntent().getExtras().getString("survey_id");
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(keyString.equals("tp")){
			// Sent on every resume. RETURN_Data clears qr_addlin before adding rows, so repeated
			// responses replace the rows instead of duplicating them.
			Constants.httpMain.getdetailAll2(this, survey_id);
		}else{
			Constants.httpMain.getdetailAll(this, survey_id);
		}
		

	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		info = JSON.parseObject(Tool.getJsonDataObject(value), QuestionnaireResults_Info.class);
		// deploy_time is epoch milliseconds, shown as yyyy-MM-dd.
		Date newsDate = new Date(info.deploy_time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = sf.format(newsDate);
		qr_title.setText(info.subject);
		qr_time.setText(date1);
		qr_content.setText(Html.fromHtml(info.content));
		text_memo.setText(Html.fromHtml(info.my_advise.content));
		ArrayList<QuestionnaireResultsS_Info> list_s = info.questions;
		qr_addlin.removeAllViews();
		for (int i = 0; i < list_s.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getApplication()
					.getSystemService(getApplication().LAYOUT_INFLATER_SERVICE);

			// A fresh row for each question, inflated without a parent and appended to qr_addlin
			// at the end of the iteration.
			View view = inflater.inflate(R.layout.view_questionnaireresults,
					null);
			TextView vqr_content = (TextView) view
					.findViewById(R.id.vqr_content);
			// Numbered from 1; for example, the second question reads "2:" followed by its name.
			vqr_content
					.setText((i + 1) + ":" + list_s.get(i).question_name + "");
			for (int j = 0; j < main_re.length; j++) {
				main_re[j] = (RelativeLayout) view.findViewById(main_re_num[j]);
			}
			for (int k = 0; k < main_left.length; k++) {
				main_left[k] = (TextView) view
						.findViewById(main_left_num[k]);
			}
			for (int n = 0; n < main_right.length; n++) {
				main_right[n] = (TextView) view
						.findViewById(main_righr_num[n]);
			}
			
			ArrayList<QuestionnaireResultsT_Info> list_t = list_s.get(i).options;
			//判断是否投票
			String answers = list_s.get(i).answers;
			// answers holds the ids of the options the user chose, separated by commas. For
			// example, "12,15" gives {"12","15"}. When answers is null, number stays null and no
			// option is highlighted.
			String number[] = null;
			if(answers != null){
				number = answers.split(",");
			}
			for (int g = 0; g < list_t.size(); g++) {
				System.out.println("options.size()-" + g);
				// Only slots that have an option are made visible here; the others keep the
				// visibility the layout gives them.
				main_re[g].setVisibility(View.VISIBLE);
				main_left[g].setText(list_t.get(g).content);
				// vote_rate is shown as sent plus a percent sign, so "40" becomes "40%".
				main_right[g].setText(list_t.get(g).vote_rate+"%");
				if(number != null){
					for (int h = 0; h < number.length; h++) {
						// Both texts of a chosen option are tinted. The inner loop compares the
						// option with every answer id, so a duplicate id only tints it again.
						if(list_t.get(g).option_id.equals(number[h])){
							main_left[g].setTextColor(getResources().getColor(R.color.login_demo));
							main_right[g].setTextColor(getResources().getColor(R.color.login_demo));
						}
					}
				}
			}
			qr_addlin.addView(view);
		}
	}
}
