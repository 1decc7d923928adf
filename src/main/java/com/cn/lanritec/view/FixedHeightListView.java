/*
 * Lets a ListView grow to the height of all its rows inside a scrolling parent, by measuring it
 * against a practically unlimited AT_MOST height.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的ListView，高度为全部行的高度，不自己滚动
 */
public class FixedHeightListView extends ListView {

	public FixedHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by 2 keeps the size out of the MeasureSpec mode bits, so the mode stays
		// AT_MOST.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
