/*
 * Holds one integer img value for a broadcast entry.
 */
package com.drasarel.hmy.info;

public class BroadcastingInfo {
	public int img;

}
