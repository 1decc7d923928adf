/*
 * Shows a paged list of articles loaded by a CommonListView, and opens the article detail screen
 * for a tapped row. initView styles the header and list and binds the adapter to listJSONObject.
 * It then registers a success callback that fills that same list from each response page, and
 * configures the response type, paging parameters and GET request before calling start(). The
 * click listener reads from that shared list and passes the chosen article's id, coach id, image
 * and title as extras.
 */
package com.cn.lanritec.find.article;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.WenZhangListAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.ArticlePagerRoot;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.DensityUtil;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WenZhangListActivity extends BaseActivity implements View.OnClickListener {

	private AQuery aq;

	/**
	 * The adapter, the success callback and the click listener all share this list, and it is
	 * changed in place with clear and addAll rather than replaced.
	 */
	private List<NewArticleInfo> listJSONObject = new ArrayList<NewArticleInfo>();
	private WenZhangListAdapter wenzhangAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanti_tuijian);
		aq = AQuery.get(act);
		initView();
	}

	private void initView() {
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		aq.id(R.id.headMiddle).text("文章列表");

		final CommonListView<ArticlePagerRoot> lv = (CommonListView<ArticlePagerRoot>) findViewById(R.id.listView);
		ListView listView = lv.getListView();
		listView.setDivider(new ColorDrawable(Color.parseColor("#f2f5f7")));
		// The 5 dp gap is converted to pixels for the current screen density.
		listView.setDividerHeight(DensityUtil.dip2px(act, 5));
		wenzhangAdapter = new WenZhangListAdapter(act, listJSONObject);
		listView.setAdapter(wenzhangAdapter);
		lv.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<ArticlePagerRoot>() {

			@Override
			public void success(int ajaxId, ArticlePagerRoot root, boolean isRefresh) {
				// A refresh replaces the rows, while later pages are appended: page 1 with 10
				// items plus page 2 with 10 items gives 20 rows.
				if (isRefresh) {
					listJSONObject.clear();
				}
				if (root.articlePager != null) {
					// The total page count comes from each response and is handed back to the list
					// view.
					lv.setPageCount(root.articlePager.pageCount);
					if (root.articlePager.datas != null) {
						ArrayList<NewArticleInfo> list = root.articlePager.datas;
						listJSONObject.addAll(list);
					}
				}
				// This runs even when the response has no articlePager or datas, so a refresh that
				// returns nothing still shows the cleared list.
				wenzhangAdapter.notifyDataSetChanged();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, ArticleXiangQingActivity2.class);
				// position 0 is the list header
				NewArticleInfo jsonObj = listJSONObject.get(position - 1);
				intent.putExtra("articleId", jsonObj.readId);
				intent.putExtra("coachId", jsonObj.coachId);
				intent.putExtra("imgPath", jsonObj.readImage);
				intent.putExtra("title", jsonObj.readName);
				startActivity(intent);
			}
		});

		// The anonymous TypeToken subclass keeps the generic type Result<ArticlePagerRoot>, which
		// the list view is given to describe the responses.
		lv.setType(new TypeToken<Result<ArticlePagerRoot>>() {
		}.getType());
		// The request starts at page 1 with 10 items per page, sent under these parameter names.
		lv.setPageIndex("pageIndex", 1);
		lv.setPageSize("pageSize", 10);
		String url = "http://api.sample-host.example/svc/outface/findArticlePager.do";
		lv.ajaxGet(0, url);

		lv.setVisibility(View.VISIBLE);
		// start() is called last, after the callback, type, paging and request have all been
		// configured.
		lv.start();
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
