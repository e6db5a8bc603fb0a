/*
 * Pairs a type id with a saved image name; either may be null.
 */
package com.drasarel.hmy.info;

/**
 * 位置类型和图片
 *
 */
public class ModelImgInfo {

	public Integer type_id;
	public String img_save_name;

}
