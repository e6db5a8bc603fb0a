/*
 * Plain data holder for one application message entry, with public string fields and no logic.
 */
package com.drasarel.hmy.trp;

public class ApplyMsgList_Info {
	
	    public String msg_id;           // 消息id
		public String apply_id;           // 用户id
		public String create_user;        // 申请人
		public String create_id;          // 申请人id
		public String content;            // 消息内容
		public String create_time;        // 创建时间
	
}
