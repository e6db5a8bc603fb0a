/*
 * Holds one room's record with status and remark. It is linked by id and number to its cell and
 * building, and to a biotope with name and address.
 */
package com.drasarel.hmy.orders.info;

public class Takeaway_view_info {
	public String model_id;
	public String room_id;
	public String room_no;
	public String status_id;
	public String remark;
	public String cell_id;
	public String cell_no;
	public String building_id;
	public String building_no;
	public String building_name;
	public String biotope_id;
	public String biotope_name;
	public String biotope_address;
}
