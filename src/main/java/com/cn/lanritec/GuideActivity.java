/*
 * Shows a three-page image pager on the guide screen and records in the "guide" preferences that
 * it has been shown. Each page is the same inflated layout with its own background. The register
 * button opens CoachRegisterWebActivity with a register page URL, and the sign-in button opens
 * CoachLoginActivity. Both buttons finish this activity.
 */
package com.cn.lanritec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.jiaolian.CoachRegisterWebActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private List<View> viewList = new ArrayList<View>();
    /**
     * Indexed by page position in instantiateItem, so it needs at least as many entries as
     * viewList.
     */
    private int[] imgGuide = {R.drawable.guide_icon01,R.drawable.guide_icon02,R.drawable.guide_icon03};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_register).setOnClickListener(this);
		findViewById(R.id.btn_guide_sign).setOnClickListener(this);
		ViewPager guide_viewpager =(ViewPager) findViewById(R.id.guide_viewpager);
		// Mode 0 is private mode; commit writes the "frist" flag as false synchronously every time
		// this screen is created.
		SharedPreferences shared = getSharedPreferences("guide",0);
		SharedPreferences.Editor editor=shared.edit();
		editor.putBoolean("frist",false);
		editor.commit();
		LayoutInflater inflater= LayoutInflater.from(act);
		// All pages share one layout and differ only in the background assigned when the pager
		// shows them.
		View view01 =inflater.inflate(R.layout.activity_guide_item,null);
		viewList.add(view01);
		View view02 =inflater.inflate(R.layout.activity_guide_item,null);
		viewList.add(view02);
		View view03 =inflater.inflate(R.layout.activity_guide_item,null);
		viewList.add(view03);
		guide_viewpager.setAdapter(pagerAdapter);
	}
   
	/**
	 * A field initializer, so it exists before onCreate; getCount reads viewList when the pager
	 * calls it, after the three views are added.
	 */
	PagerAdapter pagerAdapter =new PagerAdapter(){
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves serve as the pager's keys, which instantiateItem returns.
			return view==object;
		}
		@Override
		public int getCount() {
			return viewList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// Removing the cached view lets it be added again when the user pages back; a view
			// that still had a parent could not be added to another.
			container.removeView(viewList.get(position));
		}
     	@Override
		public int getItemPosition(Object object) {
			// The default result reports positions as unchanged, so pages are not rebuilt on
			// notifyDataSetChanged.
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("TAG", "instantiateItem="+position);
			View view = viewList.get(position);
			view.setBackgroundResource(imgGuide[position]);
			container.addView(view);
			return view;
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_guide_register:
			startActivity(new Intent(act,CoachRegisterWebActivity.class).putExtra("url", "http://www.fitapp.example/fitapp/app/index.html#/register"));
			finish();
			break;
		case R.id.btn_guide_sign:
			startActivity(new Intent(act,CoachLoginActivity.class));
			finish();
			break;
		}
	}

}
