/*
 * Runs a horizontal marquee: views queued through addViewInQueue go into one inner LinearLayout,
 * and viewWidth keeps their total width plus margins. run() reposts itself and moves that inner
 * layout by one pixel per tick, wrapping round once the content has fully left the screen.
 * startScroll, continueScroll and stopScroll control those repeated posts, and onMove instead sets
 * the offset from a fraction. While a linked TimeThumbnailVideoView has a handle held, touch
 * interception stays off so that view keeps its drag.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;

public class TimeMarqueeView extends HorizontalScrollView implements Runnable {

    private int screenWidth;//屏幕宽度
    /**
     * addViewInQueue keeps this as the running sum of child widths plus margins; run and onMove
     * use it as the scroll limit.
     */
    private int viewWidth;//已显示文字内容宽度
    private LinearLayout mainLayout;
    private int currentX;//当前偏移量

    /**
     * 滚动方向
     */
    private int scrollDirection = LEFT_TO_RIGHT;
    public static final int LEFT_TO_RIGHT = 1;//向右移动(即出现在左边)
    public static final int RIGHT_TO_LEFT = 2;//向左移动(即出现在右边)

    private int viewMargin = 0;//每个item之间的间隔
    private Context context;

    public interface ScrollViewListener {
        void onScrollChanged(TimeMarqueeView scrollView, int x, int y, int oldx, int oldy);
    }

    public TimeMarqueeView(Context context) {
        this(context, null);
    }

    public TimeMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeMarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    void initView() {
        screenWidth = AppApplication.getDisplayWidth();
        mainLayout = new LinearLayout(context);
        addView(mainLayout);
    }

    public void addViewInQueue(View child) {
        // A child already in the layout is moved to the end, so its old width and the left margin
        // it got on an earlier call are taken off first. That margin can differ from the current
        // viewMargin.
        if (child.getParent() == mainLayout) {
            viewWidth -= child.getMeasuredWidth() + ((LinearLayout.LayoutParams) child.getLayoutParams()).leftMargin;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(viewMargin, 0, 0, 0);
        child.setLayoutParams(layoutParams);
        mainLayout.removeView(child);
        mainLayout.addView(child);

        // measure(0, 0) is unspecified on both axes, so the natural width counts: an 80px child
        // with a 10px margin adds 90. A child queued again had its earlier width taken off above.
        child.measure(0, 0);
        viewWidth += (child.getMeasuredWidth() + viewMargin);
    }

    /**
     * 开始滚动播放消息
     */
    public void startScroll() {
        removeCallbacks(this);
        // Both starts put the content just out of view. LEFT_TO_RIGHT at x = viewWidth has it all
        // to the left; RIGHT_TO_LEFT at x = -screenWidth places it one screen to the right. The
        // removeCallbacks above keeps a single pending tick.
        currentX = scrollDirection == LEFT_TO_RIGHT ? viewWidth : -screenWidth;
        post(this);
    }

    /**
     * 继续播放消息
     */
    public void continueScroll() {
        // Posts without resetting currentX, so playback goes on from where stopScroll left it.
        post(this);
    }

    /**
     * 停止播放消息
     */
    public void stopScroll() {
        removeCallbacks(this);
    }

    /**
     * 设置每个view之间的间距
     * @param viewMargin
     */
    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
    }

    /**
     * 设置滚动方向
     * @param scrollDirection
     */
    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    @Override
    public void run() {
        switch (scrollDirection) {
            case RIGHT_TO_LEFT:
                // A larger x shifts the content left. With viewWidth 500 and screenWidth 1080, x
                // climbs from -1080 to 500 and then jumps back to -1080.
                mainLayout.scrollTo(currentX, 0);
                currentX++;
                if (currentX >= viewWidth) {
                    mainLayout.scrollTo(-screenWidth, 0);
                    currentX = -screenWidth;
                }
                break;
            case LEFT_TO_RIGHT:
                mainLayout.scrollTo(currentX, 0);
                // Counts down from viewWidth; once -currentX reaches screenWidth the content has
                // passed the right edge and restarts from viewWidth.
                currentX--;
                if (-currentX >= screenWidth) {
                    mainLayout.scrollTo(viewWidth, 0);
                    currentX = viewWidth;
                }
                break;
        }
        // Integer division: if dip2px(4) returns 12, the delay is 8 ms. A scrollDirection other
        // than 1 or 2 matches no case above but is still reposted.
        postDelayed(this, 100/CommonUtils.dip2px(4));
    }

    public void onMove(float f) {
        // Maps a fraction onto the overflow: viewWidth 2000, screenWidth 1080 and dip2px(4) of 12
        // give a span of 932, so f = 0.5 scrolls to 466.
        float x = f * (viewWidth - screenWidth+CommonUtils.dip2px(4));
        mainLayout.scrollTo((int) x, 0);
    }

    public void onReset() {
        mainLayout.scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Only this view's own scroll arrives here; run and onMove scroll the inner mainLayout,
        // whose own onScrollChanged is called instead.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    private ScrollViewListener scrollViewListener = null;

    private TimeThumbnailVideoView thumbnailVideoView;

    public void setTimeThumbnailVideoView(TimeThumbnailVideoView thumbnailVideoView) {
        this.thumbnailVideoView = thumbnailVideoView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("VideoClipAct2", "TimeMarqueeView onInterceptTouchEvent()");
        if (thumbnailVideoView == null) {
            Log.e("VideoClipAct2", "TimeMarqueeView onInterceptTouchEvent() true");
            return super.onInterceptTouchEvent(ev);
        }
        // 正在拖动游标时不拦截事件
        if (thumbnailVideoView.isScrollLeft() || thumbnailVideoView.isScrollRight()) {
            Log.e("VideoClipAct2", "TimeMarqueeView onInterceptTouchEvent() false");
            return false;
        }
        Log.e("VideoClipAct2", "TimeMarqueeView onInterceptTouchEvent() true");
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public void fling(int velocityY) {
        // Only a thousandth of the velocity reaches the base fling, so a 3000 px/s fling becomes
        // 3.
        super.fling(velocityY / 1000);
    }
}
