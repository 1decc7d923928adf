/*
 * Hosts three fixed pages, sport, course and read, in a pager driven by three text tabs. A tab tap
 * moves the pager, and the page listener restyles the tabs: the current one gets the white shape
 * with red text, the others the head shape with white text. The page fragments are created once in
 * onCreate, while the view and adapter are rebuilt on each onCreateView. The right title button
 * opens the course type search screen.
 */
package com.cn.lanritec.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.find.search.KechengTypeActivity2;
import com.cn.lanritec.find.sport.SportFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
	
	private View 					view;
	private ViewPager 				viewPager;
	private List<Fragment> 			fragmentList = new ArrayList<Fragment>();
	/**
	 * Indexed like fragmentList; tab i and page i must stay in step for the styling loop.
	 */
	private TextView[]				Tabs = new TextView[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TAG","HomeFragment_onCreate");
		
		// Insertion order sets each page's index: sport 0, course 1, read 2.
		fragmentList.add(new SportFragment());
		fragmentList.add(new CourseFragment());
		fragmentList.add(new ReadFragment());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("TAG","HomeFragment_onCreateView");
		// Unlike the other fragments here, the view is inflated anew on every call.
		view = inflater.inflate(R.layout.fragment_home_2, container, false);
		view.findViewById(R.id.home_title_right).setOnClickListener(this);
		
		Tabs[0]			= (TextView) view.findViewById(R.id.home_tab_01);
		Tabs[0].setOnClickListener(this);
		Tabs[1]			= (TextView) view.findViewById(R.id.home_tab_02);
		Tabs[1].setOnClickListener(this);
		Tabs[2]			= (TextView) view.findViewById(R.id.home_tab_03);
		Tabs[2].setOnClickListener(this);
		
		viewPager 		= (ViewPager) view.findViewById(R.id.home_content);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);	//设置ViewPager的默认项
        
        // Tab 0 gets the selected style directly to match the default page.
        Tabs[0].setBackground(getResources().getDrawable(R.drawable.shape_white));
		Tabs[0].setTextColor(getResources().getColor(R.color.red));

		
		return view;
	}
	
	/*
	 * 定义ViewPager的适配器
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		FragmentManager fm;
		List<Fragment> list;
		
        public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances created in onCreate rather than new ones.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
	
	/**
	 * 定义ViewPager页面的改变监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        	
        	// 设置标签的状态
        	Log.i("TAG","onPageSelected");
        	// Resets all three tabs, then highlights the selected one. The position must be 0 to 2
        	// to index Tabs.
        	for (int j = 0; j < 3; j++) {
        		Tabs[j].setBackground(getResources().getDrawable(R.drawable.shape_head));
        		Tabs[j].setTextColor(getResources().getColor(R.color.white));
        	}
        	Tabs[position].setBackground(getResources().getDrawable(R.drawable.shape_white));
        	Tabs[position].setTextColor(getResources().getColor(R.color.red));
        }  
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_01:
			// Taps only move the pager; the styling comes from onPageSelected.
			viewPager.setCurrentItem(0);
			break;
		case R.id.home_tab_02:
			viewPager.setCurrentItem(1);
			break;
		case R.id.home_tab_03:
			viewPager.setCurrentItem(2);
			break;
		case R.id.home_title_right:
			Log.i("TAG","home_title_right");
			Intent intent = new Intent(getActivity(), KechengTypeActivity2.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pager reference on destroy and asks for a garbage collection.
		if(viewPager!=null){
			viewPager = null;
			System.gc();
		}
	}
	
	

}
