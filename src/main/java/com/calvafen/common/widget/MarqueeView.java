/*
 * Subclasses TimeMarqueeView only to report scrolling. onScrollChanged lets the superclass handle
 * the change first, then passes the new and old offsets to the listener set through
 * setScrollViewListener, when one is set.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TimeMarqueeView without a thumbnail view set, so it never holds back touches; its scroll
 * listener names this class.
 */
public class MarqueeView extends TimeMarqueeView {

    public interface ScrollViewListener {
        void onScrollChanged(MarqueeView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Null until setScrollViewListener is called; setting null again stops the reports.
     */
    private ScrollViewListener scrollViewListener = null;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
