/*
 * Shows the full list of search results for one keyword and one result category, both read from
 * the launching Intent. onCreate stores the extras, init puts the keyword in the header, adds a
 * back arrow and finds the list, and ajax then sends the request. ajax picks the adapter,
 * row-click target and response type by the category number. Each success callback appends the
 * parsed rows to the list held by that adapter and refreshes it. Only the first page of 20 results
 * is ever requested.
 */
package com.cn.lanritec.find.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.KechengTypeGridViewAdapter;
import com.cn.lanritec.adapter.SearchAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.PagerCourseInfo;
import com.cn.lanritec.entity.PagerNewArticleInfo;
import com.cn.lanritec.entity.PagerSuperMember;
import com.cn.lanritec.entity.SearchResult;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreActivity extends BaseActivity {
	private String keywords;
	/**
	 * Defaults to -1 when the extra is missing; any value other than 1 to 4 reaches the default
	 * branch, so no adapter is set and no request is sent.
	 */
	private int type;
	private ListView list_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more);
		keywords = getIntent().getStringExtra("keywords");
		type = getIntent().getIntExtra("type", -1);
		init();
	}

	private void init() {
		// 搜索关键字
		TextView headMiddle = (TextView) findViewById(R.id.headMiddle);
		headMiddle.setText(keywords);
		ImageView left1 = (ImageView) findViewById(R.id.left1);
		left1.setVisibility(View.VISIBLE);
		left1.setImageResource(R.drawable.arrow_back);
		left1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 列表
		list_more = (ListView) findViewById(R.id.list_more);
		ajax();
	}

	private void ajax() {
		try {
			JSONObject params = new JSONObject();
			params.put("memberId", UserInfo.getUserInfo().getMemberId());
			params.put("keyword", keywords);
			// The category goes to the server as a string and is also passed as the request tag to
			// postTaskJson.
			params.put("type", "" + type);
			params.put("pageIndex", "1");
			params.put("pageSize", "20");
			switch (type) {
			case 1:// 文章
				// The same final list is shared by the adapter, the click listener and the
				// callback, so positions in the list match rows on screen.
				final List<SearchResult> wList = new ArrayList<SearchResult>();
				final SearchAdapter wAdapter = new SearchAdapter(act, wList);
				list_more.setAdapter(wAdapter);
				list_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(act,
								ArticleXiangQingActivity2.class);
						SearchResult item = wList.get(position);
						intent.putExtra("articleId", item.sId);
						intent.putExtra("coachId", item.coachId);
						intent.putExtra("imgPath", item.imagePath);
						intent.putExtra("title", item.title);
						startActivity(intent);
					}
				});
				HttpUtil.postTaskJson(type,
						"http://api.example/server/restful/recommend/searchMore",
						params,
						new TypeToken<TaskResult<PagerNewArticleInfo>>() {
						}.getType(),
						new TaskHttpCallBack<PagerNewArticleInfo>() {

							@Override
							public void success(
									int tag,
									TaskResult<PagerNewArticleInfo> json) {
								// A failed response gives null, so both a server failure and a
								// missing datas list end here without touching the list.
								List<NewArticleInfo> articleList = json.isSuccess() ? json.body.datas : null;
								if (!json.isSuccess() || (articleList == null)) {
									return;
								}
								if (articleList != null) {
									for (NewArticleInfo article : articleList) {
										// Each article becomes a SearchResult carrying its id,
										// coach id, image, name and subtitle; the click handler
										// above reads these back as sId, coachId, imagePath and
										// title.
										wList.add(new SearchResult(
												article.readId,
												article.coachId,
												article.readImage,
												article.readName,
												article.readSubTitle));
									}
								}
								wAdapter.notifyDataSetChanged();
							}
						});
				break;
			case 2:// 专题
				final List<SearchResult> zList = new ArrayList<SearchResult>();
				final SearchAdapter zAdapter = new SearchAdapter(act, zList);
				list_more.setAdapter(zAdapter);
				list_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(act,
								ArticleListActivity.class);
						// The topic screen is opened with type "1", and the topic's id, name,
						// description and image are passed along from the row.
						intent.putExtra("type", "1");
						SearchResult item = zList.get(position);
						intent.putExtra("topicId", item.sId);
						intent.putExtra("topicName", item.title);
						intent.putExtra("topicDesc", item.desc);
						intent.putExtra("topicImage", item.imagePath);
						startActivity(intent);
					}
				});
				// Topics use the same article page type as case 1, so topic records are read
				// through NewArticleInfo fields.
				HttpUtil.postTaskJson(type,
						"http://api.example/server/restful/recommend/searchMore",
						params,
						new TypeToken<TaskResult<PagerNewArticleInfo>>() {
						}.getType(),
						new TaskHttpCallBack<PagerNewArticleInfo>() {

							@Override
							public void success(int tag,
									TaskResult<PagerNewArticleInfo> json) {
								List<NewArticleInfo> articleList = json.isSuccess() ? json.body.datas : null;
								if (!json.isSuccess() || (articleList == null)) {
									return;
								}
								if (articleList != null) {
									for (NewArticleInfo article : articleList) {
										// Topic rows pass an empty string for the coach id,
										// because the topic click handler never reads it.
										zList.add(new SearchResult(
												article.readId, "",
												article.readImage,
												article.readName,
												article.readSubTitle));
									}
								}
								zAdapter.notifyDataSetChanged();
							}
						});
				break;
			case 3:// 课程
				final List<SearchResult> kList = new ArrayList<SearchResult>();
				final SearchAdapter courseAdapter = new SearchAdapter(act, kList);
				list_more.setAdapter(courseAdapter);
				list_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(act,
								CourseDetailActivity.class);
						SearchResult item = kList.get(position);
						intent.putExtra("courseId", item.sId);
						startActivity(intent);
					}
				});
				HttpUtil.postTaskJson(type,
						"http://api.example/server/restful/recommend/searchMore", params,
						new TypeToken<TaskResult<PagerCourseInfo>>() {
						}.getType(), new TaskHttpCallBack<PagerCourseInfo>() {

							@Override
							public void success(int tag,
									TaskResult<PagerCourseInfo> json) {
								List<CourseInfo> courseList = json.isSuccess() ? json.body.datas : null;
								if (!json.isSuccess() || (courseList == null)) {
									return;
								}
								if (courseList != null) {
									for (CourseInfo course : courseList) {
										String desc;
										// The subtitle line is built from the course length. For
										// example, courseDays 1 gives "单次训练", and courseDays 7
										// gives "共7天".
										if (course.courseDays == 1) {
											desc = "单次训练";
										} else {
											desc = "共" + course.courseDays + "天";
										}
										kList.add(new SearchResult(course.courseId,
												course.memberCoachId,
												course.courseImage,
												course.courseName, desc));
									}
								}
								courseAdapter.notifyDataSetChanged();
							}
						});
				break;
			// Member results keep the SuperMember objects as they are and show them through the
			// grid adapter, not SearchResult.
			case 4:
				final List<SuperMember> mList = new ArrayList<SuperMember>();
				final KechengTypeGridViewAdapter mAdapter = new KechengTypeGridViewAdapter(
						act, mList);
				list_more.setAdapter(mAdapter);
				list_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						SuperMember item = mList.get(position);
						Member member = item.member;
						Intent intent = new Intent(act, DongTaiActivity.class);
						intent.putExtra("memberId", member.memberId);
						// userType and isAttention are joined to an empty string, so the next
						// screen receives them as String extras.
						intent.putExtra("userType", member.userType + "");
						intent.putExtra("attention", item.isAttention + "");
						act.startActivity(intent);
					}
				});
				// The adapter's guangzhu callback does nothing except refresh the list, so
				// whatever the adapter changed in its items is redrawn.
				mAdapter.setiAdapterOnClickListener(new KechengTypeGridViewAdapter.IAdapterOnClickListener() {
					@Override
					public void guangzhu() {
						mAdapter.notifyDataSetChanged();
					}
				});
				HttpUtil.postTaskJson(type,
						"http://api.example/server/restful/recommend/searchMore", params,
						new TypeToken<TaskResult<PagerSuperMember>>() {
						}.getType(), new TaskHttpCallBack<PagerSuperMember>() {
							@Override
							public void success(int tag,
									TaskResult<PagerSuperMember> json) {
								List<SuperMember> data = json.isSuccess() ? json.body.datas : null;
								if (!json.isSuccess()) {
									return;
								}
								if (data == null) {
									return;
								}
								mList.addAll(data);
								mAdapter.notifyDataSetChanged();
							}
						});
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// A JSONException from building params skips the whole switch, which leaves the list
			// with no adapter and sends no request.
			e.printStackTrace();
		}
	}
}
