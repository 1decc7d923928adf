/*
 * Shows a paged list of circle posts for the member whose id arrives in the hosting activity's
 * intent. On the first view creation it inflates the layout, adds a list header, binds an adapter
 * to a shared list and posts a JSON request for the first page. Each page result either replaces
 * or extends that list and switches between the list and a no-data label. The inflated view is
 * cached and reused on later calls.
 */
package com.cn.lanritec.dongtai;

import android.app.Activity;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CircleAdapter;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.entity.CircleInfo;
import com.cn.lanritec.entity.CirclePager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.view.TaskCommonListView;
import com.cn.lanritec.view.TaskCommonListView.ListViewDataConstructor;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DongTaiCircleFragment extends Fragment implements OnClickListener {
	
	private Activity act;
	private View view;
	private TextView dongtai_nodata;
	private CircleAdapter circleAdapter;
	/**
	 * Backing list shared with the adapter; the success callback changes it in place so
	 * notifyDataSetChanged picks the changes up.
	 */
	private List<CircleInfo> cList = new ArrayList<CircleInfo>();
	private String memberId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dongtai, container, false);
			act = getActivity();
			initView();
		} else {
			// A view can have only one parent, so the cached view is freed by clearing its old
			// parent's children before it is returned again.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return view;
	}
	
	private void initView(){
		memberId = act.getIntent().getStringExtra("memberId");
		final TaskCommonListView<CirclePager> commonListView = (TaskCommonListView<CirclePager>) view.findViewById(R.id.listView);
		commonListView.setHandler(new Handler());
		dongtai_nodata = (TextView)view.findViewById(R.id.dongtai_nodata);
		ListView listView = commonListView.getListView();
		View headView = LayoutInflater.from(act).inflate(R.layout.dongtai_list_head, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);
		circleAdapter = new CircleAdapter(act, cList);
		listView.setAdapter(circleAdapter);
		commonListView.setListViewDataConstructor(new ListViewDataConstructor<CirclePager>() {
			@Override
			public void success(int ajaxId, CirclePager data, boolean isRefresh) {
				// A refresh clears first so page one replaces rather than appends; after two pages
				// of ten, a refresh leaves ten items.
				if (isRefresh) {
					cList.clear();
				}
				commonListView.setPageCount(data.pageCount);
				cList.addAll(data.datas);
				// An empty result hides the list and shows the no-data label instead.
				if (cList.size() > 0) {
					dongtai_nodata.setVisibility(View.GONE);
					commonListView.setVisibility(View.VISIBLE);
				} else {
					commonListView.setVisibility(View.GONE);
					dongtai_nodata.setVisibility(View.VISIBLE);
				}
				circleAdapter.notifyDataSetChanged();
				DialogView.dismiss();
			}
		});
		try {
			JSONObject params = new JSONObject();
			params.put("memberId", memberId);
			params.put("type", 1);
			// Tells the list view to parse each response as a TaskResult wrapping a CirclePager.
			commonListView.setType(new TypeToken<TaskResult<CirclePager>>() {}.getType());
			commonListView.ajaxPost(0, "http://www.sportsapp.example/sportsapp/restful/news/circlePager", params);
			commonListView.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The loading dialog is closed in the success callback.
		DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
