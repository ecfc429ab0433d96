package com.calvafen.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * Shared helpers of the app: its folders on the shared storage.
 */
public class CommonUtils {

	/**
	 * A folder of the app on the shared storage, made if missing; the path ends with a separator.
	 */
	private static String getCatalog(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "syx" + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getImagePath() {
		return getCatalog("images");
	}
}
