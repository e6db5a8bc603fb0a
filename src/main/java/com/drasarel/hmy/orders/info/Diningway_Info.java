/*
 * Holds one order's details for display: cart and shop ids, booking flag and time, item count,
 * total, note, creator fields and status. Every field is a string.
 */
package com.drasarel.hmy.orders.info;

/**
 * 
 *  此类用于订单详情返回 
 */
public class Diningway_Info {
	public String cart_id;
	public String shop_id;
	public String appointment_flag;//是否预约
	public String appointment_time;//预约时间（为空则表示立即送达）
	public String recipient_address;//送货地址，作为预留字段
	public String total_products;//货物总件数
	public String total_money;//价格
	public String comment;//备注
	public String create_time;//创建时间
	public String create_id;
	public String create_user;
	public String create_ip;
	public String last_update_time;//最后编辑时间
	public String status_id;//状态
}
