/*
 * Base for pages that are not activities. The constructor inflates the layout once, findViewById
 * searches only inside it, and the host screen places getView where it wants the page. The hook
 * methods, the listener callbacks and the DataProcessor callbacks are empty defaults for
 * subclasses to override. Toasts and preferences go through the activity passed in.
 */
package com.drasarel.hmy.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.drasarel.hmy.http.DataProcessor;

/**
 * A page built from a layout and shown inside a screen (pagers, list heads). Subclasses find
 * their views in findID, wire them in Listener and load data in InData.
 */
public class BaseContent implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataProcessor {
	protected static final int VISIBLE = View.VISIBLE;
	protected static final int INVISIBLE = View.INVISIBLE;
	protected static final int GONE = View.GONE;

	protected Activity activity;
	protected Context context;
	private View view;

	public BaseContent(Activity activity, int resourceID) {
		this.activity = activity;
		this.context = activity;
		// With a null root, the layout_ attributes on the XML root are not resolved until the host
		// adds the view to a parent.
		view = LayoutInflater.from(activity).inflate(resourceID, null);
	}

	public View getView() {
		return view;
	}

	/**
	 * Searches only this page's inflated view, not the activity's window, so ids must come from
	 * the resourceID layout.
	 */
	public View findViewById(int id) {
		return view.findViewById(id);
	}

	/**
	 * 初始化id
	 */
	public void findID() {
	}

	/**
	 * 添加点击事件
	 */
	public void Listener() {
	}

	/**
	 * 处理数据显示
	 */
	public void InData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void RETURN_Data(String response, int type, boolean isCache) {
	}

	@Override
	public void onFailure(Throwable error, String response) {
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the same "fxhmy" preferences as BaseActivity; a missing key reads as "".
	 */
	public String getShareValue(String id) {
		return activity.getSharedPreferences("fxhmy", Context.MODE_PRIVATE)
				.getString(id, "");
	}
}
