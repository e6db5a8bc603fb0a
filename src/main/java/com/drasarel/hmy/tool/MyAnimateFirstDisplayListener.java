/*
 * Hooks into image-loader callbacks. It toggles an optional progress view around each load and, on
 * success, replaces the view's bitmap with a copy scaled to the target size. The static
 * displayedImages list is shared by every instance, so the fade-in runs once per URI for the life
 * of the process, not once per listener.
 */
package com.drasarel.hmy.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载监听：把图片缩放到容器的宽高（只给宽度时按比例算高度），第一次显示时淡入；
 * loadingView 不为 null 时在加载期间显示
 */
public class MyAnimateFirstDisplayListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	private int width;
	private int height;
	private View loadingView;

	public MyAnimateFirstDisplayListener(Activity activity, int width, int height, View loadingView) {
		// 未给宽度时用屏幕宽度
		this.width = width > 0 ? width : activity.getWindowManager().getDefaultDisplay().getWidth();
		this.height = height;
		this.loadingView = loadingView;
	}

	public MyAnimateFirstDisplayListener(Activity activity, int width, View loadingView) {
		this(activity, width, 0, loadingView);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		// Only ImageView targets are scaled and faded; for other views, only the loading view is
		// hidden.
		if (loadedImage != null && view instanceof ImageView) {
			// A zero height keeps the aspect ratio. For example, a width of 720 with a 1000x500
			// image gives 720*500/1000 = 360, and integer division drops any fraction.
			int h = height > 0 ? height : width * loadedImage.getHeight() / loadedImage.getWidth();
			((ImageView) view).setImageBitmap(Bitmap.createScaledBitmap(loadedImage, width, h, true));
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
