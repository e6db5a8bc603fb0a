/*
 * One exam's measurements as public fields, filled by fastjson when it sits inside
 * Familydoctorlist_Info; exam_time is a long and every other field is a string.
 */
package com.drasarel.hmy.familydoctor;

public class ExamInfo {
	public String exam_id;
	public String vuser_id;
	public long exam_time;
	public String height;
	public String low_blood_pressure;
	public String heart_rate;
	public String high_blood_pressure;
	public String weight;
	public String fat_percent;
	public String calorie;
	public String bmd;
	public String muscle_content;
	public String water_percent;
}
