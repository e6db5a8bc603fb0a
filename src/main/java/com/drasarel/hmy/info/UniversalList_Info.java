/*
 * One flat record holding the union of bulletin, billing, event, status, application and reading
 * fields; fields a response does not set stay null or zero. Time types differ: create_time,
 * submit_time, apply_time, last_update_time, deploy_time and pay_time are long, while end_time and
 * both read times are strings, and pay_time is a String in Detailspage_Info.
 */
package com.drasarel.hmy.info;

public class UniversalList_Info {

//  总表字段
	
    public int type_id;
    public String type_name;
    public long create_time;
    public long submit_time;
    public long apply_time;
	public long last_update_time;
         
    public String create_user;
    public String end_time;
    public String room_id;           
    public String content;
    public String subject;
    public int id_type;
    public int event_id;
    public String room_no;
    public String event_name;
    public int status_id;
    public String status_name;
        
    public String bulletin_id;
    public String cost_id;
    public String total_money;
    public String total_reads;
    public long deploy_time;
    public long pay_time;
    public String pay_flag; 
    public String cashier; 
    public String pay_user;
    public String record_id;
    public String last_read_time;
    public String first_read_time;
    public String apply_id;//报名编号
    public String issue_id;//问题编号
    public String survey_id;//最新调查问卷编号
    public String video_id;//最新微视频编号
    
}
