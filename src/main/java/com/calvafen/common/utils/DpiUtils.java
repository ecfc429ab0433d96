package com.calvafen.common.utils;

import android.content.Context;

/**
 * dp to px with the given context's density.
 */
public class DpiUtils {

	public static int dip2px(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
