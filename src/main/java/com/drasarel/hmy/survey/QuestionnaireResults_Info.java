/*
 * Survey result detail parsed by fastjson. QuestionnaireResults displays subject, deploy_time,
 * content, my_advise and questions.
 */
package com.drasarel.hmy.survey;

import java.util.ArrayList;

/***
 * 调查问卷结果
 */

public class QuestionnaireResults_Info {
	public String survey_id;
	public String subject;
	public String content;
	/**
	 * Epoch milliseconds, formatted as yyyy-MM-dd for display.
	 */
	public long deploy_time;
	public String end_time;
	public String frequency;
	public String result_visiable;
	public String question_count;
	public String verify_code;
	public String total_submit;
	public String block_get;
	public String source_flag;
	public String create_id;
	public String create_user;
	public String create_time;
	public String last_update_id;
	public String last_update_user;
	public String last_update_time;
	public ArrayList<QuestionnaireResultsS_Info> questions;
	public MyadviseInfo my_advise;

}
