package com.bairuitech.util;

import android.content.Context;

/**
 * 替身（stand-in）：代替 AnyChat SDK 附带的 com.bairuitech.util.DensityUtil（该 SDK 不在任何仓库）。
 */
public class DensityUtil {

	/** dp 换算成像素，按屏幕密度四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
