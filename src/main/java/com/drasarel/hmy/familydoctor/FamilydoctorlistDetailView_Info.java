/*
 * One exam record as fastjson fills it from the exam-list reply, pairing the examined user's
 * profile fields with the readings; exam_time is a long timestamp and every other field is a
 * string.
 */
package com.drasarel.hmy.familydoctor;

public class FamilydoctorlistDetailView_Info
{
	public String exam_id;
	public String user_id;
	/**用户名称*/
	public String user_name;
	public String head_save_name;
	public String head_url;
	public long exam_time; //检测时间
	public String weight;
	public String fat_percent;
	public String bmd;
	public String calorie;
	public String muscle_content;
	public String water_percent;
	public String heart_rate;
	public String high_blood_pressure;
	public String low_blood_pressure;
	public String gender;
	public String birth;
	public String  height;
}
