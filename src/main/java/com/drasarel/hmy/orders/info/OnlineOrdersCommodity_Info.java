/*
 * Holds one product line in a cart: ids, name, quantity, unit price and two saved image names.
 */
package com.drasarel.hmy.orders.info;

//购物车上面每个商品的信息
public class OnlineOrdersCommodity_Info {
public 	String cart_id;
public 	String product_id;
public 	String product_name;
public 	int quantity;
public 	float price;
public String img1_save_name;
public String img2_save_name;
}
