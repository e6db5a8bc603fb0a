/*
 * One followed user as parsed from the followed-user list, with an exam nested as ExamInfo;
 * fastjson fills the public fields by matching their names.
 */
package com.drasarel.hmy.familydoctor;

public class Familydoctorlist_Info{
	public String user_id;
	/**
	 * 关注人昵称
	 */
	public String focus_name;
	/**
	 * 关注用户的头像地址
	 */
	public String head_url;
	/**
	 * 关注人的昵称
	 */
	public String user_name;
	/**
	 * 体检数据
	 */
	public ExamInfo examInfo;
	/**
	 * 关注人与用户的关系类型id
	 */
	public String relation_type_id;
	/**
	 * 最后一次修改时间
	 */
	public long last_update_time;

	public String birth;
	public String head_save_name;
	public String gender;

	/**
	 * Lists every field, then appends the class, the identity hashCode and Object's own toString,
	 * which tells separate instances apart in logs.
	 */
	@Override
	public String toString()
	{
		return "Familydoctorlist_Info [focus_name=" + focus_name + ", head_url=" + head_url + ", user_name="
				+ user_name + ", examInfo=" + examInfo + ", relation_type_id=" + relation_type_id
				+ ", last_update_time=" + last_update_time + ", birth=" + birth + ", head_save_name="
				+ head_save_name + ", gender=" + gender + ", user_id=" + user_id + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}
}
