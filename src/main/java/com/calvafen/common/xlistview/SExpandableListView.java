/*
 * Makes an ExpandableListView report the full height of its expanded content so a surrounding
 * scroll container can scroll it; onMeasure replaces the height spec with an AT_MOST bound of
 * Integer.MAX_VALUE >> 2.
 */
package com.calvafen.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 在ScrollView中显示ExpandableListView需要重写，强制测量到ListView的完整高度。
 */
public class SExpandableListView extends ExpandableListView {

	public SExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
