/*
 * Type record with id, name, string sequence, a parent_id naming another type, a render_to_desktop
 * flag and audit fields. Icons are held two ways, as a single icon and as a list, both of
 * loadDesktopRenderTypesicons.
 */
package com.drasarel.hmy.info;

import java.util.List;

public class loadDesktopRenderTypes {

	public String last_update_time;
	public String type_id;
	public String create_id;
	public String id_type;
	public String render_to_desktop;
	public String sequence;
	public String type_name;
	public String create_time;
	public String last_update_id;
	public String create_user;
	public loadDesktopRenderTypesicons icon;
	public List<loadDesktopRenderTypesicons> icons;
	public String last_update_user;
	public String parent_id;
	
//	type_id :类型编号
//	 type_name :名称
//	  sequence :排序号
//	   parent_id :父编号
//    id_type :类型
//	 render_to_desktop :显示到首页
//	  icons :图标列表 (img_file_name 名称 icon_type图标类型img_save_name保存文件名)
	
	@Override
	public String toString() {
		// Prints every field except the single icon; icons goes through List.toString, and
		// loadDesktopRenderTypesicons has no toString, so its entries show as class name and hash.
		return "loadDesktopRenderTypes [last_update_time=" + last_update_time
				+ ", type_id=" + type_id + ", create_id=" + create_id
				+ ", id_type=" + id_type + ", render_to_desktop="
				+ render_to_desktop + ", sequence=" + sequence + ", type_name="
				+ type_name + ", create_time=" + create_time
				+ ", last_update_id=" + last_update_id + ", create_user="
				+ create_user + ", icons=" + icons + ", last_update_user="
				+ last_update_user + ", parent_id=" + parent_id + "]";
	}

	
}
