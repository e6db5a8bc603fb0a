/*
 * Swaps whatever height limit the parent passes for a huge AT_MOST spec, so GridView measures
 * every row and reports their total height; the width spec passes through unchanged.
 */
package com.drasarel.hmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView as high as all its rows, for use inside a ScrollView.
 */
public class ScllowGridView extends GridView {

	public ScllowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so shifting right by two gives the
		// largest size that still fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
