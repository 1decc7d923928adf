/*
 * Builds a tab pager of reading channels: a first tab labelled as recommended, followed by one tab
 * per channel from the server. The view, adapter and indicator are made once. The channel request
 * then fills the list the adapter holds by reference, and both the adapter and the indicator are
 * told to refresh. The search icon opens the course type search screen.
 */
package com.cn.lanritec.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.ReadChannel;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.find.search.KechengTypeActivity2;
import com.cn.lanritec.find.sport.SportFragment;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.DensityUtil;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindFragment extends Fragment implements View.OnClickListener {
	private FragmentPagerAdapter adapter;
	private FragmentActivity 		act;
	/**
	 * Shared by reference with the pager adapter. It starts empty, so there are no tabs until the
	 * channel reply arrives.
	 */
	private List<ReadChannel> 		list		= new ArrayList<ReadChannel>();
	private ViewPager 				viewPager;
	private TabPageIndicator 		indicator;
	private View 					view;
	private int 					dp_10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act			= getActivity();
		// 10 dp converted to pixels, used as left and right padding on the search icon.
		dp_10		= DensityUtil.dip2px(act, 10);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The view is built once. When it is reused, all children of its old parent are removed so
		// it can be attached again.
		if (view == null) {
			view = LayoutInflater.from(act).inflate(R.layout.fragment_find, null);
			
			((TextView) view.findViewById(R.id.headMiddle)).setText("发现");
			ImageView right1 = (ImageView) view.findViewById(R.id.right1);
			right1.setVisibility(View.VISIBLE);
			right1.setImageResource(R.drawable.home_search_icon); // 搜索
			right1.setPadding(dp_10, 0, dp_10, 0);
			right1.setOnClickListener(this);
			
			adapter = new TabPageIndicatorAdapter(getChildFragmentManager(),list);
			viewPager = (ViewPager) view.findViewById(R.id.viewPager);
			viewPager.setAdapter(adapter);
			indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
			
			// Posts an empty JSON body. Only success is handled here, and a failed reply code
			// leaves the tabs as they were.
			HttpUtil.postTaskJson(4, "http://www.coachapp.example/coachapp/restful/read/readChannelList", new JSONObject(), new TypeToken<TaskResult<List<ReadChannel>>>() {}.getType(), new TaskHttpCallBack<List<ReadChannel>>() {
				@Override
				public void success(int tag, TaskResult<List<ReadChannel>> json) {
					Log.i("TAG", "json---" + json);
					if (json.isSuccess()) {
						list.clear();
						List<ReadChannel> body = json.body;
						// Synthetic first channel with id "-1". getItem ignores it and shows a
						// SportFragment at position 0.
						ReadChannel data = new ReadChannel();
						data.channelName 		= "推荐";
						data.readChannelId 		= "-1";
						list.add(data);
						// A null body still leaves the single recommended tab.
						if (body != null) {
							list.addAll(body);
						}
						adapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();
					}
				}
			});
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return view;
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private List<ReadChannel> data;

		/**
		 * Keeps the caller's list rather than a copy, so changes appear after
		 * notifyDataSetChanged.
		 */
		public TabPageIndicatorAdapter(FragmentManager fm, List<ReadChannel> data) {
			super(fm);
			this.data = data;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Position 0 is always the sport page. Any other position gets a channel page.
			if (position == 0) {
				fragment = new SportFragment();
			} else {
				fragment = new ReadChannelFragment();
				Bundle args = new Bundle();
				// Passes the channel id for this position, e.g. position 2 reads
				// list[2].readChannelId.
				args.putString("readChannelId", data.get(position).readChannelId);
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return data.get(position).channelName;
		}

		@Override
		public int getCount() {
			return data.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right1:
			Intent intent = new Intent(getActivity(), KechengTypeActivity2.class);
			startActivity(intent);
			break;
		}
	}

}
