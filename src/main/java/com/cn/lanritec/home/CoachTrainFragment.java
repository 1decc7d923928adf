/*
 * Hosts the coach's training page. It has a header with a course button, a title and an add
 * button, plus two tabs that swap a course list and the coach booking list into the fragment_tab
 * container. initView creates both child fragments once and shows the first. Each tab click
 * replaces the container's content and recolors the two underline views. The add button opens a
 * full-screen cover and then a drop-down menu, and closing the menu also closes the cover. Both
 * windows are created on first use and then reused.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.view.PopCoachAdd;
import com.cn.lanritec.view.PopwinAbstrat;
import com.cn.lanritec.view.PopwinCover;

/**
 * @ 教练首页课程Fragment
 */
public class CoachTrainFragment extends android.support.v4.app.Fragment  implements View.OnClickListener {
	private View view;
	private FragmentActivity act;
	private PopwinCover mPopCover;
	private PopCoachAdd mPopwin;

	private TextView head_middle_title;
	private ImageView top_left_course;
	private ImageView top_right_add;
	/**
	 * Index 0 is the course tab and index 1 the booking tab, matching the order of fragments.
	 */
	private TextView[] tabs =new TextView[2];
	private ImageView tab1b;
	private ImageView tab2b;
	private CoursesFragment mCourseFragment;
	private CoachBookingFragment mCoachBookingFragment;
	private Fragment[] fragments;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_coach_train, container, false);
		act = getActivity();
		initView();
		return view;
	}

	private void initView() {
		//课程按钮
		top_left_course = (ImageView) view.findViewById(R.id.left1);
		top_left_course.setImageResource(R.drawable.coach2course_img);
		top_left_course.setVisibility(View.VISIBLE);
		top_left_course.setOnClickListener(this);
		//标题
		head_middle_title = (TextView) view.findViewById(R.id.headMiddle);
		head_middle_title.setText("训练");
		//右边的添加
		top_right_add =(ImageView) view.findViewById(R.id.right2);
		top_right_add.setImageResource(R.drawable.course_add);
		top_right_add.setVisibility(View.VISIBLE);
		top_right_add.setOnClickListener(this);
		//Tab
		tab1b =(ImageView) view.findViewById(R.id.tab1b);
		tab2b =(ImageView) view.findViewById(R.id.tab2b);
		tabs[0] =(TextView) view.findViewById(R.id.tab1);
		tabs[0].setOnClickListener(this);
		tabs[1] =(TextView) view.findViewById(R.id.tab2);
		tabs[1].setOnClickListener(this);
		// Only the first tab is ever marked selected. Tab clicks change the underline colors, not
		// this state.
		tabs[0].setSelected(true);
		mCourseFragment =new CoursesFragment();
		mCoachBookingFragment =new CoachBookingFragment();
		// Same order as tabs, so setShowFragment(position) can index it directly.
		fragments = new Fragment[]{mCourseFragment,mCoachBookingFragment};
		setShowFragment(0);

	}

	private void setShowFragment(int position) {
		// Uses the host activity's fragment manager, so the children are managed there rather than
		// by this fragment's child manager.
		FragmentManager fm = act.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// fragments is assigned before the first call, so the fallback to the course fragment
		// applies only to calls made before initView.
		if (fragments==null) {
			transaction.replace(R.id.fragment_tab, mCourseFragment);
		} else {
			// replace removes whatever is in the container. The same instances are reused, so
			// showing a tab again rebuilds its view, and for the booking tab that runs its load
			// again.
			transaction.replace(R.id.fragment_tab, fragments[position]);
			}
		// No back-stack entry is added, so pressing back does not undo a tab switch.
		transaction.commit();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tab1:{
				setShowFragment(0);
				tab1b.setBackgroundColor(getResources().getColor(R.color.red));
				tab2b.setBackgroundColor(getResources().getColor(R.color.bg_lv3));
				}
				break;
			case R.id.tab2:{
				setShowFragment(1);
				tab2b.setBackgroundColor(getResources().getColor(R.color.red));
				tab1b.setBackgroundColor(getResources().getColor(R.color.bg_lv3));
			}
				break;
			case R.id.left1:{
				Intent intent = new Intent();
				intent.setClass(act, CourseActivity.class);
				startActivity(intent);}
				break;
			case R.id.right2:{
				if (mPopCover == null) {
					mPopCover = new PopwinCover(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, R.style.Pop_Anim);
					mPopCover.setParent(getActivity().getWindow().getDecorView());
				}
				// The cover is shown first so the menu opens above it.
				mPopCover.show();
				if (mPopwin == null) {
					mPopwin = new PopCoachAdd(getActivity());
					mPopwin.setParent(v);
					mPopwin.setSelectListener(new PopwinAbstrat.IPopSelect() {

						@Override
						public void onItemSelect(PopwinAbstrat pop, View v, int positon) {
							// Position 1 opens course creation and position 2 the booking
							// invitation screen. Any other position does nothing.
							switch (positon){
								case 1:
									Intent intent =new Intent(act, CreateCourseActivity.class);
									startActivity(intent);
									break;
								case 2:
									Intent intent1 =new Intent(getActivity(), BookInvitationActivity.class);
									startActivity(intent1);
									break;
							}
						}

					});
					// Ties the cover to the menu: however the menu closes, the cover closes with
					// it.
					mPopwin.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							if (mPopCover != null) {
								mPopCover.dismiss();
							}

						}
					});
				}
				// Drops the menu below the add button, positioned by the given gravity.
				mPopwin.showAsDropDown(v, 0, 0, Gravity.RIGHT | Gravity.TOP);
			}
				break;
		}
	}

}
