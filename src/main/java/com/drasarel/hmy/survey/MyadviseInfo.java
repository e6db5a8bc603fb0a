/*
 * Advice text that QuestionnaireResults renders as HTML in its memo field.
 */
package com.drasarel.hmy.survey;

/***
 * 调查问卷
 */
public class MyadviseInfo {

	public String content;

}
