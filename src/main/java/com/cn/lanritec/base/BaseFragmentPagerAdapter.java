/*
 * Pager adapter whose pages are exactly the fragments in the given list, in list order.
 */
package com.cn.lanritec.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器,页面即传入的列表
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<? extends Fragment> fragmentsList;

	public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own fragment. FragmentPagerAdapter only calls this when it holds no
		// fragment for that position yet.
		return fragmentsList.get(position);
	}
}
