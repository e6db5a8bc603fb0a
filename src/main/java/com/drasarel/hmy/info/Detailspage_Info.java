/*
 * Public-field record for a detail page: billing data (cost, total money, payment flag, time and
 * people), a bulletin's subject, content and read count, and audit fields; deploy_time and
 * create_time are longs, other times are strings.
 */
package com.drasarel.hmy.info;

public class Detailspage_Info {

	public String cashier;
	public String cost_id;
	public String total_money;
	public String total_reads;
	public long deploy_time;
	public int id_type;
	public String bulletin_id;
	public String room_id;
	public String create_user;
	public String end_time;
	public String pay_flag;
	public String remark;
	public String create_id;
	public String status_id;
	public String status_name;
	public String content;
	public String last_update_user;
	public String pay_time;
	public long create_time;
	public String pay_user;
	public String last_update_time;
	public String subject;
	public String last_update_id;
	
}
