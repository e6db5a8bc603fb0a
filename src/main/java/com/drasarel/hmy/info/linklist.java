/*
 * Link entry with id, name, URL, a string sequence value and audit fields, plus its icons as a
 * list of linklisticons.
 */
package com.drasarel.hmy.info;

import java.util.List;

public class linklist {

//	link_id;link_name;link_url;icons
	public String last_update_time;
	public String create_id;
	public String link_name;
	public String sequence;
	public String link_url;
	public String last_update_id;
	public String create_time;
	public List<linklisticons> icons;
	public String create_user;
	public String last_update_user;
	public String link_id;
	
	
//	link_id :编号
//	link_name :名称
//	sequence :排序号
//	link_url :链接地址
//	icons :图标列表(列表属性有img_file_name 名称，icon_type 类型，img_save_name图标保存名称
	
	@Override
	public String toString() {
		// Prints every field; icons goes through the List's own toString, and since linklisticons
		// defines no toString, each icon shows as class name and hash. A null list prints as null.
		return "linklist [last_update_time=" + last_update_time
				+ ", create_id=" + create_id + ", link_name=" + link_name
				+ ", sequence=" + sequence + ", link_url=" + link_url
				+ ", last_update_id=" + last_update_id + ", create_time="
				+ create_time + ", icons=" + icons + ", create_user="
				+ create_user + ", last_update_user=" + last_update_user
				+ ", link_id=" + link_id + "]";
	}

}
