/*
 * String.matches must match the whole string, so any extra characters fail.
 */
package com.drasarel.hmy.tool;

/**
 * 输入校验
 */
public class Check {

	/**
	 * 是否为手机号：11 位数字，以 13~19 开头
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
