package com.drasarel.hmy.info;

public class ShoplistProductCommentsS_Info {

//	comment_id :评论编号,
//	user_id :用户编号,
//	user_name :用户昵称,
//	stars :星级（1-5）,
//	submit_time :提交评论时间,
//	product_id :商品标识,
//	remark :评论内容
	
	public String comment_id;
	public String user_id;
	public String user_name;
	/**
	 * Valid ratings are 1 to 5. An unset value reads as 0, which is outside that range.
	 */
	public int stars;
	public String submit_time;
	public String shop_id;
	public String product_id;
	public String hear_url;	
	public String remark;

}
