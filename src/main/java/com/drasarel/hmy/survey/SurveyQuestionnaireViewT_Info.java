package com.drasarel.hmy.survey;

/**
 * One answer option. fastjson fills the public fields by name.
 */
public class SurveyQuestionnaireViewT_Info {
	/**
	 * "option_id": "备注对应的ID", "content": "选项名称", "total_votes": "总票数", "vote_rate":
	 * "投票比", "survey_id": "调查ID", "question_id": "题目ID"
	 */
	public String option_id,content,total_votes,vote_rate,survey_id,question_id;
	public String answers;

}
