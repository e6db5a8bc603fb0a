/*
 * Holds one shop's details: name, label, coordinates, scale, a numeric type id, delivery notes,
 * owner user id, audit fields, two saved image names, address and phone. Every field except
 * type_id is a string.
 */
package com.drasarel.hmy.orders.info;

//具体店铺的信息
public class OnlineOrdersStores_info {
public	String shop_id;
public	String shop_name;
public	String label;
public	String location_y;
public	String location_x;
public	String scale;
public	int type_id;
public	String send_remark;
public	String send_time_exp;
public	String send_min_money_info;
public	String user_id;
public	String create_time;
public	String create_id;
public	String create_user;
public	String last_update_time;//最后编辑时间
public	String last_update_id;//edit_id
public	String last_update_user;//edit_user
public	String img1_save_name;
public	String img2_save_name;
public	String address;
public String tel;
}
