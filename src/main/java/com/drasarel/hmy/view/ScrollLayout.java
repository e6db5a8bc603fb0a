/*
 * Adds finger dragging and flings to the paged view. A sideways drag past the touch slop is taken
 * from the children, and each move scrolls the content by the finger's offset. On release, the
 * velocity picks the previous page, the next page or the nearest one. The listener hears every
 * page change through snapToScreen, and also hears a fast leftward fling on the last page.
 * mLastMotionX is shared by both touch methods, so whichever sees the down event records where the
 * drag starts.
 */
package com.drasarel.hmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * TabViewPage that the user can also swipe. A fling past the last page calls lastViewAction.
 */
public class ScrollLayout extends TabViewPage {
	/**
	 * Fling threshold in pixels per second, matching the velocity the tracker computes over 1000
	 * ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean isTouch = false;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * true once the user has touched this view.
	 */
	public boolean isTouch() {
		return isTouch;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	public void snapToScreen(int whichScreen) {
		super.snapToScreen(whichScreen);
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways drag is taken from the page's buttons.
			return Math.abs(ev.getX() - mLastMotionX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// Every event from down to up is fed to the tracker, so the release velocity covers the
		// whole gesture.
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves opposite to the finger: a drag from x = 300 to x = 270 gives
			// scrollBy(30, 0), showing more of the next page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling, which goes back one page unless this is
			// already the first page.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mOnViewChangeListener != null) {
				// Reached only when a leftward fling cannot advance, that is on the last page; no
				// snap is started, so the content stays where the drag left it.
				mOnViewChangeListener.lastViewAction();
			} else {
				// Slow releases, and flings that can't move, round to the nearest page: scrolled
				// 700 px in a 400 px-wide view gives (700 + 200) / 400 = 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker is given back at the end of each gesture and obtained again on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
