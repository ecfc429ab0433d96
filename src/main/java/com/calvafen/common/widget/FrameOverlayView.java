/*
 * Holds one rectangle in view pixels that touch can move, resize or delete. onSizeChanged sets a
 * default box only while mFrameRect is empty, and onDraw strokes the box and puts a red disc with
 * a white cross on its top-right corner. onTouchEvent decides on ACTION_DOWN between the delete
 * control, an edge and the body, and ACTION_MOVE applies clamped moves and resizes. ACTION_UP
 * calls the listener with mPosition only when the press started and ended on the control.
 * getFrameRect hands out the field itself, so callers see later changes.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvafen.common.utils.CommonUtils;

/**
 * A box over the video that marks a watermark: dragging inside moves it, dragging an edge or a
 * corner resizes it, and the round control on its top-right corner deletes it (the listener gets
 * this box's position). Touches outside the box fall through to the views below.
 */
public class FrameOverlayView extends View {

    public interface OnMenuClickListener {
        void onDeleteClick(View clickView, int index);
    }

    private OnMenuClickListener mListener;
    /**
     * Index handed back through onDeleteClick; set by setPosition.
     */
    private int mPosition;

    /**
     * Empty until the first size change, which is how onSizeChanged knows to place a default box.
     */
    private final Rect mFrameRect = new Rect();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop = CommonUtils.dip2px(15);
    private final int mMinSize = CommonUtils.dip2px(30);
    private final int mDeleteRadius = CommonUtils.dip2px(10);

    /**
     * Gesture state set on ACTION_DOWN. mDelete excludes the other flags, because inX and inY are
     * false whenever it is set.
     */
    private boolean mDelete, mMove, mLeft, mTop, mRight, mBottom;
    private int mLastX, mLastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(CommonUtils.dip2px(2));
        mBorderPaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.RED);
        mDeletePaint.setStrokeWidth(CommonUtils.dip2px(2));
    }

    public void setClickListener(OnMenuClickListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * The box in this view's pixels.
     */
    public Rect getFrameRect() {
        return mFrameRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 900x600 view gives 300, 240, 600, 360. A box that is already set keeps its
        // pixel position on later size changes.
        if (mFrameRect.isEmpty()) {
            // a new box: a third of the width, a fifth of the height, in the middle
            mFrameRect.set(w / 3, h * 2 / 5, w * 2 / 3, h * 3 / 5);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mFrameRect, mBorderPaint);
        int cx = mFrameRect.right, cy = mFrameRect.top, d = mDeleteRadius / 2;
        // One paint serves both the disc and the cross, so its colour is switched back and forth
        // on each draw.
        mDeletePaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, mDeleteRadius, mDeletePaint);
        mDeletePaint.setColor(Color.WHITE);
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mDeletePaint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mDeletePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The control takes precedence over the corner it covers: within mDeleteRadius +
                // mTouchSlop / 2 of the top-right corner, the edge and move tests are off. With a
                // radius of 20 and a slop of 30, that hit circle has a radius of 35 pixels.
                mDelete = Math.hypot(x - mFrameRect.right, y - mFrameRect.top) <= mDeleteRadius + mTouchSlop / 2;
                boolean inY = !mDelete && y > mFrameRect.top - mTouchSlop && y < mFrameRect.bottom + mTouchSlop;
                boolean inX = !mDelete && x > mFrameRect.left - mTouchSlop && x < mFrameRect.right + mTouchSlop;
                mLeft = inY && Math.abs(x - mFrameRect.left) < mTouchSlop;
                mRight = inY && !mLeft && Math.abs(x - mFrameRect.right) < mTouchSlop;
                mTop = inX && Math.abs(y - mFrameRect.top) < mTouchSlop;
                mBottom = inX && !mTop && Math.abs(y - mFrameRect.bottom) < mTouchSlop;
                mMove = !mDelete && !(mLeft || mRight || mTop || mBottom) && mFrameRect.contains(x, y);
                mLastX = x;
                mLastY = y;
                // False when nothing is hit, so the touch goes to the views below.
                return mDelete || mMove || mLeft || mRight || mTop || mBottom;
            case MotionEvent.ACTION_MOVE:
                if (mMove) {
                    int dx = Math.max(-mFrameRect.left, Math.min(x - mLastX, getWidth() - mFrameRect.right));
                    int dy = Math.max(-mFrameRect.top, Math.min(y - mLastY, getHeight() - mFrameRect.bottom));
                    mFrameRect.offset(dx, dy);
                } else {
                    // Each edge follows the finger, bounded by the view and kept at least mMinSize
                    // from the opposite edge.
                    if (mLeft) mFrameRect.left = Math.max(0, Math.min(x, mFrameRect.right - mMinSize));
                    if (mRight) mFrameRect.right = Math.min(getWidth(), Math.max(x, mFrameRect.left + mMinSize));
                    if (mTop) mFrameRect.top = Math.max(0, Math.min(y, mFrameRect.bottom - mMinSize));
                    if (mBottom) mFrameRect.bottom = Math.min(getHeight(), Math.max(y, mFrameRect.top + mMinSize));
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The hit test is repeated, so sliding off the control before lifting cancels the
                // delete.
                if (mDelete && mListener != null
                        && Math.hypot(x - mFrameRect.right, y - mFrameRect.top) <= mDeleteRadius + mTouchSlop / 2) {
                    mListener.onDeleteClick(this, mPosition);
                }
                mDelete = false;
                return true;
            default:
                return true;
        }
    }
}
