/*
 * Makes a GridView take the full height of all its rows inside a scrolling parent, so the parent
 * does the scrolling.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView中的GridView:按全部内容的高度测量,自身不滚动
 */
public class WithScrollGridView extends GridView {

	public WithScrollGridView(Context context) {
		super(context);
	}

	public WithScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with Integer.MAX_VALUE >> 2, the largest size the MeasureSpec size bits
		// hold, lets the grid report its full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
