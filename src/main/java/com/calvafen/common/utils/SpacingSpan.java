/*
 * Draws text with a fixed extra gap after each character. getSize widens the measured run by
 * offsetX per character, and draw places the characters one at a time to match.
 */
package com.calvafen.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SpacingSpan extends ReplacementSpan {
	private float offsetX;

	public SpacingSpan(float offsetX) {
		this.offsetX = offsetX;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		float spacing = offsetX * (end - start);
		// The int cast truncates. For example, 3 characters with offsetX 2 add 6 to the measured
		// width.
		return (int) (paint.measureText(text, start, end) + spacing);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		for (int i = start; i < end; i++) {
			canvas.drawText(text, i, i + 1, x, y, paint);
			x += paint.measureText(text, i, i + 1) + offsetX;
		}
	}
}
