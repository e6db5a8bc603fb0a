/*
 * Lays children out side by side, page i at x = i × width, and shows one page by scrolling this
 * view's content. mCurScreen holds the page and mScroller the animation. snapToScreen starts a
 * scroll that computeScroll applies frame by frame, while setToScreen stops any animation and
 * jumps. onLayout re-aligns the content to mCurScreen when the size changes.
 */
package com.drasarel.hmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages laid side by side, each as wide and high as this view. Only code moves between them
 * (tab buttons): snapToScreen scrolls there, setToScreen jumps there.
 */
public class TabViewPage extends ViewGroup {
	protected Scroller mScroller;
	protected int mCurScreen;

	public TabViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly this view's measured size, so each fills one page.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A screen chosen before the first layout (width 0) is put in place here.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	private int toRange(int whichScreen) {
		// Clamps to the first and last page; with no children the min gives -1 and the max lifts
		// it to 0.
		return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	}

	public void snapToScreen(int whichScreen) {
		mCurScreen = toRange(whichScreen);
		// Distance from the current scroll position to the page's left edge, so a snap also
		// completes a drag left halfway between pages.
		int dx = mCurScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0);
		invalidate();
	}

	public void setToScreen(int whichScreen) {
		mCurScreen = toRange(whichScreen);
		mScroller.forceFinished(true);
		scrollTo(mCurScreen * getWidth(), 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame while the scroller is still running; computeScrollOffset
			// returns false once it has finished.
			postInvalidate();
		}
	}
}
