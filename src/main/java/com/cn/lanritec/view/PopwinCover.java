/*
 * A popup whose content is the pop_cover layout. Tapping its rl_cover view closes the popup and
 * reports the selection code COVER (1) to the mSelecte listener, if one is set.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.view.View;

import com.cn.lanritec.R;

public class PopwinCover extends PopwinAbstrat implements View.OnClickListener {

	public static final int COVER = 1;

	public PopwinCover(Context context) {
		super(context);
	}

	public PopwinCover(Context context, int width, int height) {
		super(context, width, height);
	}

	public PopwinCover(Context context, int width, int height, int animStyle) {
		super(context, width, height, animStyle);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The popup is dismissed on every click, before the id is checked, so ids with no case
		// still close it.
		dismiss();
		switch (v.getId()) {
		case R.id.rl_cover:
			if (null != mSelecte) {
				mSelecte.onItemSelect(this, v, COVER);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面控件
	 */
	@Override
	public View getView() {
		View view = mInflater.inflate(R.layout.pop_cover, null);

		// 为控件添加点击事件
		view.findViewById(R.id.rl_cover).setOnClickListener(this);

		return view;
	}

}
