/*
 * Draws a horizontal range selector made of two fixed-width handles and shades the area outside
 * them; a drag moves one handle at a time. The handles start at both ends, placed in the first
 * layout that reports a nonzero width. Touch handling then keeps them inside the view and at least
 * two minPx plus maxW apart, measured from the left handle's left edge to the right handle's right
 * edge. During a drag the scroll listener gets the inner handle edges, each minus minPx. On
 * release it gets onScrollStateChange if anything moved. A layout must run before getLeftInterval
 * or any draw, because both read the handle rectangles.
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
import android.view.MotionEvent;
import android.view.View;

import com.calvafen.syx.R;

/**
 * 缩略图控件
 */


public class ThumbnailVideoView extends View {

    //bitmap Paint
    private Paint mPaint;

    //手指点下的坐标
    private float downX;

    //控件宽高
    private int mWidth,mHeight;


    //两个矩形
    private RectF rectF,rectF2;

    //矩形的宽
    private int rectWidth;

    //左右矩形封面
    private Bitmap bitmapL,bitmapR;

    //滑动的标识  左矩形，右矩形
    private boolean scrollLeft,scrollRight;

    //矩形间最小距离
    private int minPx;

    //矩形间额外保留的距离
    private int maxW;

    public ThumbnailVideoView(Context context) {
        super(context);
        init();
    }

    public ThumbnailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbnailVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth((int)getResources().getDimension(R.dimen.dp5));

