package com.drasarel.hmy.info;

/**
 * All fields are strings, including status and both time fields.
 */
public class OwnAspirationsNrInfo {

	public String nick;
	public String id;
	public String name;
	public String feedback;
	public String community_id;
	public String title;
	public String content;
	public String append_time;
	public String time;
	public String status;
	
//	name :问题名称,
//	id :问题编号,
//	feedback :答复信息,
//	content :内容,
//	time :形成时间,
//	 status :状态,
//	title :标题
	
}
