/*
 * Watches each touch stream before normal ViewPager handling. It records where the finger went
 * down and, on moves, tells its ancestors to stop intercepting once the motion is clearly
 * horizontal. The event is always passed on to ViewPager afterwards.
 */
package com.drasarel.hmy.pagemove;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager inside a scrolling page: once it is dragged sideways, its parents may not take the
 * touch.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	private float downX, downY;
	private int touchSlop;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Both tests must hold. For example, with a slop of 16, dx 20 and dy 5 claims the
			// gesture, while dx 20 and dy 30 leaves vertical scrolling to the parent.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
