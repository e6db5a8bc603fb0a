/*
 * One feedback message on an issue, with author id, name, avatar URL and timestamp.
 */
package com.drasarel.hmy.info;

public class OwnAspirationsFeedbackInfo{
	public String content;
	public int msg_id;
	public int issue_id;
	public String create_user;
	public String head_url;
	public long create_time;
	public int create_id;
	
}
