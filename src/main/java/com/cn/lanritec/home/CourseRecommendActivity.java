/*
 * Shows two lists, recommended courses and recommended users, both filled from the same recommend
 * endpoint. onCreate sets up the views and adapters in init, then loads both lists. Each load
 * posts the current member id; a successful reply replaces that list's backing data in place and
 * refreshes its adapter. The attention button in a user row reaches onItemClick through the
 * adapter's own listener. From there, attention follows or unfollows based on the member's
 * isAttention flag, then flips that flag on success and redraws the user list.
 */
package com.cn.lanritec.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.InitRecUserAdapter;
import com.cn.lanritec.adapter.KeChengAdapter3;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.SearchRecommend;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.inte.SKOnItemClickListener;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKHttpCallback;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.DialogConfirm;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程推荐
 * 
 */
public class CourseRecommendActivity extends BaseActivity implements
		View.OnClickListener, SKOnItemClickListener {
	private final String TAG = AppointMainActivity.class.getSimpleName();
	private AQuery aq;
	private ListView mListView1, mListView2;
	private KeChengAdapter3 mAdapter1;
	private InitRecUserAdapter mAdapter2;
	/**
	 * Backing list shared with mAdapter1; loads clear and refill this same instance rather than
	 * replacing it, so the adapter and the row click handler keep reading the current data.
	 */
	private ArrayList<CourseInfo> mData1 = new ArrayList<CourseInfo>();
	private ArrayList<SuperMember> mData2 = new ArrayList<SuperMember>();
	private int pageCount1 = 0;
	private int pageIndex1 = 0;
	private final int PAGE_SIZE = 3;
	private boolean initLoad1 = false;

	private int pageCount2 = 0;
	private int pageIndex2 = 0;
	private boolean initLoad2 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_recommend);
		aq = AQuery.get(act);
		init();
		initData();
	}

	/**
	 * Receives clicks on controls inside user rows, which the adapter reports with its own
	 * instance; only InitRecUserAdapter rows with the btAttention button do anything.
	 */
	@Override
	public void onItemClick(BaseAdapter adapter, View parent, View view,
			int position, long id) {
		if (adapter != null && adapter instanceof InitRecUserAdapter) {
			// The item comes from the adapter at the reported position, so it is the same
			// SuperMember object held in mData2, and attention can mutate its member in place.
			SuperMember item = (SuperMember) adapter.getItem(position);
			switch (view.getId()) {
			case R.id.btAttention:
				attention(item.member, view);
				break;
			default:
				break;
			}
		}
	}

	private void init() {
		aq.id(R.id.headMiddle).text("训练推荐");
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		aq.id(R.id.tv_course_refresh).clicked(this);
		aq.id(R.id.tv_course_refresh_img).clicked(this);
		aq.id(R.id.tv_user_refresh_img).clicked(this);
		aq.id(R.id.tv_user_refresh).clicked(this);

		mListView1 = (ListView) findViewById(R.id.lv_rec_course);
		mAdapter1 = new KeChengAdapter3(this, mData1);
		mListView1.setAdapter(mAdapter1);
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int index,
					long itemId) {
				// The row index is used directly into mData1, which is the list the adapter was
				// built on, so each row maps to its course.
				Intent intent = new Intent(act, CourseDetailActivity.class);
				intent.putExtra("courseId", mData1.get(index).courseId);
				startActivity(intent);
			}
		});

		mListView2 = (ListView) findViewById(R.id.lv_rec_user);
		mAdapter2 = new InitRecUserAdapter(this, mData2);
		// Without this, taps on the attention button inside a row would never reach this
		// activity's onItemClick.
		mAdapter2.setOnItemClickListener(this);
		mListView2.setAdapter(mAdapter2);
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int index,
					long itemId) {
				SuperMember item = mData2.get(index);
				Member member = item.member;
				Intent intent = new Intent(act, DongTaiActivity.class);
				// userType and isAttention are sent as strings (concatenated with ""), so the
				// receiving screen must read them as string extras.
				intent.putExtra("memberId", member.memberId);
				intent.putExtra("userType", member.userType + "");
				intent.putExtra("attention", item.isAttention + "");
				act.startActivity(intent);
			}
		});
		initData();
	}

	private void initData() {
		loadRecCourse(false);
		loadRecUser(false);

	}

	/**
	 * Posts {memberId} with tag 4 and a progress dialog. A reply that fails or has a null body
	 * leaves the current course list unchanged.
	 */
	public void loadRecCourse(boolean loadMore) {
		final String uri = "http://api.sportsapp.example/server/restful/recommend/searchRecommend";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", UserInfo.getUserInfo().getMemberId());

			HttpUtil.postTaskJson(
					4,
					uri,
					jsonObject,
					new TypeToken<TaskResult<SearchRecommend>>() {
					}.getType(),
					new SKTaskHttpCallback.Build<SearchRecommend>(this)
							.showDialog()
							.callback(
									new SKTaskHttpCallback.AbsTaskHttpCallBack<SearchRecommend>() {
										@Override
										public void success(
												int tag,
												TaskResult<SearchRecommend> json) {
											if (json.isSuccess()
													&& json.body != null) {
												mData1.clear();
												// Only courseList is taken from the shared
												// SearchRecommend reply; loadRecUser takes
												// memberList from the same kind of reply.
												mData1.addAll(json.body.courseList);
												mAdapter1.nofity(mData1);
											}
										}
									}).build());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request as loadRecCourse, but the reply's memberList replaces mData2. The two lists can
	 * therefore be refreshed independently even though the server returns both.
	 */
	public void loadRecUser(boolean loadMore) {
		final String uri = "http://api.sportsapp.example/server/restful/recommend/searchRecommend";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", UserInfo.getUserInfo().getMemberId());

			HttpUtil.postTaskJson(
					4,
					uri,
					jsonObject,
					new TypeToken<TaskResult<SearchRecommend>>() {
					}.getType(),
					new SKTaskHttpCallback.Build<SearchRecommend>(this)
							.showDialog()
							.callback(
									new SKTaskHttpCallback.AbsTaskHttpCallBack<SearchRecommend>() {
										@Override
										public void success(
												int tag,
												TaskResult<SearchRecommend> json) {
											if (json.isSuccess()
													&& json.body != null) {
												mData2.clear();
												mData2.addAll(json.body.memberList);
												mAdapter2.nofity(mData2);
											}
										}
									}).build());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		// The refresh text and its icon are separate views wired to the same reload.
		case R.id.tv_course_refresh_img:
		case R.id.tv_course_refresh:
			loadRecCourse(true);
			break;
		case R.id.tv_user_refresh_img:
		case R.id.tv_user_refresh:
			loadRecUser(true);
			break;

		default:
			break;
		}

	}

	/** 关注或取消关注用户 */
	public void attention(final Member member, final View view) {
		// The request body is {memberId, memberAttenId, type, desc}, serialized and sent as a
		// single form field named "data". Both follow and unfollow use the same endpoint, and type
		// tells them apart.
		JSONObject obj;
		try {
			obj = new JSONObject();
			Map<String, Object> params = new HashMap<String, Object>();
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("memberAttenId", member.memberId);
			// 0 or 1
			obj.put("type", member.isAttention == 1 ? 1 : 0);
			obj.put("desc", "");
			params.put("data", obj.toString());

			if (member.isAttention == 1) {
				unAttention(CourseRecommendActivity.this, view, params,
						new HttpCallBack<Map<String, Object>>() {
							@Override
							public void success(
									int tag,
									Result<Map<String, Object>> json) {
								if (json.isSuccess()) {
									// Flipping the local flag makes the next tap on this row take
									// the opposite branch without reloading the list.
									member.isAttention = 0;
									mAdapter2.notifyDataSetChanged();
								}
							}
						});
			} else {
				attention(CourseRecommendActivity.this, view, params,
						new HttpCallBack<Map<String, Object>>() {
							@Override
							public void success(
									int tag,
									Result<Map<String, Object>> json) {
								if (json.isSuccess()) {
									member.isAttention = 1;
									mAdapter2.notifyDataSetChanged();
								}
							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before unfollowing. The button stays unclickable from this point until
	 * the user cancels or the request ends, which blocks repeated taps.
	 */
	public void unAttention(final Context context, final View view,
			final Map<String, Object> params,
			final HttpCallBack<Map<String, Object>> callBack) {
		view.setClickable(false);
		DialogConfirm
				.create(context)
				.showDialog()
				.resetTvValue("取消确定", "是否取消关注?", "取消", "确定")
				.setOnClickListener(
						new DialogConfirm.DialogOnClickListener() {
							@Override
							public void right() {
								// Confirm button: sends the unfollow request with tag 0 and its
								// own progress dialog.
								HttpUtil
										.postMap(
												0,
												"http://api.sportsapp.example/server/outface/attention.do",
												params,
												new TypeToken<Result<Map<String, Object>>>() {
												}.getType(),
												new SKHttpCallback.Build<Map<String, Object>>(
														context)
														.showDialog()
														.callback(
																new SKHttpCallback.AbsHttpCallBack<Map<String, Object>>() {

																	@Override
																	public void success(
																			int tag,
																			Result<Map<String, Object>> json) {
																		if (json.isSuccess()) {
																			// On success the button switches to the not-followed
																			// icon before the caller's callback updates the
																			// flag. A failed reply changes nothing here and
																			// shows no message.
																			view.setBackgroundResource(R.drawable.focus_small_icon);
																		}
																		if (callBack != null) {
																			callBack.success(tag,
																					json);
																		}
																	}

																	@Override
																	public void end(
																			int tag) {
																		// The caller's end runs first, and only then is the
																		// button re-enabled.
																		if (callBack != null) {
																			callBack.end(tag);
																		}
																		view.setClickable(true);
																	}
																}).build());

							}

							@Override
							public void left() {
								// Cancel sends no request, so the button only needs to be
								// re-enabled here.
								view.setClickable(true);

							}
						});
	}

	/** 关注用户 */
	public void attention(final Context context, final View view,
			final Map<String, Object> params,
			final HttpCallBack<Map<String, Object>> callBack) {
		// Follows without confirmation. The button is disabled until the request's end callback
		// runs.
		view.setClickable(false);
		HttpUtil
				.postMap(
						0,
						"http://api.sportsapp.example/server/outface/attention.do",
						params,
						new TypeToken<Result<Map<String, Object>>>() {
						}.getType(),
						new SKHttpCallback.Build<Map<String, Object>>(context)
								.showDialog()
								.callback(
										new SKHttpCallback.AbsHttpCallBack<Map<String, Object>>() {
											@Override
											public void success(
													int tag,
													Result<Map<String, Object>> json) {
												if (json.isSuccess()) {
													// Success shows the followed icon. On failure, the
													// server's desc text is shown as a short toast
													// instead.
													view.setBackgroundResource(R.drawable.focused_small_icon);
												} else {
													ToastTool.showShortMsg(
															context, json.desc);
												}
												if (callBack != null) {
													callBack.success(tag, json);
												}
											}

											@Override
											public void end(int tag) {
												// Here the base end also runs before the caller's
												// end and the button is re-enabled.
												super.end(tag);
												if (callBack != null) {
													callBack.end(tag);
												}
												view.setClickable(true);
											}
										}).build());
	}

}
