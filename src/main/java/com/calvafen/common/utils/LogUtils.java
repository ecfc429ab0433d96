package com.calvafen.common.utils;

import android.util.Log;

/**
 * Error-level logging under the app's tag.
 */
public class LogUtils {

	private static final String TAG = "syx";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
