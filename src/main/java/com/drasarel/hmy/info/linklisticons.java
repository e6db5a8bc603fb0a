package com.drasarel.hmy.info;

/**
 * Has no toString of its own, so inside lists it prints as class name and hash.
 */
public class linklisticons {
	public String img_file_name;
	public String link_id;
	public String img_save_name;
	public String icon_type;

//	img_file_name :图标名称
//	link_id :链接编号
//	img_save_name:保存文件名
//	icon_type :图标类型
	
}
