/*
 * A popup menu on the pop_course layout whose two items report ADD_COURSE or ADD_APPOINT to the
 * IPopSelect listener after closing. After a drop-down show it sets right and top margins on its
 * content from the anchor width and dimension resources.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cn.lanritec.R;

public class PopwinAdd extends PopwinAbstrat implements View.OnClickListener {
	public static final int ADD_COURSE = 1;
	public static final int ADD_APPOINT = 2;

	private View tv_add_course;
	private View tv_add_appoint;

	public PopwinAdd(Context c) {
		super(c);

	}

	@Override
	public View getView() {
		View inflateView = mInflater.inflate(R.layout.pop_course, null);
		tv_add_course = inflateView.findViewById(R.id.tv_add_course);
		tv_add_appoint = inflateView.findViewById(R.id.tv_add_appoint);
		tv_add_course.setOnClickListener(this);
		tv_add_appoint.setOnClickListener(this);
		return inflateView;
	}

	@Override
	public void afterShow(View anchor, int xoff, int yoff, int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPop.getContentView().getLayoutParams();
		int marginRight = mContext.getResources().getDimensionPixelSize(R.dimen.icon_p_right);
		int marginRight2 = mContext.getResources().getDimensionPixelSize(R.dimen.icon_p_add_margin_right);
		int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.icon_p_add_margin_top);
		int paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.icon_p_add_padding_left);
		// Integer division: anchor 48 px, padding 8, icon_p_right 10, margin 6 gives 10 + (48 - 8)
		// / 2 - 6 = 24 px; an odd difference loses its half pixel.
		params.rightMargin = marginRight + (anchor.getWidth() - paddingLeft) / 2 - marginRight2;
		params.topMargin = marginTop;
	}

	@Override
	public void onClick(View v) {
		// Closes before notifying, so the listener runs with the popup already gone.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_add_course:
			if (mSelecte != null) {
				mSelecte.onItemSelect(this, v, ADD_COURSE);
			}
			break;
		case R.id.tv_add_appoint:
			if (mSelecte != null) {
				mSelecte.onItemSelect(this, v, ADD_APPOINT);
			}
			break;

		default:
			break;
		}
	}
}
