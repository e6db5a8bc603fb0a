/*
 * A question parsed from the load reply: its options, option_size and previous answers.
 */
package com.drasarel.hmy.survey;

import java.util.ArrayList;

public class SurveyQuestionnaireView_Info {
	public String question_id,survey_id,question_name;
	public int option_size;
	public ArrayList<SurveyQuestionnaireViewT_Info>options;
	public String answers;

}
