/*
 * Holds one product's record as plain strings: shop and category ids, name, two image file and
 * saved names, description, stock in, out and remaining counts, prices, ordering number and audit
 * fields.
 */
package com.drasarel.hmy.orders.info;

//商品信息
public class OnlineOrdersGoods_Info {
	public String product_id;
	public String shop_id;
	public String product_name;
	public String type_id;
	public String img1_file_name;
	public String img1_save_name;
	public String img2_file_name;
	public String img2_save_name;
	public String desciption;
	public String total_in;
	public String total_out;
	public String org_price;
	public String discount_price;
	public String remain_count;
	public String order_number;
	public String create_time;
	public String create_id;
	public String create_user;
	public String last_update_time;//最后编辑时间
	public String last_update_id;//edit_id
	public String last_update_user;//edit_user
}
