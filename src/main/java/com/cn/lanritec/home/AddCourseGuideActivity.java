/*
 * Shows a static guide layout and closes when the guide's acknowledge text is tapped. No result is
 * set and no state is kept.
 */
package com.cn.lanritec.home;

import android.os.Bundle;
import android.view.View;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;

/**
 * 第一次添加动作后的编辑引导：怎样设置时长/次数、写备注、复制删除、拖动排序，点"知道了"关闭
 */
public class AddCourseGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_course_guide);
		findViewById(R.id.guide_know_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the acknowledge text has a listener; taps elsewhere do nothing.
		case R.id.guide_know_text:
			finish();
			break;
		default:
			break;
		}
	}
}
