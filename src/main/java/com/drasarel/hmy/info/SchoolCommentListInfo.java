package com.drasarel.hmy.info;

public class SchoolCommentListInfo {

//	head_save_name :头像,
//	user_name :昵称,
//	comment_content :评价内容,
//	comment_time :评论时间
	public String head_save_name;
	public String user_name;
	public String comment_content;
	/**
	 * comment_time is a long, so an unset value reads as 0.
	 */
	public long comment_time;
	 
}
