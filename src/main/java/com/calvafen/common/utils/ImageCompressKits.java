package com.calvafen.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */
public class ImageCompressKits {

	/**
	 * Writes src as a JPEG of the given quality (0-100) to dest and returns dest; returns src when
	 * it can't be read or written.
	 */
	public static String compressImage(String src, String dest, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		if (bitmap == null) {
			return src;
		}
		File file = new File(dest);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
			return src;
		}
		return dest;
	}
}
