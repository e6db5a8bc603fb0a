/*
 * Shows a swipeable first-use guide whose indicator dots follow the current page. A background
 * thread auto-advances the pages until the user touches the layout, then hands off to
 * MainActivity. The worker thread only posts page numbers; MyHandler is created on the main thread
 * during construction, so it runs snapToScreen on the UI thread. ScrollLayout reports page changes
 * back through OnViewChange, which moves the disabled dot. Every exit path (any start button,
 * lastViewAction or the end of the auto-run) starts MainActivity and finishes this activity.
 */
package com.drasarel.hmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasarel.hmy.R;
import com.drasarel.hmy.view.OnViewChangeListener;
import com.drasarel.hmy.view.ScrollLayout;

import java.lang.ref.WeakReference;

public class ScrollLayoutActivity extends Activity implements OnViewChangeListener {

	private static final String TAG = "ScrollLayoutActivity";
	private ScrollLayout mScrollLayout;
	private ImageView[] imgs;
	private int count;
	private int currentItem;
	private LinearLayout pointLLayout;
	Handler myHandler = new MyHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_first_use);
		initView();
		// Auto-advance through the guide pages until the user touches the layout
		new Thread() {
			public void run() {
				// With a 3000 ms sleep after each post, four pages are shown at about 0, 3, 6 and
				// 9 s, and MainActivity opens at about 12 s.
				for (int i = 0; i < count; i++) {
					// Touch is checked only before each page is posted, so a touch during the
					// final sleep still ends in MainActivity.
					if (mScrollLayout.isTouch()) {
						Log.i(TAG, "用户已点击，自动引导线结束！");
						break;
					} else {
						Message msg = new Message();
						msg.what = i;
						myHandler.sendMessage(msg);
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							Log.e(TAG, "", e);
						}
					}
					// A break skips this check, so after a touch the thread ends without
					// navigating; the user then leaves through a button or lastViewAction.
					if (i == count - 1) {
						Intent intent = new Intent(ScrollLayoutActivity.this, MainActivity.class);
						ScrollLayoutActivity.this.startActivity(intent);
						ScrollLayoutActivity.this.finish();
					}
				}
			}
		}.start();
	}

	static class MyHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding the activity alive after it
		 * finishes.
		 */
		WeakReference<ScrollLayoutActivity> mActivity;

		MyHandler(ScrollLayoutActivity activity) {
			mActivity = new WeakReference<ScrollLayoutActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "auto run ,start screen-" + msg.what);
			mActivity.get().mScrollLayout.snapToScreen(msg.what);
			super.handleMessage(msg);
		}
	}

	private void initView() {
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		Button startBtnOne = (Button) findViewById(R.id.startBtnOne);
		startBtnOne.setOnClickListener(onClick);
		Button startBtnTwo = (Button) findViewById(R.id.startBtnTwo);
		startBtnTwo.setOnClickListener(onClick);
		Button startBtnThree = (Button) findViewById(R.id.startBtnThree);
		startBtnThree.setOnClickListener(onClick);
		Button startBtnFour = (Button) findViewById(R.id.startBtnFour);
		startBtnFour.setOnClickListener(onClick);

		// count drives both the dot array and the auto-run loop, so pointLLayout needs at least as
		// many ImageView children as there are pages.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];

		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}

		currentItem = 0;
		// A disabled dot marks the current page; all others start enabled.
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);

	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScrollLayoutActivity.this, MainActivity.class);
			ScrollLayoutActivity.this.startActivity(intent);
			ScrollLayoutActivity.this.finish();
		}
	};

	@Override
	public void OnViewChange(int view) {
		setcurrentPoint(view);
	}

	private void setcurrentPoint(int position) {
		// Out-of-range or unchanged positions are ignored. Example: moving from page 0 to 2
		// re-enables dot 0, disables dot 2 and sets currentItem to 2.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;

		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);

		currentItem = position;
	}

	/**
	 * Listener callback from ScrollLayout; like the start buttons, it opens MainActivity and
	 * finishes so Back does not return to the guide.
	 */
	@Override
	public void lastViewAction() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent); // Invoke main Activity
		finish();
	}
}
