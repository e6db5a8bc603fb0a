/*
 * Holds one shop's part of a cart as an order. It has contact data and addresses, and money totals
 * as floats. Creation time is a long. Type, status and booking flag are ints. It also carries shop
 * display data and the product lines in products.
 */
package com.drasarel.hmy.orders.info;

import java.util.List;

//购物车上面点击某一个店铺的信息
public class OnlineOrders_Info {
public 	String shop_id;
public 	String cart_id;
public 	String tel;
public 	String contact_name;
public 	String address;
public 	float total_money;
public 	float cut_money;
public 	String promotion_remark;//优惠政策备注
public 	String recipient_address;//送货地址，作为预留字段
public 	String comment;//备注
public 	float final_money;
public 	long create_time;//创建时间
public 	int type_id;//单据类型ID：1：在线订单，2：堂食订单，3：外卖订单
public 	int status_id;//当前单据状态ID（-1：待付款，1：待接单，2：未分派，3：缺货，4：未配送，5：配送中，6：已配送，7：已自取，20：退款申请中，21：已退款，22：拒绝退款）
public 	String total_products;//货物总件数
public 	int appointment_flag;//是否预约
public 	String appointment_time;//预约时间（为空则表示立即送达）
public 	String shop_name;
public 	String contact_tel;
public 	String img1_save_name;
public 	String img2_save_name;
public List<OnlineOrdersCommodity_Info> products;


}
