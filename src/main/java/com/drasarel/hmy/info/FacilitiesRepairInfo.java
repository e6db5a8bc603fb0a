/*
 * Repair item record; state is an integer, both times are strings.
 */
package com.drasarel.hmy.info;

public class FacilitiesRepairInfo{

	public String id;
	public String title;
	public String content;
	public String time;
	public String append_time;
	public int state;
	
}
