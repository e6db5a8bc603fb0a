package com.drasarel.hmy.info;

/**
 * Every field is a String, including status and time. Unset ones stay null.
 */
public class OwnAspirationsInfo {

//	user_id :用户编号,
//	nick :用户昵称,
//	feedback :处理结果,
//	content :描述,
//	id :编号,
//	title :标题,
//	time :时间,
//	status :状态,
//	community_id :小区编号
	public String user_id;
	public String nick;
	public String feedback;
	public String content;
	public String id;
	public String title;
	public String desc;
	public String time;
	public String status;
	public String community_id;
	
}
