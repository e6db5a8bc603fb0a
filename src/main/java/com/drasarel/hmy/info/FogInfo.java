package com.drasarel.hmy.info;

public class FogInfo {

//	action_ip :IP地址,
//	alarm_time :雾化机报警时间,
//	device_id :相同类型设备累加,
//	action_name :设备名称,
//	address :社区名称\栋数\房间号码,
//	device_type_id :设备类型：1、雾化机，,
//	action_time :IP\名称\时间,
//	room_id :房间号码,
//	status_id :状态：1、已激活 2、已读 3、已关闭,
//	alarm_id :告警编号

	public String action_ip;
	public String alarm_time;
	public String device_id;
	public String action_name;
	public String address;
	public String device_type_id;
	public String action_time;
	public String room_id;
	public String status_id;
	public String alarm_id;
	/**
	 * status_id is a String, so compare it with these constants using equals, not ==.
	 */
	public final static String STATUS_ACTIVE = "1";
	public final static String STATUS_KNOW = "2";
	public final static String STATUS_CLOSE = "3";
	
}
