/*
 * Holds text content together with integer img and number values.
 */
package com.drasarel.hmy.info;

public class MainContentInfo {

	public String content;
	public int img;
	public int number;

}
