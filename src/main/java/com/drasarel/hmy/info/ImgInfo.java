/*
 * Banner fields use Integer, so absent values stay null rather than zero.
 */
package com.drasarel.hmy.info;

/**
 * 首页轮播图片ImgInfo
 * 
 */
public class ImgInfo {

	public Integer banner_id;
	public Integer biotope_id;
	public Integer type_id;
	public String img_file_name;
	public String img_save_name;
	public Integer sequence;

}