        bitmapL= BitmapFactory.decodeResource(getResources(),R.drawable.ic_left_video);
        bitmapR= BitmapFactory.decodeResource(getResources(),R.drawable.ic_right_video);
        rectWidth= (int) getResources().getDimension(R.dimen.dp20);
        minPx= (int) getResources().getDimension(R.dimen.dp20);

    }

    /**
     * Once the width is known, the value is capped at it: with width 600, a request of 800 gives
     * 600. Before the first layout mWidth is 0, so the value is taken unchanged.
     */
    public void setMinInterval(int minInterval){
        this.minPx=mWidth>0&&minInterval>mWidth?mWidth:minInterval;
    }
    /**
     * Extra gap added to twice minPx when one handle is pushed against the other.
     */
    public void setMaxW(int max){
        this.maxW=max;
    }

    /**
     * 滑动接口
     */
    private OnScrollBorderListener onScrollBorderListener;

    /**
     * Set by any handle move and cleared on release, so onScrollStateChange fires only for
     * gestures that moved something.
     */
    boolean scrollChange;

    /**
     * 最大值接口
     */
    private OnMaxListener maxListener;


    public void setOnScrollBorderListener(OnScrollBorderListener onScrollBorderListener) {
        this.onScrollBorderListener = onScrollBorderListener;
    }
    public void setMax(OnMaxListener maxListener) {
        this.maxListener = maxListener;
    }

    public float getLeftInterval(){ return rectF.left;}

    /**
     * Returns 0 until the first layout creates the right handle.
     */
    public float getRightInterval(){return rectF2==null ? 0 : rectF2.right;}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs once. Later layouts, including size changes, leave the handles where they are. If
        // the first pass reports width 0, the setup is retried on the next pass.
        if(mWidth==0){
            mWidth=getWidth();
            mHeight=getHeight();

            rectF=new RectF();
            //左矩形
            rectF.left=0;
            rectF.top=0;
            rectF.right=rectWidth;
            rectF.bottom=mHeight;

            //右矩形
            rectF2=new RectF();
            rectF2.left=mWidth-rectWidth;
            rectF2.top=0;
            rectF2.right=mWidth;
            rectF2.bottom=mHeight;

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        move(event);


        // Returning false for a down outside both handles means no further events of that gesture
        // reach this view. Up and cancel clear both flags, so they return false as well.
        return scrollLeft||scrollRight;
    }

    private boolean move(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The hit area reaches half a handle width past each side: with rectWidth 60, the
                // left handle at 0 to 60 accepts x from -30 to 90. Both flags can be set when the
                // handles are close, and the move step then gives the left handle priority.
                downX = event.getX();
                //左矩形
                if (downX > rectF.left - rectWidth/2&&downX<rectF.right+rectWidth/2)
                    scrollLeft = true;
                    //右矩形
                if (downX > rectF2.left - rectWidth/2&&downX<rectF2.right+rectWidth/2)
                    scrollRight = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTranX = event.getX();
                // deltaX is measured from the previous event, not from the down point, because
                // downX is moved to the current x after each move.
                float deltaX = currentTranX - downX;
                if(scrollLeft){

                    //左矩形移动
                    rectF.left+=deltaX;
                    rectF.right+=deltaX;

                    //左矩形到边
                    if(rectF.left<0){
                        rectF.left=0;
                        rectF.right=rectWidth;
                    }

                    //左矩形靠右
                    if(rectF.left>rectF2.right-minPx*2-maxW){
                        // The gap clamp runs after the edge clamp, so it wins. Example: width 600,
                        // rectWidth 60, minPx 60, maxW 0, with the right handle at 540 to 600. The
                        // left handle then stops at 480 to 540, touching the right handle.
                        rectF.left=rectF2.right-minPx*2-maxW;
                        rectF.right=rectF.left+rectWidth;

                    }

                    scrollChange=true;
                    invalidate();
                }else if(scrollRight){

                    //右矩形移动
                    rectF2.left+=deltaX;
                    rectF2.right+=deltaX;

                    //右矩形到边
                    if(rectF2.right>mWidth){
                        rectF2.right=mWidth;
                        rectF2.left=rectF2.right-rectWidth;
                    }

                    //右矩形靠左
                    if(rectF2.right<rectF.left+minPx*2+maxW){
                        // Mirrors the left clamp: the right handle's right edge cannot come closer
                        // than two minPx plus maxW to the left handle's left edge.
                        rectF2.right=rectF.left+minPx*2+maxW;
                        rectF2.left=rectF2.right-rectWidth;
                    }

                    scrollChange=true;
                    invalidate();


                }

                if(onScrollBorderListener != null){
                    // With the handles at their starting places in the example above, this reports
                    // 0 and 480. It is sent on every move event of a gesture that began on a
                    // handle.
                    float startVal = rectF.right-minPx;
                    float endVal = rectF2.left-minPx;
                    onScrollBorderListener.OnScrollBorder(startVal, endVal);
                }

                downX = currentTranX;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                scrollLeft = false;
                scrollRight = false;
                if (scrollChange) {
                    if (onScrollBorderListener != null) {
                        onScrollBorderListener.onScrollStateChange();
                    }
                }
                scrollChange = false;
                break;

        }

        return true ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the strips left of the left handle and right of the right handle are shaded; the
        // area between the handles is left unpainted.
        mPaint.setColor(Color.parseColor("#88AAAAAA"));

        //左侧阴影
        RectF leftShadow=new RectF();
        leftShadow.left=0;
        leftShadow.top=0;
        leftShadow.right=rectF.left;
        leftShadow.bottom=mHeight;
        canvas.drawRect(leftShadow,mPaint);
        //右侧阴影
        RectF rightShadow=new RectF();
        rightShadow.left=rectF2.right;
        rightShadow.top=0;
        rightShadow.right=mWidth;
        rightShadow.bottom=mHeight;
        canvas.drawRect(rightShadow,mPaint);

        mPaint.setColor(getResources().getColor(com.luck.picture.lib.R.color.white));

        //左中框
        canvas.drawBitmap(bitmapL,null,rectF,mPaint);
        //右中框
        Rect rectCR=new Rect();
        // The float edges are truncated to int here, so onMax receives a whole-pixel left edge
        // minus minPx.
        rectCR.left=(int)rectF2.left;
        rectCR.top=(int)rectF2.top;
        rectCR.right=(int)rectF2.right;
        rectCR.bottom=(int)rectF2.bottom;
        // Reports the right handle's left edge minus minPx on every draw; the max listener has
        // to be set before the first draw.
        maxListener.onMax(rectCR.left - minPx);
        canvas.drawBitmap(bitmapR,null,rectF2,mPaint);



    }


    /**
     * OnScrollBorder receives the derived start and end values during a drag; onScrollStateChange
     * is called once per gesture that moved a handle.
     */
    public interface OnScrollBorderListener {
        void OnScrollBorder(float left, float right);
        void onScrollStateChange();
    }

    public interface OnMaxListener {
        void onMax(float max);
    }
}
