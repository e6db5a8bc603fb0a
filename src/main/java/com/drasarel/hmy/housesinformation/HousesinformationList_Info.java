package com.drasarel.hmy.housesinformation;

/** 房屋信息 */

public class HousesinformationList_Info {

	public String content;
	public String model;// 户型
	public String biotope_id;
	public String create_id;
	/**
	 * A primitive long, so a missing JSON value becomes 0. The String fields stay null instead,
	 * which the detail screen checks to hide rows.
	 */
	public long create_time;
	public String create_user;// 创建人
	public String structure_id;
	public String id_type;
	public String status_id;// 房源状态
	public String subject;// 标题
	public String storey;// 楼层
	public String area;// 面积
	public String atomic_price;// 每平米单价
	public String total_money;// 元
	public String parent_id;
	public String last_update_user;
	public String last_update_id;
	public String img_save_name;
	public String img_file_name;
	public String last_update_time;
	public String flag;
	public String house_type;
	public String contact_name;// 联系人
	public String contact_tel;// 联系电话
	public String direction;// 朝向
	public String on_degree;// 装修程度
	public String hall_count;// 厅
	public String room_count;// 室
	public String wc_count;// 卫
	public String veranda_count;// 阳台
	public String finish_year;// 完工年代
	public String basic_info;
	public String around_info;// 周边环境
	public String equipment_info;// 配套设备
	public String rent_id;// 租
	/**
	 * fastjson binds JSON keys to these public fields by name, so renaming a field drops that
	 * value.
	 */
	public String total_storey;// 总共几层

}
