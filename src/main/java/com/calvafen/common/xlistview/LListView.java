/*
 * Expands a ListView to its full content height for use inside a scroll container: onMeasure swaps
 * the height spec for AT_MOST with the largest size a MeasureSpec can hold, since its top two bits
 * carry the mode.
 */
package com.calvafen.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView fix in scrollview
 */
public class LListView extends ListView {

    public LListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
