/*
 * Plain record pairing an integer id with a name.
 */
package com.drasarel.hmy.info;

public class HandCarInfo {
	
	public int id;
	public String name;
}
