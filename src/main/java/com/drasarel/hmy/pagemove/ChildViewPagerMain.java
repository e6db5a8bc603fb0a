/*
 * Adds no behaviour: it inherits ChildViewPager's sideways-drag handling and only forwards the
 * constructor that layout inflation uses.
 */
package com.drasarel.hmy.pagemove;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner pager (posterview) of MainMyPosterView and MainMyPosterViewt.
 */
public class ChildViewPagerMain extends ChildViewPager {

	public ChildViewPagerMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
