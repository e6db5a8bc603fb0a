/*
 * One icon for a type: type id, file names and icon type.
 */
package com.drasarel.hmy.info;

public class loadDesktopRenderTypesicons  {
	public String img_file_name;
	public String type_id;
	public String img_save_name;
	public String icon_type;
	
}
