/*
 * Holds one product category of a shop, with its parent id and ordering number.
 */
package com.drasarel.hmy.orders.info;

/**
 * 
 * 此类用于存放订单商品类型
 * 
 */
public class StoreCategories_Info {
	public String type_id;
	public String shop_id;
	public String type_name;
	public String parent_id;
	public String order_number;

}
