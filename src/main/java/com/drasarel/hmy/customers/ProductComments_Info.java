package com.drasarel.hmy.customers;

/**
 * Plain data holder for one product comment; every field, stars included, is kept as a String.
 */
public class ProductComments_Info {
	public String comment_id;// 评论标识
	public String product_id;// 商品表外键：商品标识
	public String groupon_id;// 订单表外键：订单标识
	public String user_id;// 用户表外键：用户标识
	public String remark;// 评论内容
	public String stars;// 星级
	public String submit_time;// 提交时间
	public String user_name;// 用户名
}
