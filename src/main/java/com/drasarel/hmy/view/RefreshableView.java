/*
 * The head is hidden by a negative top margin equal to its measured height. A drag moves that
 * margin toward zero and past it to show the head. onInterceptTouchEvent takes the gesture from
 * the children only for a downward move past the touch slop while isTop holds, and onTouchEvent
 * then drives the margin. isRefreshing blocks both until the owner calls finishRefresh.
 */
package com.drasarel.hmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasarel.hmy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Vertical layout with a hidden refresh_top_item head above its children. Pulling down while
 * the children are scrolled to the top shows the head; releasing it fully shown calls onRefresh,
 * and finishRefresh hides it again.
 */
public class RefreshableView extends LinearLayout {

	/**
	 * Called from onTouchEvent during the release, with this view, so the listener can call
	 * finishRefresh when its work is done.
	 */
	public interface RefreshListener {
		public void onRefresh(RefreshableView view);
	}

	private View refreshView;
	private ImageView indicator;
	private ProgressBar progress;
	private TextView refreshHint;
	private TextView refreshTime;
	/**
	 * Measured once in the constructor; both the hidden margin and the drag math use it.
	 */
	private int refreshHeight;
	private int touchSlop;
	private float downY;
	private boolean isRefreshing = false;
	private RefreshListener refreshListener;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		indicator = (ImageView) refreshView.findViewById(R.id.indicator);
		progress = (ProgressBar) refreshView.findViewById(R.id.progress);
		refreshHint = (TextView) refreshView.findViewById(R.id.refresh_hint);
		refreshTime = (TextView) refreshView.findViewById(R.id.refresh_time);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so the head reports its natural
		// height before any layout pass.
		refreshView.measure(0, 0);
		refreshHeight = refreshView.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight);
		lp.topMargin = -refreshHeight;
		// Index 0 keeps the head above the children later added from XML, which is why isTop
		// starts scanning at 1.
		addView(refreshView, 0, lp);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void finishRefresh() {
		// Clearing the flag lets touch handling resume; until this is called, the view ignores
		// every gesture.
		isRefreshing = false;
		progress.setVisibility(View.GONE);
		indicator.setVisibility(View.VISIBLE);
		refreshTime.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setHeadMargin(-refreshHeight);
	}

	private void setHeadMargin(int margin) {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		lp.topMargin = margin;
		refreshView.setLayoutParams(lp);
	}

	/**
	 * true when no child below the head can scroll further up.
	 */
	private boolean isTop() {
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child, so later moves arrive
			// in onTouchEvent, measured from the downY stored here.
			return ev.getY() - downY > touchSlop && isTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is halved and starts from the hidden position. Example: with refreshHeight
			// 100, a 300 pixel drag gives 150 - 100 = 50, past the release threshold, while upward
			// drags stop at -100.
			int margin = Math.max(-refreshHeight,
					(int) (event.getY() - downY) / 2 - refreshHeight);
			setHeadMargin(margin);
			if (margin > 0) {
				refreshHint.setText(R.string.refresh_release_text);
				indicator.setImageResource(R.drawable.refresh_arrow_up);
			} else {
				refreshHint.setText(R.string.refresh_down_text);
				indicator.setImageResource(R.drawable.refresh_arrow_down);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
			// Without a listener, a full pull only hides the head again and no refresh starts.
			if (lp.topMargin > 0 && refreshListener != null) {
				isRefreshing = true;
				setHeadMargin(0);
				indicator.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				refreshHint.setText("正在刷新...");
				refreshListener.onRefresh(this);
			} else {
				setHeadMargin(-refreshHeight);
			}
			break;
		}
		// Consuming every event keeps the moves and the final up of a started drag coming to this
		// view.
		return true;
	}
}
