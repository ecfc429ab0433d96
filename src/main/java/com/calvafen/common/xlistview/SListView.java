/*
 * A full-height ListView for scroll containers that also forwards scroll changes. onMeasure passes
 * an AT_MOST height of Integer.MAX_VALUE >> 2 so every row is measured. onScrollChanged hands the
 * new and old offsets to the listener set by setOnScrollChangedListener, after the superclass has
 * run.
 */
package com.calvafen.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 重写ScrollView中的ListView以及获取ListView的滚动坐标事件
 */
public class SListView extends ListView {
	private OnChangedListener onChangedListener;
	public SListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SListView(Context context) {
		super(context);
	}
	
	public void setOnScrollChangedListener(OnChangedListener onChangedListener){
		this.onChangedListener = onChangedListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// No listener is required; without one, scroll changes are simply not forwarded.
		if (onChangedListener!=null) {
			onChangedListener.onListChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
	public interface OnChangedListener{
		public void onListChanged(ListView list,int l,int t,int oldl,int oldt);
	}

}
