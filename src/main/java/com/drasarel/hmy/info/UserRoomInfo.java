/*
 * Pairs a room's display number with its id, both as strings.
 */
package com.drasarel.hmy.info;

public class UserRoomInfo {

	public String room_no;
	public String room_id;
	
}
