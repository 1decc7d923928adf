/*
 * Lists the member's collected courses and articles in a paged list and handles a tap in one of
 * two ways, chosen by the "type" extra. The list view pages from index 1 in steps of 10. Each
 * successful page is appended to cList, which the adapter renders, and a refresh clears cList
 * first. With type "11" a tap asks for confirmation and then returns the item to the caller with a
 * result code that tells a course from an article; otherwise a tap opens the course or article
 * detail screen. A loading dialog is shown before the first request and dismissed when the first
 * page arrives.
 */
package com.cn.lanritec.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CollectionAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.CollectInfo;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootCollectPager;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListActvity extends BaseActivity implements
		View.OnClickListener {
	
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	/**
	 * Result code returned when a collected course is chosen for sending.
	 */
	public static final int from_SEND = 1110;
	public static final int from_TYPE = 1111;
	/**
	 * Result code returned when a collected article is chosen for sending.
	 */
	public static final int from_COLLECTION = 1004;
	private CommonListView<RootCollectPager> commonListView;
	private CollectionAdapter listAdapter;
	/**
	 * Backing list shared by the adapter and both tap paths, so it must stay in step with what the
	 * list view shows.
	 */
	private List<CollectInfo> cList = new ArrayList<CollectInfo>();
	/**
	 * True until the first page arrives, so the loading dialog is dismissed once and later pages
	 * leave it alone.
	 */
	private boolean isLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);

		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);

		initView();
	}
 
	private void initView() {
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		textUtil.id(R.id.headMiddle).text("收藏列表");
		
		commonListView = (CommonListView<RootCollectPager>) findViewById(R.id.listView);
		ListView listView = commonListView.getListView();
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);
		listAdapter = new CollectionAdapter(act, cList);
		listView.setAdapter(listAdapter);
		commonListView
				.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<RootCollectPager>() {

					@Override
					public void success(int ajaxId, RootCollectPager data,
							boolean isRefresh) {
						if (isRefresh) {
							cList.clear();
						}

						if (isLoading) {
							isLoading = false;
							DialogView.dismiss();
						}
						
						// The page count from each reply lets the list view know when no more
						// pages remain to load.
						commonListView.setPageCount(data.collectPager.pageCount);
						cList.addAll(data.collectPager.datas);
						listAdapter.notifyDataSetChanged();

					}
				});
		// Read once and captured by the tap listener, which calls equals on it, so a tap needs
		// this extra to be present.
		final String type = getIntent().getStringExtra("type");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				if (type.equals("11")) {
					final Dialog dialog = new Dialog(act, R.style.dialog_view);
					dialog.setContentView(R.layout.dialog_view);
					dialog.show();
					TextView dialog_content = (TextView) dialog
							.findViewById(R.id.dialog_content);
					dialog_content.setText("");
					TextView dialog_title = (TextView) dialog
							.findViewById(R.id.dialog_title);
					dialog_title.setText("是否发送收藏");

					dialog.findViewById(R.id.btn_cancle).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.findViewById(R.id.btn_ok).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(act,ChatActivity.class);
									// Row positions are one ahead of cList indexes here, so row 1
									// maps to cList[0]; collect type 1 is a course and 5 an
									// article, and any other type closes the dialog without
									// returning anything.
									CollectInfo cInfo = cList.get(position -1);
									int collectType = cInfo.collectType;
									if(collectType == 1) {
										intent.putExtra("courseId", cInfo.course.courseId);
										act.setResult(from_SEND, intent);
										act.finish();
									}
									else if(collectType == 5) {
										intent.putExtra("articleId", cInfo.article.readId);
										act.setResult(from_COLLECTION, intent);
										act.finish();
									}
								}
							});					
				} else {

					// Uses the same offset and type codes as the send path; other types do nothing
					// on tap.
					CollectInfo cInfo = cList.get(position -1);
					int collectType = cInfo.collectType;
					if(collectType == 1) {
						Intent intent1 = new Intent(act,CourseDetailActivity.class);
						intent1.putExtra("courseId", cInfo.course.courseId);
						act.startActivity(intent1);
					}
					else if(collectType == 5) {
						Intent intent2 = new Intent(act,ArticleXiangQingActivity2.class);
						NewArticleInfo article = cInfo.article;
						intent2.putExtra("articleId",article.readId);
						// The article detail screen gets its id, coach, image path and title from
						// the collected item, not from a new request.
						intent2.putExtra("coachId",article.coachId);
						intent2.putExtra("imgPath",article.readImage);
						intent2.putExtra("title",article.readName);
						act.startActivity(intent2);
					}
					
				}

			}
		});
		// Shown before the request starts; the first successful page dismisses it through
		// isLoading.
		DialogView.creatLoadingDialog(act, "", 0);
		//初始化上拉加载控件
		String str = getIntent().getStringExtra("memberId");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", str);
		// The reply type is set before the request is registered and started, so each page parses
		// to RootCollectPager.
		commonListView.setType(new TypeToken<Result<RootCollectPager>>() {}.getType());
		commonListView.ajaxPost(0, "http://www.fitapp.example/app/outface/findCollectList.do", params);
		commonListView.setVisibility(View.VISIBLE);
		commonListView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		}
	}
}
