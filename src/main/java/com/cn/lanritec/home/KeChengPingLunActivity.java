/*
 * Two-tab screen that shows a KeChengPingLunFragment on the first tab and a KeChengZanFragment on
 * the second, swapping them into the R.id.fragment container. The header labels come from the
 * intent extras "commentCount" and "favourCount". Tapping a tab recolors its labels and replaces
 * the shown fragment.
 */
package com.cn.lanritec.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.util.AQuery;

public class KeChengPingLunActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private AQuery aq;
	private View view;

	/**
	 * Tab index i matches fragments[i], so tab111 shows the comment fragment and tab222 shows the
	 * favour fragment.
	 */
	private LinearLayout tabs[] = new LinearLayout[2];
	private KeChengPingLunFragment quanZiPingLunFragment;
	private KeChengZanFragment quanZiZanFragment;
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzi_pinglun);
		aq = AQuery.get(act);
		initView();
	}

	private void initView() {
		String commentCount = getIntent().getStringExtra("commentCount");
		String favourCount = getIntent().getStringExtra("favourCount");
		// The string concatenation turns a missing extra into the text "null" instead of throwing.
		aq.id(R.id.tab11).text(commentCount + "");
		aq.id(R.id.tab22).text("赞 :" + favourCount);
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);// 返回
		aq.id(R.id.headMiddle).text("评论");
		tabs[0] = (LinearLayout) findViewById(R.id.tab111);
		tabs[0].setOnClickListener(this);
		tabs[1] = (LinearLayout) findViewById(R.id.tab222);
		tabs[1].setOnClickListener(this);
		tabs[0].setSelected(true);
		
		quanZiPingLunFragment = new KeChengPingLunFragment();
		quanZiZanFragment = new KeChengZanFragment();

		// Both fragments are built once and kept here, so switching tabs re-adds the same
		// instances rather than new ones.
		fragments = new Fragment[] { quanZiPingLunFragment, quanZiZanFragment };
		setShowFragment(0);
	}

	@SuppressLint("NewApi")
	protected void setShowFragment(int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fragment, fragments[position]);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.tab111:
			// Selecting the first tab turns tv11 and tab11 black and tab22 bg_lv3; the second case
			// inverts this.
			tabs[0].setSelected(true);
			aq.id(R.id.tv11)
					.textColor(getResources().getColor(R.color.black));
			aq.id(R.id.tab11).textColor(
					getResources().getColor(R.color.black));
			aq.id(R.id.tab22)
					.textColor(
							getResources().getColor(R.color.bg_lv3));
			setShowFragment(0);
			break;
		case R.id.tab222:
			tabs[1].setSelected(true);
			aq.id(R.id.tv11)
					.textColor(getResources().getColor(R.color.bg_lv3));
			aq.id(R.id.tab11)
					.textColor(
							getResources().getColor(R.color.bg_lv3));
			aq.id(R.id.tab22).textColor(
					getResources().getColor(R.color.black));
			setShowFragment(1);
			break;
		}
	}
}
