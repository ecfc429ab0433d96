/*
 * Draws a progress outline around the view's border. setCurProgress clamps the value into 0..max
 * and redraws. onDraw turns curProgress / max into a length of the perimeter and spends it on the
 * top, right, bottom and left edges in turn.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calvafen.common.utils.CommonUtils;

/**
 * A progress drawn along the border of the view: from the top-left corner clockwise, the share of
 * the border that curProgress / max gives.
 */
public class SquareProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int curProgress;
    private int max = 100;

    public SquareProgress(Context context) {
        this(context, null);
    }

    public SquareProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(CommonUtils.dip2px(2));
        mPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public void setCurProgress(int curProgress) {
        // Values outside 0..max are clamped, so 150 becomes 100 with the default max.
        this.curProgress = Math.max(0, Math.min(curProgress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by half the stroke width, so the line is not cut off by the
        // view's bounds.
        float half = mPaint.getStrokeWidth() / 2;
        float left = half, top = half, right = getWidth() - half, bottom = getHeight() - half;
        float w = right - left, h = bottom - top;
        // Example: a 100x50 rectangle at progress 40 gives rest = 2 * 150 * 40 / 100 = 120. That
        // is 100 along the top, 20 down the right edge, and nothing on the bottom or left.
        float rest = 2 * (w + h) * curProgress / max;
        // top, right, bottom and left edges in turn
        float len = Math.min(rest, w);
        if (len > 0) canvas.drawLine(left, top, left + len, top, mPaint);
        rest -= len;
        len = Math.min(rest, h);
        if (len > 0) canvas.drawLine(right, top, right, top + len, mPaint);
        rest -= len;
        len = Math.min(rest, w);
        if (len > 0) canvas.drawLine(right, bottom, right - len, bottom, mPaint);
        rest -= len;
        len = Math.min(rest, h);
        if (len > 0) canvas.drawLine(left, bottom, left, bottom - len, mPaint);
    }
}
