/*
 * Wraps a list of product comments; the list stays null until assigned.
 */
package com.drasarel.hmy.info;

import java.util.ArrayList;

public class ShoplistProductComments_Info {

	public ArrayList<ShoplistProductCommentsS_Info> comments;
}
