/*
 * Help request record: sender, avatar, address, time, and coordinates held as strings.
 */
package com.drasarel.hmy.info;

public class HelpInfo {
	
	public String create_time;
	public String head_url;
	public String sos_id;
	public String user_name;
	public String latitude;
	public String longitude;
	public String user_id;
	public String address;
	
}
