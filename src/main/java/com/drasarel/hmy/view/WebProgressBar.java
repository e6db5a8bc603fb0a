/*
 * A thin custom view that fills a colored bar from the left edge across a share of its width. The
 * share is set by setProgress, read as a percentage, and redrawn on each change.
 */
package com.drasarel.hmy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class WebProgressBar extends View {

	public WebProgressBar(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public WebProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.TRANSPARENT);
	}

	private int progress = 0;
    public final void setProgress(int value) {
        // invalidate schedules onDraw, so the bar follows each new value.
        this.progress = value;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
      
        paint.setColor(0xffcc324b);

        // For example, a width of 400 and a progress of 25 give a bar 100 pixels wide. A progress
        // of 0 draws nothing visible.
        Rect rect = new Rect(0, 0, (int) (getWidth() / 100.0f * this.progress),
                getHeight());
        canvas.drawRect(rect, paint);
    }
}
