/*
 * Draws a range selector over the view's width: two fixed-width handle rectangles, shaded strips
 * outside them and an image only on the left handle. The right handle is never drawn, but it can
 * still be dragged and bounds the right shaded strip. Touches that start near a handle move it,
 * clamped to the view edges and to a minimum span of two minPx plus maxW. The scroll listener
 * hears each move and the end of any gesture that moved a handle. Every draw also reports a value
 * to the max listener, so that listener must be set before the first draw.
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


public class ThumbnailVideoView2 extends View {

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

    //矩形L封面
    private Bitmap bitmapL;

    //滑动的标识  左矩形，右矩形
    private boolean scrollLeft;
    private boolean scrollRight;

    //矩形间最小距离
    private int minPx;

    //矩形间额外保留的距离
    private int maxW;

    public ThumbnailVideoView2(Context context) {
        super(context);
        init();
    }

    public ThumbnailVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbnailVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth((int)getResources().getDimension(R.dimen.dp5));

        bitmapL= BitmapFactory.decodeResource(getResources(),R.drawable.ic_left_video);
        rectWidth= (int) getResources().getDimension(R.dimen.dp20);
        minPx= (int) getResources().getDimension(R.dimen.dp20);

    }

    /**
     * Caps the gap unit at the laid-out width, so 800 on a 600-wide view becomes 600. Before
     * layout the width is 0 and the value is kept as given.
     */
    public void setMinInterval(int minInterval){
        this.minPx=mWidth>0&&minInterval>mWidth?mWidth:minInterval;
    }
    /**
     * Added on top of twice minPx whenever a handle is clamped against the other one.
     */
    public void setMaxW(int max){
        this.maxW=max;
    }

    /**
     * 滑动接口
     */
    private OnScrollBorderListener onScrollBorderListener;

    /**
     * Marks that a handle moved during the current gesture; the release branch checks it and then
     * clears it.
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
     * Gives 0 before the first layout, when the right rectangle does not exist yet.
     */
    public float getRightInterval(){return rectF2==null ? 0 : rectF2.right;}


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Handles are only created while mWidth is still 0, so later layouts never reset them. A
        // first pass with width 0 leaves the setup for the next pass.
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


        // A down outside both hit areas returns false, and the view then stops receiving that
        // gesture's events.
        return scrollLeft||scrollRight;
    }

    private boolean move(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Each hit area is a handle widened by half its width on both sides. Overlapping
                // areas can set both flags, and the move branch then moves only the left handle.
                downX = event.getX();
                //左矩形
                if (downX > rectF.left - rectWidth / 2 && downX < rectF.right + rectWidth / 2)
                    scrollLeft = true;
                //右矩形
                if (downX > rectF2.left - rectWidth / 2 && downX < rectF2.right + rectWidth / 2)
                    scrollRight = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTranX = event.getX();
                // Incremental delta: downX is replaced by the current x at the end of every move,
                // so each event moves the handle by the distance since the previous one.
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
                        // Example with width 600, rectWidth 60, minPx 60 and maxW 0: against a
                        // right handle at 540 to 600, the left handle stops at 480 to 540.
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
                        // Applied after the edge clamp, so the minimum span takes precedence if
                        // the two conflict.
                        rectF2.right=rectF.left+minPx*2+maxW;
                        rectF2.left=rectF2.right-rectWidth;
                    }

                    scrollChange=true;
                    invalidate();


                }
                if(onScrollBorderListener != null){
                    // Both values are inner edges minus minPx; at the starting positions of the
                    // example this gives 0 and 480.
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
        // Shading covers only the space outside the handles.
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
        // Integer copy of the right handle: onMax receives its left edge truncated to whole
        // pixels, minus minPx.
        rectCR.left=(int)rectF2.left;
        rectCR.top=(int)rectF2.top;
        rectCR.right=(int)rectF2.right;
        rectCR.bottom=(int)rectF2.bottom;
        maxListener.onMax(rectCR.left - minPx);

    }


    /**
     * OnScrollBorder is called on each move of a gesture that began on a handle;
     * onScrollStateChange is called on release only if a handle moved.
     */
    public interface OnScrollBorderListener {
        void OnScrollBorder(float left, float right);
        void onScrollStateChange();
    }

    public interface OnMaxListener {
        void onMax(float max);
    }
}
