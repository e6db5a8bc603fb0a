package com.drasarel.hmy.trp;

import java.util.List;

/**
 * Top-level application record parsed from the detail reply. The screen reads apply_time as epoch
 * milliseconds, apply_address for the address line, and stopovers, which become the list groups.
 */
public class TemporaryresidencepermitDetails_info {
	public String apply_id;
	public String biotope_id;
	public String type_id;
	public String status_id;
	public String fetch_address;
	public String subject;
	public String remark;
	public long apply_time;
	
	public String contact_name;
	public String contact_tel;
	
	public String create_id;
	public String create_time;
	public String create_user;
	public String last_update_id;
	public String last_update_time;
	public String last_update_user;
	
	public String apply_address;
	
	public List<TemporaryresidencepermitDetails_dinfo> stopovers;

}
