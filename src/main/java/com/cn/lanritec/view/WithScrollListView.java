/*
 * Adds only a constructor to FixedHeightListView, so it measures to the full height of its rows in
 * the same way.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可放在ScrollView中的ListView，同FixedHeightListView
 */
public class WithScrollListView extends FixedHeightListView {

	public WithScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
