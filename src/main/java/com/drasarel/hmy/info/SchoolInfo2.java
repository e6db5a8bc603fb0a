/*
 * Full kindergarten record: name, introduction and notice, rating, coordinates as doubles,
 * address, a contact person with mobile and tel, a level_id, and creation and update audit fields
 * whose times are long values.
 */
package com.drasarel.hmy.info;

public class SchoolInfo2 {

    public String school_name;          //幼儿院名称
    public double latitude;             //纬度
    public double star_level;           //星级（5颗星[5]是100%，4颗星是80%[4]，3颗星60%[3]，2颗星40%[2]，1颗星20%[1]）
    public String contact_mobile;       //联系电话
    public String address;              //地址
    public String introduce;            //幼儿院简介
    public String contact_name;         //联系人
    public double longitude;           //经度
    public int school_id;              //幼儿院ID
    public String contact_tel;
    public int create_id;
    public long create_time;
    public String create_user;
    public int last_update_id;
    public long last_update_time;
    public String last_update_user;
    public int level_id;
    public String school_notice;

}
