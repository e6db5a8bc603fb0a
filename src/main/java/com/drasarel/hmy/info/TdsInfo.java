/*
 * Device entry with id, status, password, focus name and two time strings.
 */
package com.drasarel.hmy.info;

/**
 * 血压表
 * 
 * 
 */
public class TdsInfo {
	
	public String last_update_time;
	public String last_exam_time;
	public String password;
	public String tds_id;
	public String status_id;
	public String focus_name;
	
	
}
