package com.drasarel.hmy.survey;

/***
 * 调查问卷结果选项
 */
public class QuestionnaireResultsT_Info {

	public String survey_id;// 主题ID
	public String question_id;// 题ID
	public String option_id;// 选项ID
	public String content;// 内容
	public String total_votes;// 投票总数
	/**
	 * Shown as text with "%" appended, never parsed as a number.
	 */
	public String vote_rate;// 投票率
	public String answers;

}
