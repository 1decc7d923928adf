/*
 * Supplies a pager that seems endless: each position gets a new SportViewPagerFragment holding the
 * advert at that position modulo the list length, so the adverts repeat.
 */
package com.cn.lanritec.find.sport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.lanritec.entity.Advert;

import java.util.List;

public class SportFragmentPagerAdapter extends FragmentPagerAdapter {  
	
	private List<Advert> advertList;
	private int len;
  
    public SportFragmentPagerAdapter( FragmentManager fm,List<Advert> advertList) {  
        super(fm);  
        this.advertList=advertList;
        len = advertList.size();
    }  
  
    @Override  
    public Fragment getItem(int position) {  
    	Fragment f = new SportViewPagerFragment();  
    	Bundle bundle = new Bundle();  
    	// Wraps the position into the list, so with 3 adverts position 7 gives index 1. An empty
    	// list makes len zero, and this modulo then throws.
    	bundle.putSerializable("advert",advertList.get(position%len));
    	f.setArguments(bundle);  
        return f;  
    }  
  
    @Override  
    public int getCount() {  
        return Integer.MAX_VALUE;  
    }  
  
}
