/*
 * Shows one survey or vote, chosen by the "tp" extra and treated as "wj" when the extra is absent,
 * with its title, date and HTML body. onResume requests the detail for survey_id, and RETURN_Data
 * parses it into info. The button starts SurveyQuestionnaire with index, question_count, survey_id
 * and the tp value, but only once info is set. A result other than cancel from that screen is
 * passed back to this screen's caller.
 */
package com.drasarel.hmy.survey;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.tool.Tool;

import java.sql.Date;
import java.text.SimpleDateFormat;

/***
 * 问卷调查详情
 */
public class SurveyDetails extends BaseActivity {
	private TextView sd_title, sd_time, sd_content;
	private SurveyDetails_Info info;
	private Button sd_button;
	private int index;
	private String survey_id;
	String keysString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveydetails);
		// 事件列表打开时不带 tp，按问卷调查处理
		keysString = getIntent().hasExtra("tp") ? getIntent().getStringExtra("tp") : "wj";
		initIntent();
		findID();
		Listener();
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		if (keysString.equals("tp")) {
			top_title.setText("投票表决");
		} else {
			top_title.setText("问卷调查");
		}
		sd_title = (TextView) findViewById(R.id.sd_title);
		sd_time = (TextView) findViewById(R.id.sd_time);
		sd_content = (TextView) findViewById(R.id.sd_content);
		sd_button = (Button) findViewById(R.id.sd_button);

	}

	@Override
	protected void Listener() {
		super.Listener();
		sd_button.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		// index is passed on to button_bj and to SurveyQuestionnaire.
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
		switch (v.getId()) {
		case R.id.sd_button:
			// info stays null until the detail response arrives; until then the button does nothing.
			if (info == null) {
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			// question_count is an int here, taken from the parsed detail.
			bundle.putInt("question_count", info.question_count);
			bundle.putString("survey_id", info.survey_id);
			Intent intent = new Intent(this, SurveyQuestionnaire.class);
			intent.putExtras(bundle);
			intent.putExtra("tp", keysString);
			// finish follows right after the start, so this screen leaves the back stack once the
			// questionnaire opens.
			startActivityForResult(intent, 0);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		// Assigning info here is what lets the button start the questionnaire.
		info = JSON.parseObject(Tool.getJsonDataObject(value), SurveyDetails_Info.class);
		Date newsDate = new Date(info.deploy_time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		sd_time.setText(sf.format(newsDate));
		sd_title.setText(info.subject);
		sd_content.setText(Html.fromHtml(info.content));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume requests the detail again, using the variant chosen by tp.
		if (keysString.equals("tp")) {
			Constants.httpMain.getsurveydetail2(this, survey_id);
		} else {
			Constants.httpMain.getsurveydetail(this, survey_id);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other code than RESULT_CANCELED is passed to this screen's caller, and the screen
		// closes.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);// 返回标识
			finish();
		}

	};
}
