/*
 * Plain holder of an entry name and four image fields for a new record, with no logic.
 */
package com.drasarel.hmy.trp;

public class NewAddInfo {
      	    public String name;         //录入名称
        	public String zj_img;          // 证件照
			public String zm_img;          // 租买合同
			public String yy;              //营业执照
			public String fm_img;          //房间门牌
			 

	
}
