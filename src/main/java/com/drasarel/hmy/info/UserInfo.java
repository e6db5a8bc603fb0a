/*
 * birth is a long and gender an int; the other fields are strings.
 */
package com.drasarel.hmy.info;

/**
 * 用户信息
 * 
 * 
 */
public class UserInfo {

	public String user_id;
	public String rname;
	public String user_name;
	public String head_save_name;
	public long birth;
	public int gender;

}
