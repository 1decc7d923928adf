/*
 * Makes an ExpandableListView take the full height of its expanded rows. It does this by measuring
 * with an AT_MOST height larger than any real size, so an enclosing scroll view does the
 * scrolling.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 嵌在ScrollView里的ExpandableListView，高度为展开后全部行的高度，不自己滚动
 */
public class CustomExpandableListView extends ExpandableListView {

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in the 30 size bits of a
		// MeasureSpec, leaving the mode bits intact.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
