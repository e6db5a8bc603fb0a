/*
 * Describes one app release: version name, integer version_number, update notes, original and
 * saved file names, download URL, app id, and audit fields, all strings except version_number.
 */
package com.drasarel.hmy.info;

public class NewestVersion_Info {

	public String last_update_time;
	public String create_id;
	public String app_version;
	public String deploy_time;
	public String last_update_id;
	public String create_time;
	public int version_number;
	public String update_items;
	public String auto_id;
	public String save_name;
	public String file_name;
	public String last_update_user;
	public String app_id;
	public String create_user;
	public String download_url;
	
}
