/*
 * Draws a range selector with two handles, left and right, over a strip. Both handles are placed
 * once at the first layout with a nonzero width. Dragging moves one handle while keeping it inside
 * the view and keeping a least gap of minPx * 2 + maxW. During a drag, OnScrollBorderListener gets
 * the inner edges less minPx, and it is told when the gesture ends if anything moved.
 * TimeMarqueeView reads isScrollLeft and isScrollRight to decide whether to intercept touches.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calvafen.syx.R;

/**
 * 游标view
 */
public class TimeThumbnailVideoView extends View {
    private RectF rectF;
    private RectF rectF2;

    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    private float downX;

    private Bitmap bitmapL;
    private Bitmap bitmapR;
    /**
     * Extra distance added to twice minPx as the least span from the left handle's left edge to
     * the right handle's right edge.
     */
    private int maxW;
    //是否拖动了位置
    boolean scrollChange;

    /**
     * Handle width in pixels, taken from dp20; it is also the default minPx and sets the touch
     * slop of half a handle.
     */
    private int rectWidth;

    private int minPx;

    //按住滚动x轴开关
    private boolean scrollLeft;
    private boolean scrollRight;

    private OnScrollBorderListener onScrollBorderListener;
    private OnMaxListener maxListener;

    public TimeThumbnailVideoView(Context context) {
        super(context);
        init();
    }

