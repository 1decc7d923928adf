/*
 * Shows three contact lists as pages of a ViewPager, under a tab row whose underline views turn
 * red for the current page and bg_lv3 for the others. The starting page comes from the type extra.
 * Tab taps and swipes each recolor the underlines through their own code. When the activity is
 * launched with share set to true, the id and className extras are copied into static fields for
 * other classes to read; when share is false, those fields keep whatever values they held before.
 */
package com.cn.lanritec.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.base.BaseFragmentPagerAdapter;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;

import java.util.ArrayList;

public class CollectionActivity extends BaseFragmentActivity implements OnClickListener {
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	private JiaoLianFragment jiaoLianFragment;
	private AttentionFragment attentionFragment;
	private FansFragment fansFragment;
	private String type;
	private ImageViewUtil imageUtil;
	private TextViewUtil textUtil;
	/**
	 * Index i is the tab for pager page i, tab1 to tab3 mapping to pages 0 to 2.
	 */
	private TextView mTabs[] = new TextView[3];
	/**
	 * Static, so these values persist across instances until the next launch with share set to
	 * true overwrites them.
	 */
	public static boolean share = false;
	public static String id = "";
	public static String className = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		share = getIntent().getBooleanExtra("share", false);
		if (share) {
			id = getIntent().getStringExtra("id");
			className = getIntent().getStringExtra("className");
		}
		initView();
	}

	private void initView() {
		textUtil.id(R.id.headMiddle).text("联系人");
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		mTabs[0] = (TextView) findViewById(R.id.tab1);// 我的教练
		mTabs[1] = (TextView) findViewById(R.id.tab2);// 我的关注
		mTabs[2] = (TextView) findViewById(R.id.tab3);// 我的粉丝
		// The type extra must be present, or the equals calls below throw a NullPointerException;
		// values other than "0", "1" or "2" leave page 0 showing with no underline colored.
		type = getIntent().getStringExtra("type");
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setOnClickListener(this);
		}
		mPager = (ViewPager) findViewById(R.id.viewPager);
		fragmentsList = new ArrayList<Fragment>();

		jiaoLianFragment = new JiaoLianFragment();
		attentionFragment = new AttentionFragment();
		fansFragment = new FansFragment();
		fragmentsList.add(jiaoLianFragment);
		fragmentsList.add(attentionFragment);
		fragmentsList.add(fansFragment);

		// The order of fragmentsList defines the page positions that the tabs and onPageSelected
		// rely on.
		mPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		// The initial underline is colored here directly, because the page-change listener is
		// attached only afterwards.
		if (type.equals("0")) {
			mTabs[0].setSelected(true);
			mPager.setCurrentItem(0);
			imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.red));
		}
		if (type.equals("1")) {
			mTabs[1].setSelected(true);
			mPager.setCurrentItem(1);
			imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.red));
		}
		if (type.equals("2")) {
			mTabs[2].setSelected(true);
			mPager.setCurrentItem(2);
			imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.red));
		}
		// Attached after the initial setCurrentItem, so that first selection does not pass through
		// onPageSelected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			// Each tab recolors all three underlines directly, so tapping the tab of the page
			// already showing still leaves the colors correct.
			mTabs[0].setSelected(true);
			mPager.setCurrentItem(0);
			imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.red));
			imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			break;
		case R.id.tab2:
			mTabs[1].setSelected(true);
			mPager.setCurrentItem(1);
			imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.red));
			imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			break;
		case R.id.tab3:
			mTabs[2].setSelected(true);
			mPager.setCurrentItem(2);
			imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.red));
			break;
		case R.id.left1:
			// The header back arrow shares this listener and simply closes the screen.
			finish();
			break;
		default:
			break;
		}
	}

	public static boolean isRefreshFragment = false;

	/**
	 * Keeps the underlines in step with swipes, and refreshes the second and third lists each time
	 * their page is selected.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int postion) {
			if (postion == 0) {// 我的教练
				imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.red));
				imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.bg_lv3));
				imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			}
			if (postion == 1) {// 我的关注
				imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.bg_lv3));
				imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.red));
				imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			}
			if (postion == 2) {// 我的粉丝
				imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.bg_lv3));
				imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.bg_lv3));
				imageUtil.id(R.id.tab3b).backgroundColor(getResources().getColor(R.color.red));
			}
			// Page 0 is not refreshed; selecting page 1 or 2 calls that fragment's onResume
			// directly, so swiping to the fans page reruns its resume logic each time.
			if (postion != 0) {
				fragmentsList.get(postion).onResume();
			}
		}
	}
}
