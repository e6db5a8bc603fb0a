/*
 * Room record with building, cell and room ids and numbers, biotope id, model id, status and
 * remark.
 */
package com.drasarel.hmy.info;

public class UserFloor1Info {

	public String building_id;
	public String room_id;
	public String model_id;
	public String remark;
	public String biotope_id;
	public String building_name;
	public String status_id;
	public String cell_id;
	public String room_no;
	public String cell_no;
	public String building_no;
	
}
