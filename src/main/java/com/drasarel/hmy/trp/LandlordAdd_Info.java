/*
 * One attachment record that fastjson fills from server JSON; LandlordAdd shows save_name as the
 * card image.
 */
package com.drasarel.hmy.trp;

public class LandlordAdd_Info {
      	    public String file_name;         //文件名称
            public String file_type;         //文件类型
            public String type_id;           // 类型id
			public String user_id;           // 用户id
			public String attachment_id;     // 附件ID
			public String save_name;
}
