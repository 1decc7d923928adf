/*
 * Hosts two child pages in a ViewPager: a training page at index 0 and an appointments page at
 * index 1. They switch from the tab labels, from swipes, from a PushEvent or from a broadcast. The
 * root view is inflated once and reused, so init wires the header, the pager and the tab colors
 * only on the first onCreateView. The EventBus subscription and the broadcast receiver are both
 * registered in onCreate and released in onDestroy, and both paths end by selecting page 1. The
 * header add button shows a full-screen cover plus a drop-down menu, and dismissing the menu also
 * hides the cover.
 */
package com.cn.lanritec.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.view.PopwinAbstrat;
import com.cn.lanritec.view.PopwinAdd;
import com.cn.lanritec.view.PopwinCover;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TrainMainFragment
 * @Description: 训练Fragment+我的预约Fragment
 */
public class TrainMainFragment extends Fragment implements View.OnClickListener {
	private AQuery aq;
	private View mView;
	/** ViewPager */
	private ViewPager pager = null;
	/** PagerTabStrip */
	private PagerTabStrip tabStrip = null;
	/** 定义一个ArrayList来存放Fragment **/
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**  定义一个ArrayList来存放Title **/
	private ArrayList<String> titleContainer = new ArrayList<String>();

	public String TAG = TrainMainFragment.class.getSimpleName();
	private PopwinAdd mPopwin;
	private PopwinCover mPopCover;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		EventBus.getDefault().register(this);
		// The receiver is registered on the activity with this action string. onDestroy
		// unregisters the same instance, so the two calls must stay paired.
		getActivity().registerReceiver(mAppointReceiver, new IntentFilter("CONS_BR_REFRESH_APPOINT_MY"));
	}

	/** 预约成功后(AppointMainActivity的广播)刷新我的预约 */
	private BroadcastReceiver mAppointReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAppointMyFragment();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across onCreateView calls, so init runs, and fragmentList is built,
		// only once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_train_main, null);
			init(mView);
		} else {
			// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup p = (ViewGroup) mView.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(mAppointReceiver);
	}

	/**
	 * EventBus calls this for each posted PushEvent because of the registration in onCreate, and
	 * only EVENTBUS_SIGN_COMMIT_APPOINT acts. The work is posted to mView, which has no null
	 * check, so onCreateView must already have run.
	 */
	public void onEventMainThread(PushEvent event) {
		Log.d("TEST", "onEventMainThread");
		if ("EVENTBUS_SIGN_COMMIT_APPOINT".equals(event.getMsg())) {
			mView.post(new Runnable() {
				@Override
				public void run() {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getActivity(), "事件来了", 0).show();
					if (null != pager)
						pager.setCurrentItem(1, true);
				}
			});
		}
	}

	private void init(View view) {
		aq = AQuery.get(mView);
		aq.id(R.id.headMiddle).text("训练");
		aq.id(R.id.right2).visible().image(R.drawable.icon_add).clicked(this);
		aq.id(R.id.tv_tab1).clicked(this);
		aq.id(R.id.tv_tab2).clicked(this);

		// 获取控件ID
		pager = (ViewPager) view.findViewById(R.id.viewpager);

		// Cleared before adding so the adapter always holds exactly two pages: index 0 is training
		// and index 1 is appointments. The tab clicks and refreshAppointMyFragment rely on this
		// order.
		fragmentList.clear();
		TrainNewFragment fg1 = new TrainNewFragment();
		AppointMyFragment fg2 = new AppointMyFragment();
		fragmentList.add(fg1);
		fragmentList.add(fg2);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList != null ? fragmentList.size() : 0;
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the stored instances, so getItem(1) elsewhere yields the same
				// AppointMyFragment object added in init.
				return fragmentList.get(position);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Red marks the indicator under the selected tab and bg_lv3 the other. For
				// example, swiping to page 1 turns iv_tab2 red and iv_tab1 back to bg_lv3.
				switch (arg0) {
				case 0:
					aq.id(R.id.iv_tab1).backgroundColor(
							getResources().getColor(R.color.red));
					aq.id(R.id.iv_tab2).backgroundColor(
							getResources().getColor(R.color.bg_lv3));
					break;
				case 1:
					aq.id(R.id.iv_tab1).backgroundColor(
							getResources().getColor(R.color.bg_lv3));
					aq.id(R.id.iv_tab2).backgroundColor(
							getResources().getColor(R.color.red));
					break;
				}
			}
		});
		// 默认显示第一个
		pager.setCurrentItem(0);
		// Sets the starting indicator colors to match page 0 directly, without waiting for a page
		// selection.
		aq.id(R.id.iv_tab1).backgroundColor(getResources().getColor(R.color.red));
		aq.id(R.id.iv_tab2).backgroundColor(getResources().getColor(R.color.bg_lv3));

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_tab1:
			pager.setCurrentItem(0);
			break;
		case R.id.tv_tab2:
			pager.setCurrentItem(1, true);
			break;
		case R.id.right2:
			// The cover and the menu are built lazily on the first tap and reused afterwards. The
			// cover is shown on every tap and is hidden only through the menu's dismiss listener.
			if (null == mPopCover) {
				mPopCover = new PopwinCover(getActivity(),
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
						R.style.Pop_Anim);
				mPopCover.setParent(getActivity().getWindow().getDecorView());
			}
			mPopCover.show();
			if (null == mPopwin) {
				mPopwin = new PopwinAdd(getActivity());
				mPopwin.setParent(v);
				mPopwin.setSelectListener(new PopwinAbstrat.IPopSelect() {
					@Override
					public void onItemSelect(PopwinAbstrat pop, View v,
							int positon) {
						// Position 1 opens course purchase and position 2 opens the coach list.
						// Any other position does nothing.
						switch (positon) {
						case 1: // 购买课程
							startActivity(new Intent(getActivity(),
									CourseActivity.class));
							break;
						case 2: // 预约私教
							startActivity(new Intent(getActivity(),AppointCoachListActivity2.class));
							break;
						}
					}
				});
				mPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (null != mPopCover) {
							mPopCover.dismiss();
						}
					}
				});
			}
			mPopwin.showAsDropDown(v, 0, 0, Gravity.TOP | Gravity.RIGHT);

			break;

		default:
			break;
		}
	}

	public void refreshAppointMyFragment() {
		// Selects the appointments page, then after 1000 ms fetches item 1 from the adapter and
		// casts it to AppointMyFragment. The cast holds only while fragmentList keeps that
		// fragment at index 1.
		pager.setCurrentItem(1, true);
		pager.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
				Fragment item = adapter.getItem(1);
				((AppointMyFragment)item).loadData(true);
			}
		}, 1000);
		
	}
}
