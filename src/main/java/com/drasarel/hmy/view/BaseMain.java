/*
 * Declares a second, narrower activity field that hides BaseContent's. Subclass code therefore
 * reaches MainActivity's own methods, while BaseContent's code still uses the Activity it stored.
 * Both fields refer to the same object.
 */
package com.drasarel.hmy.view;

import android.content.Intent;

import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.constans.Constants;

/**
 * A page of MainActivity's tab pager (home, events, navigation, user). Preferences, toasts and
 * started screens go through MainActivity, so results come back to its onActivityResult.
 */
public class BaseMain extends BaseContent {
	/**
	 * Set in the constructor right after the super call, so it is never null once construction
	 * returns.
	 */
	protected MainActivity activity;

	public BaseMain(MainActivity activity, int resourceID) {
		super(activity, resourceID);
		this.activity = activity;
	}

	/**
	 * Receives the raw body of requests that answer here instead of RETURN_Data (banner, links).
	 */
	public void RETURN_Data1(String value) {
	}

	@Override
	public void showToast(String msg) {
		activity.showToast(msg);
	}

	/**
	 * Values staged here are written by a later setCommit or setShareValueInt.
	 */
	public void setShareValue(String id, String value) {
		activity.setShareValue(id, value);
	}

	public int getShareValueInt(String id) {
		return activity.getShareValueInt(id);
	}

	/**
	 * Commits at once, together with any values staged by setShareValue.
	 */
	public void setShareValueInt(String id, int value) {
		activity.SetShareValueInt(id, value);
	}

	public void setCommit() {
		activity.setCommit();
	}

	/**
	 * These are not overrides, since BaseContent has no startActivity. They let page code call the
	 * activity's methods without qualifying them.
	 */
	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void toForums(BaseActivity main, String title, int blockId) {
		Constants.httpMain.toForums(main, title, blockId);
	}

	public void toForums(BaseActivity main, String title, int blockId, int index) {
		Constants.httpMain.toForums(main, title, blockId, index);
	}
}
