package com.ant.liao;

import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 替身（stand-in）：代替 com.ant.liao 的 GifView 控件（任何仓库都不提供）。
 * 用 android.graphics.Movie 循环播放 GIF 资源；Movie 解不出时显示静止的一帧。
 */
public class GifView extends View {

	private Movie movie;
	private Bitmap still;
	private long start;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		movie = null;
		still = null;
		try {
			InputStream in = getResources().openRawResource(resId);
			movie = Movie.decodeStream(in);
			in.close();
		} catch (Throwable e) {
			// 没有原生 GIF 解码时（如 JVM 上）退回静止图
		}
		if (movie == null) {
			still = BitmapFactory.decodeResource(getResources(), resId);
		} else {
			// Movie 不能画在硬件加速的画布上
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		start = SystemClock.uptimeMillis();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int h = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie != null) {
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
			movie.draw(canvas, 0, 0);
			if (duration > 0) {
				invalidate();
			}
		} else if (still != null) {
			canvas.drawBitmap(still, 0, 0, null);
		}
	}
}
