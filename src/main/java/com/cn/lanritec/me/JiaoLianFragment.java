/*
 * Shows the logged-in member's paged follow list of type 2, which the field comment calls "my
 * coaches". initView connects a CommonListView to AttentionAdapter through the shared aList: each
 * response page is copied into aList, the adapter is notified, and a tap opens DongTaiActivity for
 * the followed member. Setup and the first request run once per fragment instance; reloads come
 * from onResume's static flag or the adapter's mguangzhu callback.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.AttentionAdapter;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.entity.AttentionPager;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootAttention;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaoLianFragment extends Fragment implements View.OnClickListener {
	private View view;
	private CommonListView<RootAttention> commonListView;
	private List<AttentionInfo> aList = new ArrayList<>();
	private AttentionAdapter listAdapter;
	private TextView tv_attention_nodata;
	/** 列表类型：2 我的教练 */
	protected int type = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a rebuilt hierarchy reuses the loaded list
		// rather than inflating and fetching again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_attention, container, false);
			initView();
		} else {
			// A view can belong to one parent only, so it is removed from its previous container
			// before the framework attaches it again.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This static flag is shared with FansFragment; the first fragment to resume clears it, so
		// only that one reloads.
		if (CollectionActivity.isRefreshFragment) {
			CollectionActivity.isRefreshFragment = false;
			commonListView.refresh();
		}
		Log.i("TAG", "AttentionFragment_onResume");
	}

	private void initView() {
		tv_attention_nodata = (TextView) view.findViewById(R.id.tv_attention_nodata);
		commonListView = (CommonListView<RootAttention>) view.findViewById(R.id.listView);
		ListView listView = commonListView.getListView();

		// Paging starts at page 1 with 10 entries per page, sent under the parameter names
		// "pageIndex" and "pageSize".
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);

		aList.clear();
		listAdapter = new AttentionAdapter(getActivity(), aList);
		listAdapter.setIAdapterOnClickListener(new AttentionAdapter.IAdapterOnClickListener() {

			@Override
			public void mguangzhu() {
				// mguangzhu reloads from page 1, whereas guangzhu below only redraws the rows
				// already in aList.
				commonListView.refresh();
			}

			@Override
			public void guangzhu() {
				listAdapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(listAdapter);

		commonListView.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<RootAttention>() {
			@Override
			public void success(int ajaxId, RootAttention data, boolean isRefresh) {
				// A refresh starts aList over; otherwise the new page is appended after the
				// earlier ones.
				if (isRefresh) {
					aList.clear();
				}
				AttentionPager aPager = data.attentionPager;
				commonListView.setPageCount(aPager.pageCount);
				aList.addAll(aPager.datas);
				// An empty result hides the list view and shows the no-data text in its place.
				if (aList.size() > 0) {
					tv_attention_nodata.setVisibility(View.GONE);
					commonListView.setVisibility(View.VISIBLE);
				} else {
					commonListView.setVisibility(View.GONE);
					tv_attention_nodata.setVisibility(View.VISIBLE);
				}
				listAdapter.notifyDataSetChanged();

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position minus one indexes aList, so position 1 maps to the first entry.
				AttentionInfo attention = aList.get(position - 1);
				Intent intent = new Intent(getActivity(), DongTaiActivity.class);
				// Unlike FansFragment, the target id is memberAttenId, the followed member, not
				// memberId.
				intent.putExtra("memberId", attention.memberAttenId);//进入的用户id
				intent.putExtra("userType", "" + attention.attentionType);
				intent.putExtra("attention", "1");// 从列表进入，当前登录的用户是否已关注该用户id
				startActivity(intent);
			}
		});

		
		Map<String, Object> params = new HashMap<>();
		params.put("memberId", UserInfo.getUserInfo().getMemberId());
		// The type field, 2 by default, selects which follow list the shared endpoint returns.
		params.put("type", type);

		commonListView.setType(new TypeToken<Result<RootAttention>>() {
		}.getType());
		commonListView.ajaxPost(0, "http://www.fitness-app.example/server/outface/findAttentionList.do", params);
		commonListView.start();

	}

	@Override
	public void onClick(View v) {
	}

}
