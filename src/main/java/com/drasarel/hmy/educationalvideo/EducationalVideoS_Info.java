package com.drasarel.hmy.educationalvideo;

/**
 * One episode attachment. save_name is what gets played, and img_save_name is its thumbnail.
 */
public class EducationalVideoS_Info {
	public String attachment_id;// 附件标识
	public String video_id;// 课程标识
	public String time_long;// 视频时长
	public String file_name;// 文件名(必填)
	public String save_name;// 存储名(必填)
	public String file_type;// 文件类型(必填)
	public String file_size;// 文件大小(必填)
	public String description;// 描述
	public String img_save_name;// 缩略图存储名
	public String episode_no;// 集号

}
