/*
 * Runs a search screen. On creation it posts the current member id to a recommend endpoint and
 * fills two recommendation lists, courses and members, which are refreshed through a Handler.
 * Tapping search posts the keyword to a fuzzy-search endpoint, whose response is mapped into four
 * lists: courses, topics, members and articles. initView then rebuilds the result sections from
 * those lists. Each section shows its title only when its list is non-empty and its "more" button
 * only above five items; that button opens SearchMoreActivity with the keyword and a type code.
 * Tapping a row opens the matching detail screen.
 */
package com.cn.lanritec.find.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.KeChengAdapter3;
import com.cn.lanritec.adapter.KechengTypeGridViewAdapter;
import com.cn.lanritec.adapter.SearchAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.FuzzySearch;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.SearchRecommend;
import com.cn.lanritec.entity.SearchResult;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.WithScrollListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KechengTypeActivity2 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Member results from the fuzzy search. ajax clears and refills this list in place, and each
	 * initView call hands it to a new adapter.
	 */
	private List<SuperMember> jiaolianList = new ArrayList<SuperMember>();// 教练
	private AQuery aq;
	/**
	 * Text of the search box at the last search tap, reused by the "more" buttons. It is null
	 * before any tap and may be "" after an empty search.
	 */
	private String keywords;
	/**
	 * Rows that ajax builds from the fuzzy-search response. A row's index is the list position the
	 * click handlers read back.
	 */
	private List<SearchResult> kechengList = new ArrayList<SearchResult>();
	private List<SearchResult> zhuantiList = new ArrayList<SearchResult>();
	private List<SearchResult> wenzhangList = new ArrayList<SearchResult>();

	private WithScrollListView list_rec_user, list_rec_course;
	private RelativeLayout rec_user_title, rec_course_title;
	private KeChengAdapter3 courseAdapter;
	private KechengTypeGridViewAdapter memberAdapter;
	/**
	 * Recommendation data. The initRec callback appends to these lists and nothing clears them, so
	 * they back courseAdapter and memberAdapter for the activity's lifetime.
	 */
	private List<CourseInfo> cList = new ArrayList<CourseInfo>();
	private List<SuperMember> mList = new ArrayList<SuperMember>();

	/**
	 * Runs on the Looper of the thread that builds the activity, after the recommendation callback
	 * has filled cList and mList. For each list it either refreshes that list's adapter or changes
	 * its section's visibility.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message paramMessage) {
			if (cList.size() > 0) {
				courseAdapter.notifyDataSetChanged();
			} else {
				rec_course_title.setVisibility(View.GONE);
				list_rec_course.setVisibility(View.GONE);
			}
			if (mList.size() > 0) {
				memberAdapter.notifyDataSetChanged();
			} else {
				rec_user_title.setVisibility(View.GONE);
				list_rec_user.setVisibility(View.VISIBLE);
			}
			// Returning false lets Handler fall through to its own handleMessage, which does
			// nothing by default.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before aq and the two init methods look up views by id.
		setContentView(R.layout.activity_kechengtype);
		aq = AQuery.get(act);
		initRec();
		initView();
	}

	private void initRec() {
		rec_course_title = (RelativeLayout) findViewById(R.id.rec_course_title);
		rec_user_title = (RelativeLayout) findViewById(R.id.rec_user_title);
		list_rec_course = (WithScrollListView) findViewById(R.id.list_rec_course);
		list_rec_user = (WithScrollListView) findViewById(R.id.list_rec_user);

		courseAdapter = new KeChengAdapter3(act, cList);
		list_rec_course.setAdapter(courseAdapter);

		memberAdapter = new KechengTypeGridViewAdapter(act, mList);
		list_rec_user.setAdapter(memberAdapter);
		// The position indexes mList. userType and isAttention are sent as strings by
		// concatenating them with "".
		list_rec_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SuperMember sm = mList.get(position);
				Member member = sm.member;
				Intent intent = new Intent(act, DongTaiActivity.class);
				intent.putExtra("memberId", member.memberId);
				intent.putExtra("userType", member.userType + "");
				intent.putExtra("attention", sm.isAttention + "");
				act.startActivity(intent);
			}
		});

		memberAdapter
				.setiAdapterOnClickListener(new KechengTypeGridViewAdapter.IAdapterOnClickListener() {
					@Override
					public void guangzhu() {
						memberAdapter.notifyDataSetChanged();
					}
				});

		list_rec_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent intent = new Intent(act, CourseDetailActivity.class);
				intent.putExtra("courseId", cList.get(position).courseId);
				startActivity(intent);
			}
		});

		// Only a response reporting success adds data and posts the refresh message. On any other
		// response the lists stay empty and the handler is never run.
		try {
			JSONObject params = new JSONObject();
			params.put("memberId", UserInfo.getUserInfo().getMemberId());
			HttpUtil.postTaskJson(1,
					"http://www.fit-service.example/app/restful/recommend/searchRecommend", params,
					new TypeToken<TaskResult<SearchRecommend>>() {
					}.getType(),
					new TaskHttpCallBack<SearchRecommend>() {
						@Override
						public void success(int taskType,
								TaskResult<SearchRecommend> json) {
							if (json.isSuccess()) {
								SearchRecommend sr = json.body;
								cList.addAll(sr.courseList);
								mList.addAll(sr.memberList);
								handler.sendEmptyMessage(0);
							}
						}
					});
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Called once from onCreate while all four lists are empty, which hides every title and "more"
	 * button, and again after each successful search. Example: 6 courses show course_title and a
	 * clickable course_more; exactly 5 show the title with course_more gone; 0 hides both. Each
	 * call creates fresh adapters and listeners over the current lists.
	 */
	protected void initView() {
		aq.id(R.id.quite).clicked(this);
		aq.id(R.id.tv_search).clicked(this);
		if (!jiaolianList.isEmpty()) {
			aq.id(R.id.user_title).visible();
			if (jiaolianList.size() > 5) {
				aq.id(R.id.user_more).visible();
				aq.id(R.id.user_more).clicked(this);
			} else {
				aq.id(R.id.user_more).gone();
			}
		} else {
			aq.id(R.id.user_more).gone();
			aq.id(R.id.user_title).gone();
		}

		if (!kechengList.isEmpty()) {
			aq.id(R.id.course_title).visible();
			if (kechengList.size() > 5) {
				aq.id(R.id.course_more).visible();
				aq.id(R.id.course_more).clicked(this);
			} else {
				aq.id(R.id.course_more).gone();
			}
		} else {
			aq.id(R.id.course_more).gone();
			aq.id(R.id.course_title).gone();
		}

		if (!wenzhangList.isEmpty()) {
			aq.id(R.id.article_title).visible();
			if (wenzhangList.size() > 5) {
				aq.id(R.id.article_more).visible();
				aq.id(R.id.article_more).clicked(this);
			} else {
				aq.id(R.id.article_more).gone();
			}
		} else {
			aq.id(R.id.article_more).gone();
			aq.id(R.id.article_title).gone();
		}

		if (!zhuantiList.isEmpty()) {
			aq.id(R.id.zhuanti_title).visible();
			if (zhuantiList.size() > 5) {
				aq.id(R.id.zhuanti_more).visible();
				aq.id(R.id.zhuanti_more).clicked(this);
			} else {
				aq.id(R.id.zhuanti_more).gone();
			}
		} else {
			aq.id(R.id.zhuanti_more).gone();
			aq.id(R.id.zhuanti_title).gone();
		}

		// This local courseAdapter shadows the field of the same name. Its rows carry the course
		// id in sId, as set in ajax.
		WithScrollListView gridView = (WithScrollListView) findViewById(R.id.wsgridViewu);
		final SearchAdapter courseAdapter = new SearchAdapter(act, kechengList);
		gridView.setAdapter(courseAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// 跳转到课程详情界面
				Intent intent = new Intent(act, CourseDetailActivity.class);
				intent.putExtra("courseId", kechengList.get(position).sId);
				startActivity(intent);
			}
		});

		ListView listView2 = (ListView) findViewById(R.id.listView2);
		SearchAdapter zhuantiAdapter = new SearchAdapter(act, zhuantiList);
		listView2.setAdapter(zhuantiAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent intent = new Intent(act, ArticleListActivity.class);
				// Topic rows always send type "1", along with their id, name, description and
				// image.
				intent.putExtra("type", "1");
				SearchResult searchResult = zhuantiList.get(position);
				intent.putExtra("topicId", searchResult.sId);
				intent.putExtra("topicName", searchResult.title);
				intent.putExtra("topicDesc", searchResult.desc);
				intent.putExtra("topicImage", searchResult.imagePath);
				startActivity(intent);
			}
		});

		// Member results open DongTaiActivity with the same extras as the recommended-member list
		// in initRec.
		final ListView sl_listView = (ListView) findViewById(R.id.sl_listView);
		final KechengTypeGridViewAdapter kechengTypeAdapterThree = new KechengTypeGridViewAdapter(
				act, jiaolianList);
		sl_listView.setAdapter(kechengTypeAdapterThree);
		sl_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SuperMember sm = jiaolianList.get(position);
				Member member = sm.member;
				Intent intent = new Intent(act, DongTaiActivity.class);
				intent.putExtra("memberId", member.memberId);
				intent.putExtra("userType", member.userType + "");
				intent.putExtra("attention", sm.isAttention + "");
				act.startActivity(intent);
			}
		});

		// Whenever the adapter invokes guangzhu, its rows are redrawn.
		kechengTypeAdapterThree
				.setiAdapterOnClickListener(new KechengTypeGridViewAdapter.IAdapterOnClickListener() {
					@Override
					public void guangzhu() {
						kechengTypeAdapterThree.notifyDataSetChanged();
					}
				});

		ListView listView3 = (ListView) findViewById(R.id.listView3);
		SearchAdapter articleAdapter = new SearchAdapter(act, wenzhangList);
		listView3.setAdapter(articleAdapter);
		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// For article rows, sId is the article id and coachId is passed through from the
				// response.
				Intent intent = new Intent(act, ArticleXiangQingActivity2.class);
				SearchResult sr = wenzhangList.get(position);
				intent.putExtra("articleId", sr.sId);
				intent.putExtra("coachId", sr.coachId);
				intent.putExtra("imgPath", sr.imagePath);
				intent.putExtra("title", sr.title);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.quite:
			finish();
			break;
		case R.id.tv_search:
			// The result area is made visible before the keyword is checked, so it shows even when
			// the keyword is empty.
			aq.id(R.id.sl).visible();
			keywords = aq.id(R.id.etsearch).getText().toString();
			// Only an exactly empty string is rejected. A keyword of spaces is still sent to the
			// server.
			if ("".equals(keywords)) {
				ToastTool.showShortMsg(act, "关键字不能为空");
			} else {
				ajax();
			}

			break;
		case R.id.user_more:
			// Type codes sent to SearchMoreActivity: members 4, courses 3, articles 1, topics 2.
			Intent intent = new Intent(act, SearchMoreActivity.class);
			intent.putExtra("keywords", keywords);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.course_more:
			Intent intent2 = new Intent(act, SearchMoreActivity.class);
			intent2.putExtra("keywords", keywords);
			intent2.putExtra("type", 3);
			startActivity(intent2);
			break;
		case R.id.article_more:
			Intent intent3 = new Intent(act, SearchMoreActivity.class);
			intent3.putExtra("keywords", keywords);
			intent3.putExtra("type", 1);
			startActivity(intent3);

			break;
		case R.id.zhuanti_more:
			Intent intent4 = new Intent(act, SearchMoreActivity.class);
			intent4.putExtra("keywords", keywords);
			intent4.putExtra("type", 2);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the member id and keyword as task 2 and maps the response into the four result lists.
	 * initView then redraws every section from those lists.
	 */
	private void ajax() {
		try {
			JSONObject json = new JSONObject();
			json.put("memberId", UserInfo.getUserInfo().getMemberId());
			json.put("keyword", keywords);
			HttpUtil.postTaskJson(2,
					"http://www.fit-service.example/app/restful/recommend/fuzzySearch",
					json,
					new TypeToken<TaskResult<FuzzySearch>>() {
					}.getType(),
					new TaskHttpCallBack<FuzzySearch>() {
						@Override
						public void success(int taskType,
								TaskResult<FuzzySearch> json) {
							// The body is read before the success check, so a null body is treated
							// the same as a failure.
							FuzzySearch fSearch = json.body;
							if (json.isSuccess() && fSearch != null) {
								// Each list is cleared before it is refilled, so results from
								// earlier searches never accumulate. A category whose response
								// list is null ends up empty.
								kechengList.clear();
								List<CourseInfo> courseList = fSearch.courseList;
								if (courseList != null)
									for (CourseInfo course : courseList) {
										String desc;
										// A course with courseDays 1 gets "单次训练"; one with 7 gets
										// "共7天".
										if (course.courseDays == 1)
											desc = "单次训练";
										else
											desc = "共" + course.courseDays + "天";

										kechengList.add(new SearchResult(
												course.courseId,
												course.memberCoachId,
												course.courseImage,
												course.courseName,
												desc
										));
									}
								zhuantiList.clear();
								List<NewArticleInfo> topicList = fSearch.topicList;
								if (topicList != null)
									for (NewArticleInfo top : topicList) {
										// Topics have no coach, so an empty string fills the
										// coachId slot; their description comes from readDesc.
										zhuantiList.add(new SearchResult(top.readId, "", top.readImage, top.readName, top.readDesc));
									}
								jiaolianList.clear();
								List<SuperMember> memberList = fSearch.memberList;
								if (memberList != null)
									jiaolianList.addAll(memberList);

								wenzhangList.clear();
								List<NewArticleInfo> articleList = fSearch.articleList;
								if (articleList != null)
									for (NewArticleInfo article : articleList) {
										// Articles use readSubTitle as the row description, where
										// topics use readDesc.
										wenzhangList.add(new SearchResult(article.readId, article.coachId, article.readImage, article.readName, article.readSubTitle));
									}
								// The no-data view and toast appear only when all four lists come
								// back empty.
								if (kechengList.isEmpty() && zhuantiList.isEmpty() && jiaolianList.isEmpty() && wenzhangList.isEmpty()) {
									aq.id(R.id.kecheng_type_nodata).visible();
									ToastTool.showShortMsg(act, "没有搜索到相应数据");
								} else {
									aq.id(R.id.kecheng_type_nodata).gone();
								}
								initView();
							} else {
								// On failure the previous result lists and sections stay as they
								// were; only the no-data view is shown.
								aq.id(R.id.kecheng_type_nodata).visible();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
