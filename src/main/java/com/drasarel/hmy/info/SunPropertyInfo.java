/*
 * Record of a titled item with content, status, user and community ids, and times.
 */
package com.drasarel.hmy.info;

public class SunPropertyInfo {
	
	public String append_time;
	public String time;
	public String user_id;
	public String community_id;
	public String title;
	public String id;
	public String status;
	public String content;
	
}
