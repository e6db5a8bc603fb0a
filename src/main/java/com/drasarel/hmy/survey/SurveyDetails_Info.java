/*
 * Survey detail parsed by fastjson. SurveyDetails uses survey_id, subject, content, deploy_time
 * and question_count.
 */
package com.drasarel.hmy.survey;

/***
 * 问卷调查详情
 */
public class SurveyDetails_Info {
	public String survey_id;
	public String subject;
	public String content;
	/**
	 * Epoch milliseconds, shown as yyyy-MM-dd.
	 */
	public long deploy_time;
	public String end_time;
	public String frequency;
	public String result_visiable;
	/**
	 * Forwarded as an int extra to SurveyQuestionnaire.
	 */
	public int question_count;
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
	public String answers;
}
