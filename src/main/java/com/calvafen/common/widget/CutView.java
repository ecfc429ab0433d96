/*
 * Keeps a crop rectangle in view pixels and lets touch move or resize it. initParams runs from
 * setScale, and from onSizeChanged unless isSizeLock is set; it centres the largest box of the
 * ratio that getRatio derives from mScale. onTouchEvent decides on ACTION_DOWN which edges are
 * grabbed, or whether the body is. Each ACTION_MOVE then bounds the change by the view, and hands
 * fixed-ratio resizes to resizeByCorner. onDraw shades the area outside mBox and strokes its
 * border.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvafen.common.utils.CommonUtils;

/**
 * The crop box drawn over the video. Dragging inside moves it; dragging an edge or a corner
 * resizes it (with a fixed ratio, by the corners only, keeping the ratio). getCutArr gives
 * {left, top, right, bottom} in this view's pixels.
 */
public class CutView extends View {

    /**
     * Once set, a new size of the view no longer resets the box.
     */
    public boolean isSizeLock;

    private final RectF mBox = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    /**
     * Distance in pixels within which a touch still grabs an edge. It also widens the band in
     * which the edges are tested.
     */
    private final int mTouchSlop = CommonUtils.dip2px(20);
    private final int mMinSize = CommonUtils.dip2px(40);

    /**
     * 1 free, 2 is 1:1, 3 is 4:3, 4 is 3:4
     */
    private int mScale = 1;

    /**
     * Set on ACTION_DOWN and kept for the rest of the gesture: which edges are dragged, or mMove
     * for dragging the whole box.
     */
    private boolean mMove, mLeft, mTop, mRight, mBottom;
    private float mLastX, mLastY;

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(CommonUtils.dip2px(2));
        mBorderPaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x99000000);
    }

    /**
     * Lays the box out over the whole view (the largest centred box of the chosen ratio).
     */
    public void initParams() {
        // Example: a 1080x1920 view with mScale 3 gives ratio 4/3. Since 0.5625 is not above it, h
        // = 1080 / (4/3) = 810 and the box is 0, 555, 1080, 1365. With ratio 0 the box fills the
        // view.
        float ratio = getRatio();
        float w = getWidth(), h = getHeight();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        mBox.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        invalidate();
    }

    public void setScale(int scale) {
        mScale = scale;
        initParams();
    }

    public float[] getCutArr() {
        return new float[]{mBox.left, mBox.top, mBox.right, mBox.bottom};
    }

    /**
     * width / height of the box, 0 for free
     */
    private float getRatio() {
        switch (mScale) {
            case 2:
                return 1f;
            case 3:
                return 4f / 3f;
            case 4:
                return 3f / 4f;
            default:
                return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without the lock, each new size re-centres the box and discards the user's crop.
        if (!isSizeLock) {
            initParams();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bands above and below span the full width, while the side strips cover only the
        // box's height, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), mBox.top, mShadePaint);
        canvas.drawRect(0, mBox.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mBox.top, mBox.left, mBox.bottom, mShadePaint);
        canvas.drawRect(mBox.right, mBox.top, getWidth(), mBox.bottom, mShadePaint);
        canvas.drawRect(mBox, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean inY = y > mBox.top - mTouchSlop && y < mBox.bottom + mTouchSlop;
                boolean inX = x > mBox.left - mTouchSlop && x < mBox.right + mTouchSlop;
                // Left takes precedence over right, and top over bottom, when both edges lie
                // within the slop of the touch, as on a narrow box.
                mLeft = inY && Math.abs(x - mBox.left) < mTouchSlop;
                mRight = inY && !mLeft && Math.abs(x - mBox.right) < mTouchSlop;
                mTop = inX && Math.abs(y - mBox.top) < mTouchSlop;
                mBottom = inX && !mTop && Math.abs(y - mBox.bottom) < mTouchSlop;
                // Example with a fixed ratio: a press on the left edge at mid-height clears mLeft,
                // and if it lies inside the box it becomes a move.
                if (getRatio() > 0 && !((mLeft || mRight) && (mTop || mBottom))) {
                    // a fixed ratio is resized by its corners only
                    mLeft = mRight = mTop = mBottom = false;
                }
                mMove = !(mLeft || mRight || mTop || mBottom) && mBox.contains(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false when nothing is grabbed means this view receives no further
                // events of the gesture.
                return mMove || mLeft || mRight || mTop || mBottom;
            case MotionEvent.ACTION_MOVE:
                if (mMove) {
                    // The step is limited to -left..width-right. With left at 10, a step of -30
                    // moves only 10 and the box stops at the edge.
                    float dx = Math.max(-mBox.left, Math.min(x - mLastX, getWidth() - mBox.right));
                    float dy = Math.max(-mBox.top, Math.min(y - mLastY, getHeight() - mBox.bottom));
                    mBox.offset(dx, dy);
                } else if (getRatio() > 0) {
                    resizeByCorner(x);
                } else {
                    if (mLeft) mBox.left = Math.max(0, Math.min(x, mBox.right - mMinSize));
                    if (mRight) mBox.right = Math.min(getWidth(), Math.max(x, mBox.left + mMinSize));
                    if (mTop) mBox.top = Math.max(0, Math.min(y, mBox.bottom - mMinSize));
                    if (mBottom) mBox.bottom = Math.min(getHeight(), Math.max(y, mBox.top + mMinSize));
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * The opposite corner stays; the width follows the finger and the height keeps the ratio, all
     * inside the view.
     */
    private void resizeByCorner(float x) {
        // Example with ratio 4/3 in a 1080x1000 view, dragging the bottom-right corner of
        // 100,100,400,325 to x 500: the anchor is 100,100, w = 400, h = 300, and the box becomes
        // 100,100,500,400. A height above maxH is cut to maxH and w is recomputed from it. Only x
        // is read, so vertical finger movement alone does not resize the box.
        float ratio = getRatio();
        float anchorX = mLeft ? mBox.right : mBox.left;
        float anchorY = mTop ? mBox.bottom : mBox.top;
        float maxW = mLeft ? anchorX : getWidth() - anchorX;
        float maxH = mTop ? anchorY : getHeight() - anchorY;
        float w = Math.max(mMinSize, Math.min(Math.abs(x - anchorX), maxW));
        float h = w / ratio;
        if (h > maxH) {
            h = maxH;
            w = h * ratio;
        }
        mBox.left = mLeft ? anchorX - w : anchorX;
        mBox.right = mLeft ? anchorX : anchorX + w;
        mBox.top = mTop ? anchorY - h : anchorY;
        mBox.bottom = mTop ? anchorY : anchorY + h;
    }
}
