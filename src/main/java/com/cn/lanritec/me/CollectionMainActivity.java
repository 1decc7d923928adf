/*
 * Lists a member's collected courses and articles in a paged list driven by CommonListView. Its
 * ListViewDataConstructor callback adds each page into cList and switches between the list and a
 * no-data label. An item click does one of two things: it hands the chosen course or article id
 * back to the calling screen as a result, when the launching intent carried type "11", or it opens
 * the matching detail screen. A long press asks for confirmation, posts a cancel request, and
 * removes the item locally only after the server reports success. The page callback and both
 * listeners are attached before start() is called.
 */
package com.cn.lanritec.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CollectionAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.CollectInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootCollectPager;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionMainActivity extends BaseActivity implements
		View.OnClickListener {

	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;

	private CommonListView<RootCollectPager> commonListView;
	private ListView listView;
	/**
	 * The one backing list shared by the adapter, the click handlers and the delete callback. It
	 * is changed in place (clear, addAll, remove), and each change is followed by a notify or by a
	 * new adapter over the same list.
	 */
	private List<CollectInfo> cList = new ArrayList<CollectInfo>();
	private CollectionAdapter listAdapter;
	/**
	 * Result codes given to setResult when a pick is returned: from_COLLECTION carries an article
	 * id and from_SEND carries a course id.
	 */
	public static final int from_COLLECTION = 1004;
	public static final int from_SEND = 1110;
	public static final int from_TYPE = 1111;
	private TextView tv_collection_nodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_colletion);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		initView();
	}

	private void initView() {
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		textUtil.id(R.id.headMiddle).text("收藏列表");
		tv_collection_nodata = (TextView) findViewById(R.id.tv_collection_nodata);
		commonListView = (CommonListView<RootCollectPager>) findViewById(R.id.listView);
		listView = commonListView.getListView();

		// Paging parameter names and starting values for CommonListView: requests start at page 1
		// with 10 items per page.
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);

		cList.clear();

		listAdapter = new CollectionAdapter(act, cList);
		listView.setAdapter(listAdapter);

		commonListView
				.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<RootCollectPager>() {
					@Override
					public void success(int ajaxId, RootCollectPager data,
							boolean isRefresh) {
						// A refresh replaces the list contents, while any other page is appended.
						// The server's page count is handed to CommonListView on every response.
						if (isRefresh) {
							cList.clear();
						}

						commonListView.setPageCount(data.collectPager.pageCount);
						cList.addAll(data.collectPager.datas);

						// Visibility is judged on the accumulated list, not on this page, so an
						// empty later page still leaves the earlier items on screen.
						if (cList.size() > 0) {
							tv_collection_nodata.setVisibility(View.GONE);
							commonListView.setVisibility(View.VISIBLE);
						} else {
							commonListView.setVisibility(View.GONE);
							tv_collection_nodata.setVisibility(View.VISIBLE);
						}

						listAdapter.notifyDataSetChanged();
					}
				});
		// Read once here. The value "11" switches clicks into pick mode, which returns a selection
		// instead of navigating.
		final String type = getIntent().getStringExtra("type");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index,
					long id) {
				Log.i("TAG", "type:" + type);
				// Only collectType 1, read from cInfo.course, and 5, read from cInfo.article, are
				// handled. Any other type does nothing on click.
				if (type.equals("11")) {
					Intent intent = new Intent(act, ChatActivity.class);
					// List positions run one ahead of cList indices, so a click at position 1
					// reads cList.get(0).
					CollectInfo cInfo = cList.get(index - 1);
					int collectType = cInfo.collectType;

					if (1 == collectType) {
						CourseInfo course = cInfo.course;
						// A course with status 3 is not returned: a toast is shown and the screen
						// finishes without setting a result.
						if (course.status != 3) {
							intent.putExtra("courseId", course.courseId);
							act.setResult(from_SEND, intent);
							act.finish();
						} else {
							ToastTool.showShortMsg(act, "该信息已被删除");
							act.finish();
						}
					} else if (5 == collectType) {
						intent.putExtra("articleId", cInfo.article.readId);
						act.setResult(from_COLLECTION, intent);
						act.finish();
					}
				} else {
					CollectInfo cInfo = cList.get(index - 1);
					int collectType = cInfo.collectType;

					// Browse mode uses the same type split but starts a detail screen. Articles
					// pass their id, coach id, image path and title, while status-3 courses only
					// show a toast.
					if (1 == collectType) {
						Intent intent = new Intent(act,
								CourseDetailActivity.class);
						CourseInfo course = cInfo.course;
						if (course.status != 3) {
							intent.putExtra("courseId", course.courseId);
							act.startActivity(intent);
						} else {
							ToastTool.showShortMsg(act, "该信息已被删除");
						}
					} else if (5 == collectType) {
						Intent intent = new Intent(act,
								ArticleXiangQingActivity2.class);
						NewArticleInfo article = cInfo.article;
						intent.putExtra("articleId", article.readId);
						intent.putExtra("coachId", article.coachId);
						intent.putExtra("imgPath", article.readImage);
						intent.putExtra("title", article.readName);
						act.startActivity(intent);
					}
				}

			}
		});

		// Final so the delete callback can capture it. It is sent both as the list query parameter
		// and inside each cancel request.
		final String memberId = getIntent().getStringExtra("memberId");


		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);

		// The TypeToken keeps the full generic type Result<RootCollectPager>, so responses can be
		// parsed into the page object that success() receives.
		Type type1 = new TypeToken<Result<RootCollectPager>>() {
		}.getType();
		commonListView.setType(type1);
		commonListView.ajaxPost(0,
				"http://www.fitapp.example/fitapp/outface/findCollectList.do",
				params);

		commonListView.setVisibility(View.VISIBLE);
		commonListView.start();

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					final int position, long id) {

				final Dialog dialog = new Dialog(act, R.style.dialog_view);
				dialog.setContentView(R.layout.dialog_view);
				dialog.show();
				TextView dialog_content = (TextView) dialog
						.findViewById(R.id.dialog_content);
				dialog_content.setText("是否确定删除？");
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
								// Uses the same one-position offset as the click handler. The
								// request body is a JSON string of memberId, collectType and
								// collectValue, sent as the single form field "data".
								CollectInfo cInfo = cList.get(position - 1);
								JSONObject cancelJson = new JSONObject();
								try {
									cancelJson.put("memberId", memberId);
									cancelJson.put("collectType",
											cInfo.collectType);
									cancelJson.put("collectValue",
											cInfo.collectValue);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Map<String, Object> params = new HashMap<String, Object>();
								params.put("data", cancelJson.toString());
								HttpUtil.postMap(
										0,
										"http://www.fitapp.example/fitapp/outface/cancelCollect.do",
										params,
										new TypeToken<Result<Map<String, Object>>>() {
										}.getType(),
										new HttpCallBack<Map<String, Object>>() {
											@Override
											public void success(int tag,
													Result<Map<String, Object>> json) {
												// Only after server success is the item removed. The
												// adapter is rebuilt over cList, and removing the
												// last item swaps the list for the no-data label.
												if (json.isSuccess()) {
													cList.remove(position - 1);

													listAdapter = new CollectionAdapter(
															act, cList);
													listView.setAdapter(listAdapter);
													if (cList.size() < 1) {
														commonListView
																.setVisibility(View.GONE);
														tv_collection_nodata
																.setVisibility(View.VISIBLE);
													}
												}
											}
										});
							}
						});

				// Returning true consumes the long press, so the item click handler does not also
				// run.
				return true;
			}
		});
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
