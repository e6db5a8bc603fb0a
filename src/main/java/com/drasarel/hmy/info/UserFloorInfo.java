/*
 * A user's location: biotope, building, cell and room ids and numbers, plus political_name,
 * version_flag and grid_man.
 */
package com.drasarel.hmy.info;

public class UserFloorInfo {

	public String  political_name;
	public String  version_flag;
	public String  grid_man;
	public String building_id;
	public String cell_id;
	public String room_id;
	public String biotope_id;
	public String biotope_name;
	public String room_no;
	public String cell_no;
	public String building_name;
	
}
