/*
 * Shows a paged list of likes for the item whose id comes from the host activity's "circleId"
 * intent extra. onCreateView keeps the inflated view across calls, reads the id and calls
 * initView. initView binds the adapter to favourInfoList and registers a constructor that clears
 * the list on refresh and appends each page. It then starts the first-page POST, sending
 * favourType 1 with the id as favourValue. onClick handles no view ids.
 */
package com.cn.lanritec.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.QuanZiZanAdapter;
import com.cn.lanritec.entity.FavourInfo;
import com.cn.lanritec.entity.FavourPager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子赞
 */
public class KeChengZanFragment extends Fragment implements View.OnClickListener {
	
	private Activity act;
	private View view;
	private AQuery aq;
	
	private QuanZiZanAdapter adapter;
	/**
	 * The adapter reads this same instance, so it is only cleared and appended to.
	 */
	private List<FavourInfo> favourInfoList=new ArrayList<>();
	private String circleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_quanzi_allzan, container, false);
			aq = AQuery.get(view);
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		circleId=act.getIntent().getStringExtra("circleId");
		//获取信息
		initView();
		return view;
	}
	
	/** @fun 初始化界面 */
	private void initView() {
		TaskCommonListView<FavourPager> commonListView=(TaskCommonListView<FavourPager>) view.findViewById(R.id.listView);
		commonListView.setHandler(new Handler());
		ListView listView=commonListView.getListView();
		//初始化adapter
		adapter=new QuanZiZanAdapter(act, favourInfoList);
		listView.setAdapter(adapter);
		
		//TaskCommonListView<FavourPager>内部方法
		final TaskCommonListView<FavourPager> finalCommonListView = commonListView;
		commonListView.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<FavourPager>() {
			
			@Override
			public void success(int ajaxId, FavourPager data, boolean isRefresh) {
				if (isRefresh) {
					favourInfoList.clear();
				}
				
				if (null != data && null != data.datas) {
					// The page's datas is cast to an ArrayList before its items are appended.
					ArrayList<FavourInfo> list=(ArrayList<FavourInfo>) data.datas;
					finalCommonListView.setPageCount(data.pageCount);
					//点赞数据
					if (null != list && !list.isEmpty()) {
						favourInfoList.addAll(list);
					}
				}
				// Notifies even when data is null, so a refresh that cleared the list still
				// redraws it.
				adapter.notifyDataSetChanged();
			}
		});
		//初始化点赞数据
		favourInfoList.clear();
		try {
			JSONObject params = new JSONObject();
			params.put("favourType", 1);
			params.put("favourValue", circleId);
			commonListView.setType(new TypeToken<TaskResult<FavourPager>>() {
			}.getType());
			// Starts at page 1 with 10 items per page, sent under the given key names.
			commonListView.setPageIndex("pageIndex", 1);
			commonListView.setPageSize("pageSize", 10);
			commonListView.ajaxPost(0, "http://server.example/app/restful/news/favourPager", params);
			commonListView.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// There are no cases, so every click falls to default and does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}
}
