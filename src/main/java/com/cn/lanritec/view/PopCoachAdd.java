/*
 * A two-item popup menu that labels its items for creating a course and inviting to class. After a
 * drop-down show it shifts its content beside the anchor, and it reports the tapped item to the
 * IPopSelect listener as ADD_COURSE or ADD_APPOINT after closing.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn.lanritec.R;

public class PopCoachAdd extends PopwinAbstrat implements View.OnClickListener {
	public static final int ADD_COURSE = 1;
	public static final int ADD_APPOINT = 2;

	private TextView tv_add_course;
	private TextView tv_add_appoint;

	public PopCoachAdd(Context c) {
		super(c);

	}

	@Override
	public View getView() {
		// Runs inside the superclass constructor, so the fields it assigns must keep having no
		// initializers.
		View inflateView = mInflater.inflate(R.layout.pop_course, null);
		tv_add_course = (TextView) inflateView.findViewById(R.id.tv_add_course);
		tv_add_appoint = (TextView) inflateView.findViewById(R.id.tv_add_appoint);
		tv_add_course.setText("新建课程");
		tv_add_appoint.setText("邀请上课");
		tv_add_course.setOnClickListener(this);
		tv_add_appoint.setOnClickListener(this);
		return inflateView;
	}

	@Override
	public void afterShow(View anchor, int xoff, int yoff, int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPop.getContentView().getLayoutParams();
		int marginRight = mContext.getResources().getDimensionPixelSize(R.dimen.icon_p_right);
		int marginRight2 = mContext.getResources().getDimensionPixelSize(R.dimen.icon_p_add_margin_right);
		// Example: a 48 px anchor with icon_p_right 10 and icon_p_add_margin_right 6 gives 24 + 10
		// - 6 = 28 px.
		params.rightMargin = anchor.getWidth() / 2 + marginRight - marginRight2;
	}

	@Override
	public void onClick(View v) {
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
