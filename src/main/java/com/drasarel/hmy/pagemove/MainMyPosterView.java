/*
 * Shows a row of images from URLs as swipeable pages, with optional indicator dots and optional
 * automatic advance. setData builds one ImageView per URL through ImageLoader, adds a matching
 * dot, then installs a new PageAdapter. PageChangeListener records the selected page in
 * curPosition and highlights the matching dot. The timed overloads start a thread that every
 * sleepTime seconds posts to handler, which calls rightScroll. Clicks report a page index to
 * MyPosterOnClick, and clearMemory stops the thread and drops references.
 */
package com.drasarel.hmy.pagemove;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.hmy.R;
import com.drasarel.hmy.tool.MyAnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 首页的广告滚动条类
 * 
 */
@SuppressLint("HandlerLeak")
public class MainMyPosterView extends FrameLayout implements Runnable, View.OnClickListener,
		ChildViewPager.OnSingleTouchListener {
	private Context context;
	private MyPosterOnClick clickListener = null;
	private ChildViewPagerMain viewPage = null;
	private PageAdapter adapter = null;
	private List<View> views = null;
	private List<ImageView> imgs = null;
	private PageChangeListener listener = null;
	private LinearLayout layoutShowPoint = null;
	private List<String> imgDrawable = null;
	/**
	 * Decides whether dots are built and updated. The overloads set it before calling setData,
	 * because setData reads it.
	 */
	private boolean isPointOut = true;
	/**
	 * Seconds between automatic page advances; run multiplies it by 1000.
	 */
	private int sleepTime = 1;
	/**
	 * Index of the shown page. onPageSelected sets it, and the scroll methods move it.
	 */
	private int curPosition = 0;
	/**
	 * Written by the adapter's getCount with the current page count.
	 */
	private int maxPage = 0;
	/**
	 * The autoplay thread. run keeps looping only while this field points to it, so replacing or
	 * nulling the field ends the older loop.
	 */
	private Thread thread = null;
	private boolean isRun = true;
	private MyAnimateFirstDisplayListener animateFirstDisplayListener;

	public MainMyPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_tabmain_posterview_main, this, true);
		listener = new PageChangeListener();
		viewPage = (ChildViewPagerMain) findViewById(R.id.posterview);
		views = new ArrayList<View>();
		layoutShowPoint = (LinearLayout) findViewById(R.id.showPointLayout);
		viewPage.setOnPageChangeListener(listener);
	}

	/**
	 * A null list leaves the view unchanged. Pages and dots replace those of earlier calls.
	 */
	public void setData(List<String> _imgDrawable) {
		if (_imgDrawable != null) {
			imgDrawable = _imgDrawable;
			views.clear();
			layoutShowPoint.removeAllViews();
			if (isPointOut) {
				// A new dot list is made only when dots are wanted; otherwise imgs keeps what an
				// earlier call left.
				imgs = new ArrayList<ImageView>();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			for (int i = 0; i < imgDrawable.size(); i++) {
				if (isPointOut) {
					ImageView img = new ImageView(context);
					// The first dot starts highlighted to match page 0.
					img.setBackgroundResource(i == 0 ? R.drawable.hot_yellow
							: R.drawable.hot_white);
					img.setLayoutParams(params);
					imgs.add(img);
					layoutShowPoint.addView(img);
				}
				ImageView imgView = new ImageView(context);
				imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(imgDrawable.get(i), imgView,animateFirstDisplayListener);
				// This default is replaced below when clickListener is already set. A listener
				// must therefore be registered before this call to bind per page; the third image
				// then reports 2.
				imgView.setOnClickListener(this);
				final int position = i;
				if (clickListener != null){
					imgView.setOnClickListener(new OnClickListener(){
						public void onClick(View arg0) {
							clickListener.onMyclick(position);
						}
					});
				}
				views.add(imgView);
			}
			// A fresh adapter on every call makes the pager drop the old pages.
			adapter = new PageAdapter(views);
			viewPage.setAdapter(adapter);
		}

	}

	/**
	 * Sets isPointOut first, because setData decides from it whether to build dots. It then hides
	 * the dot row when dots are off.
	 */
	public void setData(List<String> _imgDrawable, boolean isPointOut) {
		this.isPointOut = isPointOut;
		setData(_imgDrawable);
		if (!isPointOut && layoutShowPoint != null) {
			layoutShowPoint.setVisibility(View.GONE);
		}
	}

	public void setData(List<String> _imgDrawable, MyPosterOnClick _Listener,
			boolean isPointOut) {
		// Set before setData so that each page captures a per-position click handler.
		setMyOnClickListener(_Listener);
		this.isPointOut = isPointOut;		
		setData(_imgDrawable);
		if (!isPointOut && layoutShowPoint != null) {
			layoutShowPoint.setVisibility(View.GONE);
		}
	}

	public void setData(List<String> _imgDrawable, MyPosterOnClick _Listener,
			boolean isPointOut, int time) {
		Log.e("000", "setData");
		setData(_imgDrawable, _Listener, isPointOut);
		sleepTime = time;
		// Each call starts another thread. The previous thread stops at its next check because
		// thread no longer points to it.
		thread = new Thread(this);
		thread.start();
	}
	public void setData(List<String> _imgDrawable, MyPosterOnClick _Listener,
			boolean isPointOut, int time,int Width,Activity activity) {
		// Built before setData, which passes it to every displayImage call. With dots on, it also
		// gets a height from R.dimen.myPosterHeight.
		if(isPointOut){
			int height = (int) activity.getResources().getDimension(R.dimen.myPosterHeight);
			animateFirstDisplayListener = new MyAnimateFirstDisplayListener(activity,Width,height,null);
		}else{
			animateFirstDisplayListener = new MyAnimateFirstDisplayListener(activity,Width,null);
		}
		Log.e("000", "setData");
		setData(_imgDrawable, _Listener, isPointOut);
		sleepTime = time;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void onClick(View arg0) {// view点击事件
		if (clickListener != null) {
			// Reduces curPosition to a page index, e.g. position 4 with 3 pages gives 1.
			clickListener.onMyclick(curPosition % views.size());
		}
	}

	public void setMyOnClickListener(MyPosterOnClick _Listener) {
		clickListener = _Listener;
	}

	public void leftScroll() {// 滑动 curPosition不断变化 控制滑动距离
		if (viewPage != null) {
			curPosition--;
			// Wraps below zero to the last page: with 3 pages, 0 becomes 2.
			curPosition = curPosition < 0 ? views.size() - 1 : curPosition;
			viewPage.setCurrentItem(curPosition);
		}
	}

	public void rightScroll() {// 滑动 curPosition不断变化 控制滑动距离
		if (viewPage != null) {
			curPosition++;
			// Wraps past the end to page 0: with 3 pages, 2 becomes 0.
			curPosition = curPosition >= views.size() ? 0 : curPosition;
			viewPage.setCurrentItem(curPosition);
		}
	}

	public void setCurrentPage(int position) {
		// Ignored until setData has received a non-null list.
		if (imgDrawable != null) {
			viewPage.setCurrentItem(position);
		}
	}

	public int getCurrentPage() {
		return viewPage.getCurrentItem();
	}

	class PageAdapter extends PagerAdapter {
		List<View> views;

		public PageAdapter(List<View> views) {
			this.views = views;
		}

		public int getCount() {
			int i = views == null ? 0 : views.size();
			// Also stores the count in maxPage.
			return maxPage = i;
		}

		public CharSequence getPageTitle(int position) {
			return null;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// The index is taken modulo the page count. Any exception from addView is swallowed,
			// and the view is still returned, or null when there are no pages.
			try {
				container.addView(views.get(position
						% views.size()), 0);
			} catch (Exception e) {
			}
			return this.views.size() > 0 ? views.get(position % views.size())
					: null;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Only positions inside the list are removed.
			if (position < views.size()) {
				container.removeView(views.get(position));
			}

		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// The keys returned by instantiateItem are the page views themselves.
			return arg0 == arg1;
		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {// 选择事件
			curPosition = position;
			if (isPointOut && imgs != null) {
				for (int i = 0; i < imgs.size(); i++) {
					// Dot i is highlighted when it equals position modulo the dot count: position
					// 4 with 3 dots lights dot 1.
					imgs.get(i).setBackgroundResource(
							position % imgs.size() != i ? R.drawable.hot_white
									: R.drawable.hot_yellow);
				}
			}
		}
	}

	@Override
	public void run() {// 轮播线程：每隔 sleepTime 秒通知 handler 切换到下一页
		Log.e("000", "run");
		Thread thisThread = Thread.currentThread();
		// Stops when isRun is cleared, when the interrupt flag is set, or when thread now refers
		// to another thread.
		while (isRun && !Thread.interrupted() && thisThread == thread) {
			try {
				Thread.sleep(sleepTime * 1000);// 秒转为毫秒
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag. Interrupting thread again sets it, so the loop
				// check can see it after one more message is sent.
				if (thread != null) {
					thread.interrupt();// 关闭线程
				}
			}
			// clearMemory nulls handler, so it is checked before each send.
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler));
			}
		}
	}

	/**
	 * Created on the looper of the thread that builds the view, so rightScroll runs there and not
	 * on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rightScroll();
		}
	};

	/**
	 * Call it last. It stops the autoplay loop through isRun and interrupt, then nulls views,
	 * viewPage and handler, which the other methods read.
	 */
	public void clearMemory() {// 清除缓存内存方法

		if (thread != null) {
			isRun = false;
			thread.interrupt();
			thread = null;
		}
		clickListener = null;
		context = null;
		viewPage = null;
		adapter = null;
		if (views != null) {
			views.clear();
			views = null;
		}
		if (imgs != null) {
			imgs.clear();
			imgs = null;
		}

		listener = null;
		imgDrawable = null;
		handler = null;
	}

	@Override
	public void onSingleTouch() {
		if (clickListener != null) {
			// When the pager signals a single touch, reports the same page index that onClick
			// does.
			clickListener.onMyclick(curPosition % views.size());
		}
		
	}

}
