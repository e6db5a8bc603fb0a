/*
 * Pages the views of a list in a ViewPager. instantiateItem adds the view for the position and
 * returns it as the page key, isViewFromObject matches by identity, and destroyItem removes the
 * view. CustomersDetails sets a new adapter after rebuilding the list.
 */
package com.drasarel.hmy.customers;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 卡片翻页适配器：每一页就是列表中的一个 View
 */
public class CustomersDetailsAdapter extends PagerAdapter {
	private List<View> mListViews;

	public CustomersDetailsAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
