/*
 * Shows a paged list of topics loaded by a CommonListView through a POST request, and opens
 * ArticleListActivity for a tapped topic. The success callback fills listJSONObject, which the
 * adapter and click listener also read. A refresh clears the list and other pages are appended.
 * The topic's id, image, name and description are sent as extras, together with a fixed type of
 * "1".
 */
package com.cn.lanritec.find.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ArticleTuijianListAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TopicPO;
import com.cn.lanritec.entity.TopicPager;
import com.cn.lanritec.entity.TopicPagerRoot;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanTiTuiJianActivity extends BaseActivity implements View.OnClickListener {

	private AQuery aq;
	private ArticleTuijianListAdapter listAdapter;
	private List<TopicPO> listJSONObject = new ArrayList<TopicPO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanti_tuijian);
		aq = AQuery.get(act);
		initView();
	}

	private void initView() {
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		aq.id(R.id.headMiddle).text("专题列表");

		final CommonListView<TopicPagerRoot> lv = (CommonListView<TopicPagerRoot>) findViewById(R.id.listView);
		ListView listView = lv.getListView();
		listAdapter = new ArticleTuijianListAdapter(act, listJSONObject);
		listView.setAdapter(listAdapter);
		lv.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<TopicPagerRoot>() {

			@Override
			public void success(int ajaxId, TopicPagerRoot root, boolean isRefresh) {
				if (isRefresh) {
					listJSONObject.clear();
				}
				// A response without topicPager or datas adds nothing to the list.
				TopicPager topicPager = root.topicPager;
				if (topicPager == null || topicPager.datas == null) {
					listAdapter.notifyDataSetChanged();
					return;
				}
				// The page count is updated only when the response carries data, so an empty
				// response keeps the previous count.
				lv.setPageCount(topicPager.pageCount);
				// This cast needs datas to be an ArrayList at runtime, or a ClassCastException is
				// thrown.
				ArrayList<TopicPO> list = (ArrayList<TopicPO>) topicPager.datas;
				listJSONObject.addAll(list);

				listAdapter.notifyDataSetChanged();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, ArticleListActivity.class);

				// position 0 is the list header
				TopicPO po = listJSONObject.get(position - 1);
				// The type is sent as the string "1", not as an int, so the receiver has to read a
				// string extra.
				intent.putExtra("type", "1");
				intent.putExtra("topicId", po.topicId);
				intent.putExtra("topicImage", po.topicImage);
				intent.putExtra("topicName", po.topicName);
				intent.putExtra("topicDesc", po.topicDesc);
				startActivity(intent);

			}
		});

		lv.setPageIndex("pageIndex", 1);
		lv.setPageSize("pageSize", 10);

		// The POST body map is empty. Paging values are given to the list view through
		// setPageIndex and setPageSize instead.
		Map<String, Object> params = new HashMap<String, Object>();
		lv.setType(new TypeToken<Result<TopicPagerRoot>>() {
		}.getType());
		String url = "http://api.sample-host.example/svc/outface/findTopicPager.do";
		lv.ajaxPost(0, url, params);
		// Here start() runs before the view is made visible, after the type, paging and request
		// are configured.
		lv.start();
		lv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		default:
			break;
		}
	}

}
