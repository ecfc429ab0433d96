package com.calvafen.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 位图工具类
 */
public class BitmapUtils {

	/**
	 * A copy of the bitmap scaled to width x height.
	 */
	public static Bitmap getNewBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 缩放: the bitmap scaled so that its longer side is size px; a size of 0 or less keeps it as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (size <= 0) {
			return bitmap;
		}
		return getNewBitmap(bitmap, Math.max(1, bitmap.getWidth() * size / longSide),
				Math.max(1, bitmap.getHeight() * size / longSide));
	}

	/**
	 * A bitmap of the same size with the content scaled by scale and rotated by degrees, both about
	 * (pivotX, pivotY).
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, float scale, int pivotX, int pivotY) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale, pivotX, pivotY);
		matrix.postRotate(degrees, pivotX, pivotY);
		new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