    public TimeThumbnailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeThumbnailVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        int size = (int) getResources().getDimension(R.dimen.dp5);
        mPaint.setStrokeWidth(size);//设置空心矩形边框的宽度
        bitmapL = BitmapFactory.decodeResource(getResources(), R.drawable.ic_left_video);
        bitmapR = BitmapFactory.decodeResource(getResources(), R.drawable.ic_right_video);
        rectWidth = (int) getResources().getDimension(R.dimen.dp20);
        minPx = rectWidth;
    }

    /**
     * Before the first layout mWidth is 0 and no clamp applies; after it, a value over the view
     * width becomes the width.
     */
    public void setMinInterval(int minPx) {
        if (mWidth > 0 && minPx > mWidth) {
            minPx = mWidth;
        }
        this.minPx = minPx;
    }

    public void setMaxW(int maxW) {
        this.maxW = maxW;
    }

    public void setOnScrollBorderListener(OnScrollBorderListener onScrollBorderListener) {
        this.onScrollBorderListener = onScrollBorderListener;
    }

    public void setMax(OnMaxListener maxListener) {
        this.maxListener = maxListener;
    }

    public float getLeftInterval() {
        return rectF.left;
    }

    public float getRightInterval() {
        // rectF2 exists only after the first layout, so before that the right edge reads as 0.
        if (rectF2 == null) {
            return 0;
        }
        return rectF2.right;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The check runs while mWidth is still 0, so a layout with zero width retries later. Once
        // placed, the handles stay where they are through later size changes.
        if (mWidth == 0) {
            mWidth = getWidth();
            mHeight = getHeight();
            // 初始化矩形的位置和宽高
            rectF = new RectF();
            rectF.left = 0;// 矩形到所在view左边的距离
            rectF.top = 0;// 矩形到所在view顶部的距离
            rectF.right = rectWidth;// 矩形右边到所在view左边的距离
            rectF.bottom = mHeight;// 矩形底部到所在view顶部的距离

            rectF2 = new RectF();
            rectF2.left = mWidth - rectWidth;// 矩形到所在view左边的距离
            rectF2.top = 0;// 矩形到所在view顶部的距离
            rectF2.right = mWidth;// 矩形右边到所在view左边的距离
            rectF2.bottom = mHeight;// 矩形底部到所在view顶部的距离
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("VideoClipAct2", "TimeThumbnailVideoView onTouch()");
        move(event);
        // Returning true only while a handle is held keeps the rest of the gesture coming here. A
        // DOWN away from both handles returns false, so Android stops sending that gesture to this
        // view.
        return scrollLeft || scrollRight;
    }

    private boolean move(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX(); //记录一开始的位置
                // The hit zone reaches half a handle past each side: with rectWidth 60, a left
                // handle at 0..60 accepts a DOWN at x between -30 and 90. Overlapping zones can
                // set both flags.
                if (downX > rectF.left - rectWidth / 2
                        && downX < rectF.right + rectWidth / 2) {
                    scrollLeft = true;
                }
                if (downX > rectF2.left - rectWidth / 2
                        && downX < rectF2.right + rectWidth / 2) {
                    scrollRight = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();//记录当前位置
                float distanceX = moveX - downX; //与上次位置之间的x变化量
                // When both flags are set, the else-if means only the left handle moves.
                if (scrollLeft) { //如果拖动的是左边的矩形框
                    rectF.left += distanceX;// 改变矩形框的位置
                    rectF.right += distanceX;// 改变矩形框的位置
                    if (rectF.left < 0) {
                        rectF.left = 0;
                        rectF.right = rectWidth;
                    }
                    // Example: mWidth 1000, rectWidth and minPx 60, maxW 0. With the right handle
                    // at 940..1000, the left handle stops at left 880, right 940, exactly touching
                    // it.
                    if (rectF.left > rectF2.right - minPx * 2 - maxW) {
                        rectF.left = rectF2.right - minPx * 2 - maxW;
                        rectF.right = rectF.left +rectWidth;
                    }
                    scrollChange = true;
                    invalidate(); //更新视图
                } else if (scrollRight) {
                    rectF2.left += distanceX;// 改变矩形框的位置
                    rectF2.right += distanceX;// 改变矩形框的位置
                    if (rectF2.right > mWidth) {
                        rectF2.right = mWidth;
                        rectF2.left = rectF2.right - rectWidth;
                    }
                    // The mirror of the left clamp: the right edge may not come closer than minPx
                    // * 2 + maxW to the left handle's left edge.
                    if (rectF2.right < rectF.left + minPx * 2 + maxW) {
                        rectF2.right = rectF.left + minPx * 2 + maxW;
                        rectF2.left = rectF2.right - rectWidth;
                    }
                    scrollChange = true;
                    invalidate();
                }
                if (onScrollBorderListener != null) {
                    // With the starting layout above, this reports 60 - 60 = 0 and 940 - 60 = 880.
                    onScrollBorderListener.OnScrollBorder(rectF.right - minPx, rectF2.left - minPx);
                }
                // downX moves forward each time, so every MOVE applies only the change since the
                // last event, not since the DOWN.
                downX = moveX;//将当前位置作为下一次的起始位置
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                scrollLeft = false;
                scrollRight = false;
                // Fires once per gesture, and only if some MOVE actually shifted a handle.
                if (scrollChange && onScrollBorderListener != null) {
                    onScrollBorderListener.onScrollStateChange();
                }
                scrollChange = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制矩形并规定边缘的颜色、宽度等参数
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp5));
        mPaint.setColor(Color.parseColor("#88AAAAAA"));

        // Shades the area from one handle width in from the left up to the left handle, and from
        // the right handle's right edge to one handle width short of the view's right side.
        RectF rect1 = new RectF();
        rect1.left = rectWidth;
        rect1.top = 0;
        rect1.right = rectF.left;
        rect1.bottom = mHeight;
        canvas.drawRect(rect1, mPaint);

        RectF rect2 = new RectF();
        rect2.left = rectF2.right;
        rect2.top = 0;
        rect2.right = mWidth - rectWidth;
        rect2.bottom = mHeight;
        canvas.drawRect(rect2, mPaint);

        mPaint.setColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        Rect rect3 = new Rect();
        rect3.left = (int) rectF.left;
        rect3.top = (int) rectF.top;
        rect3.right = (int) rectF.right;
        rect3.bottom = (int) rectF.bottom;
        canvas.drawBitmap(bitmapL, null, rectF, mPaint);

        Rect rect4 = new Rect();
        rect4.left = (int) rectF2.left;
        rect4.top = (int) rectF2.top;
        rect4.right = (int) rectF2.right;
        rect4.bottom = (int) rectF2.bottom;
        // The integer right-handle left edge less minPx is reported on every draw, not only during
        // drags.
        maxListener.onMax(rect4.left - minPx);
        canvas.drawBitmap(bitmapR, null, rectF2, mPaint);

        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp2));
        // The top and bottom lines join the two handles' inner edges, framing the selected range.
        canvas.drawLine(rect3.right, 0, rect4.left, 0,mPaint);
        canvas.drawLine(rect3.right, mHeight, rect4.left, mHeight,mPaint);
    }

    public boolean isScrollLeft() {
        return scrollLeft;
    }

    public boolean isScrollRight() {
        return scrollRight;
    }

    public interface OnMaxListener {
        void onMax(float max);
    }

    public interface OnScrollBorderListener {
        void OnScrollBorder(float leftInterval, float rightInterval);

        void onScrollStateChange();
    }

}
