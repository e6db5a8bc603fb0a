package com.drasarel.hmy.educationalvideo;

import java.util.ArrayList;

public class EducationalVideo_Info {
	public String video_id;// 视频栏目标识
	public String subject;// 课程主题
	public String content;// 课程描述
	public String id_type;// 课程级别
	public String create_time;// 创建时间
	public String create_id;// 创建用户标识
	public String create_user;// 创建用户姓名
	public String last_update_time;// 最近修改时间
	public String last_update_id;// 最近修改用户标识
	/**
	 * Episode list. RETURN_Data reads item 0 without checking, so the list must not be empty.
	 */
	public ArrayList<EducationalVideoS_Info> attachments;

}
