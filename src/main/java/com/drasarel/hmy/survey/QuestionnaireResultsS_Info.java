/*
 * One question of a survey result: its ids, text, the user's comma-separated answers and its
 * options.
 */
package com.drasarel.hmy.survey;

import java.util.ArrayList;

/***
 * 调查问卷结果题
 */
public class QuestionnaireResultsS_Info {

	public String survey_id;// 主题ID
	public String question_id;// 题ID
	public String question_name;// 题目
	public String option_size;// 选项数量
	public String answers;//用户回答
	public ArrayList<QuestionnaireResultsT_Info> options;

}
