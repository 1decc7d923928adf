/*
 * Shows two lists for the signed-in member: coaches that can be booked, fetched from a
 * mutual-attention endpoint, and recommended members, fetched from a recommendation endpoint.
 * onCreate first binds both adapters to their backing lists, with this activity as each adapter's
 * click listener, and then starts both requests. Each request callback clears and refills its own
 * list and then refreshes its adapter. Avatar and row taps open a member's feed, the appoint
 * button opens AppointMainActivity for a result, and a successful booking closes this screen.
 * attention and unAttention post to a shared attention endpoint and disable the tapped view while
 * the follow or unfollow is in progress.
 */
package com.cn.lanritec.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.AppointCoachListAdapter;
import com.cn.lanritec.adapter.AppointCoachRecAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.AppointCoachRec;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.entity.AttentionPager;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.inte.SKOnItemClickListener;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKHttpCallback;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.GsonUtils;
import com.cn.lanritec.view.DialogConfirm;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我的预约教练列表
 *
 */
public class AppointCoachListActivity2 extends BaseActivity implements
		View.OnClickListener,SKOnItemClickListener {
	/**
	 * Request code used when starting AppointMainActivity; onActivityResult closes this screen
	 * when that request returns RESULT_OK.
	 */
	public static final int ACTIVITY_REQ_CODE_APPOINT 		= 0x01;
	/**
	 * Intent extra key under which the chosen AttentionInfo travels as a JSON string produced by
	 * GsonUtils.
	 */
	public static final String EXTRA_ATTENTIONINFO 			= "EXTRA_ATTENTIONINFO";

	private ListView mListView;
	/**
	 * The same list object is kept for the activity's life; loadData's callback clears and refills
	 * it in place.
	 */
	private ArrayList<AttentionInfo> mData = new ArrayList<>();
	private AppointCoachListAdapter mAdapter;// 列表适配器
	private ListView mListViewRec;
	/**
	 * Backing list for the recommendation adapter, refilled in place by loadRecList.
	 */
	private ArrayList<Member> mDataRec = new ArrayList<>();
	private AppointCoachRecAdapter mAdapterRec;// 列表适配器
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_activity_coach_list2);
		// aq must exist before init and before either request callback, because both use it to set
		// texts and toggle views.
		aq = AQuery.get(act);
		init();
		// The two requests run independently, and each callback touches only its own list, so
		// their completion order does not matter.
		loadData();
		loadRecList();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		aq.id(R.id.headMiddle).text("可预约教练");
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new AppointCoachListAdapter(this, mData);
		// The adapter reports taps on child views inside a row through onItemClick below, passing
		// itself as the first argument.
		mAdapter.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		mListViewRec = (ListView) findViewById(R.id.listview_rec);
		mAdapterRec = new AppointCoachRecAdapter(this, mDataRec);
		// The same listener serves both lists; onItemClick tells them apart by adapter type.
		mAdapterRec.setOnItemClickListener(this);
		mListViewRec.setAdapter(mAdapterRec);
		// A tap on a whole row, rather than on a child view, opens that member's feed.
		mListViewRec.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Member info = (Member) mAdapterRec.getItem(position);

				Intent intent = new Intent(AppointCoachListActivity2.this,
						DongTaiActivity.class);
				intent.putExtra("memberId",
						info.memberId);
				// userType is sent as a String by concatenating it with an empty string, the same
				// way every other launch in this class sends it.
				intent.putExtra("userType",
						"" + info.userType);
				intent.putExtra("attention", info.isAttention);

				startActivity(intent);
			}
		});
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


	@Override
	public void onItemClick(BaseAdapter ads, View rootView, View v, int pos, long itemId) {
		// Dispatches first by adapter type, then by the id of the tapped child view; any other id
		// does nothing.
		if (ads != null) {
			if (ads instanceof AppointCoachListAdapter) {
				AttentionInfo info = (AttentionInfo) ads.getItem(pos);
				switch (v.getId()) {
				case R.id.iv_user_icon:
					Intent intent2 = new Intent(
							AppointCoachListActivity2.this,
							DongTaiActivity.class);
					intent2.putExtra(
							"memberId",
							info.memberAttenId);
					intent2.putExtra("userType",
							"" + info.attentionType);
					// The attention flag is fixed to "1" here, while the recommendation list
					// passes each member's own isAttention.
					intent2.putExtra("attention", "1");
					startActivity(intent2);
				break;
				case R.id.tv_appoint:
					Intent intent = new Intent(
							AppointCoachListActivity2.this,
							AppointMainActivity.class);
					// The item is sent as JSON, and the request code lets onActivityResult close
					// this list once a booking succeeds.
					intent.putExtra(EXTRA_ATTENTIONINFO,
							GsonUtils.toJson(info));
					startActivityForResult(intent, ACTIVITY_REQ_CODE_APPOINT);
					break;
				}

			}else if (ads instanceof AppointCoachRecAdapter) {
				switch (v.getId()) {
				// Refetches the booking list from the server; the recommendation list is only
				// redrawn from its current data, not refetched.
				case R.id.tv_attention: {// 关注
					loadData();
					mAdapterRec.notifyDataSetChanged();
					break;
				}
				case R.id.tv_sendmsg:// 发私信
					// Builds a JSON description of the member and passes it to ChatActivity as the
					// member extra.
					Member info = ((Member)ads.getItem(pos));
					JSONObject infoJson;
					try {
						infoJson = new JSONObject();
						infoJson.put("nick", info.nick);
						infoJson.put("memberId", info.memberId);
						infoJson.put("userType", info.userType);
						// The other party's avatar is stored on the object returned by
						// getUserInfo, first cleared to null and then set to this member's head.
						UserInfo.getUserInfo().setOtherHead(null);
						UserInfo.getUserInfo().setOtherHead(info.head);
						
						Intent intentmsg = new Intent(this,
								ChatActivity.class);
						intentmsg.putExtra("member",
								infoJson.toString());
						intentmsg.putExtra("JPushName",
								info.memberId);
						intentmsg.putExtra("userType", "" + info.userType);
						intentmsg.putExtra("className",
								CollectionActivity.className);
						startActivity(intentmsg);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed return leaves this screen open and unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ACTIVITY_REQ_CODE_APPOINT:// 预约成功
			finish();
		default:
			break;
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", UserInfo.getUserInfo().getMemberId());
			jsonObject.put("pageIndex", 1);
			// Requests only page 1 with up to 100 entries; no further pages are loaded, so entries
			// beyond the first 100 are not shown.
			jsonObject.put("pageSize", 100);
			HttpUtil.postTaskJson(4,
					"http://www.sportsclub.example/sportsclub/restful/member/mutualAttenPager",
					jsonObject,
					new TypeToken<TaskResult<AttentionPager>>() {
					}.getType(),
					new SKTaskHttpCallback.Build<AttentionPager>(this)
							.showDialog()
							.callback(
									new SKTaskHttpCallback.AbsTaskHttpCallBack<AttentionPager>() {
										@Override
										public void success(int tag,
												TaskResult<AttentionPager> json) {
											// A failed result, a null body, or a null or empty
											// list all fall through to the empty state below.
											if (json.isSuccess()
													&& json.body != null) {
												ArrayList<AttentionInfo> data = (ArrayList<AttentionInfo>) json.body.datas;
												if (data != null
														&& !data.isEmpty()) {
													mData.clear();
													mData.addAll(data);
													mAdapter.nofity(mData);
													aq.id(R.id.iv_add_coach)
															.gone();
													aq.id(R.id.tv_tip_1).gone();
													// Returning here skips the empty-state code, which
													// would otherwise clear the list that was just
													// filled.
													return;
												}
											}
											mData.clear();
											mAdapter.nofity(mData);

											// Empty state: the add-coach image and the tip appear
											// only when there is nothing to book.
											aq.id(R.id.iv_add_coach).visible();

											aq.id(R.id.tv_tip_1).visible();
										}
									}).build());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches recommended members with the same paging and fallback as loadData, but it shows no
	 * empty-state views.
	 */
	private void loadRecList() {
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", UserInfo.getUserInfo()
					.getMemberId());
			jsonObject.put("pageIndex", 1);
			jsonObject.put("pageSize", 100);
			HttpUtil.postTaskJson(4,
					"http://www.sportsclub.example/sportsclub/restful/member/recommendAttenPager", jsonObject,
					new TypeToken<TaskResult<AppointCoachRec>>() {
					}.getType(), new SKTaskHttpCallback
							.Build<AppointCoachRec>(this)
							.showDialog()
							.callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<AppointCoachRec>() {
								@Override
								public void success(int tag, TaskResult<AppointCoachRec> json) {
									if (json.isSuccess()&&json.body!=null) {
										ArrayList<Member> data = json.body.datas;
										if (data != null && !data.isEmpty()) {
											mDataRec.clear();
											mDataRec.addAll(data);

											mAdapterRec.nofity(mDataRec);

											return;
										}
									}
									mDataRec.clear();
									mAdapterRec.nofity(mDataRec);
								}
							})
							.build());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 取消关注
	 */
	public void unAttention(Context context, final View view,
			final Map<String, Object> params,
			final HttpCallBack<Map<String, Object>> callBack) {
		// The view stays unclickable until the user dismisses the dialog or the request ends, so
		// repeated taps cannot stack dialogs or requests.
		view.setClickable(false);
		DialogConfirm.create(context)
				.showDialog()
				.resetTvValue("取消确定", "是否取消关注?", "取消", "确定")
				.setOnClickListener(new DialogConfirm.DialogOnClickListener() {
					@Override
					public void right() {
						HttpUtil.postMap(
								0,
								"http://www.sportsclub.example/sportsclub/outface/attention.do",
								params,
								new TypeToken<Result<Map<String, Object>>>() {
								}.getType(),
								new HttpCallBack<Map<String, Object>>() {
									@Override
									public void success(int tag,
											Result<Map<String, Object>> json) {
										if (json.isSuccess()) {
											// Only a successful result swaps the background to the
											// focus icon; the caller's callback runs whatever the
											// result.
											view.setBackgroundResource(R.drawable.focus_small_icon);
										}
										if (callBack != null) {
											callBack.success(tag, json);
										}
									}

									@Override
									public void end(int tag) {
										if (callBack != null) {
											callBack.end(tag);
										}
										// The view is re-enabled here, after the caller's end
										// callback has run.
										view.setClickable(true);
									}

								});
					}

					@Override
					public void left() {
						// Choosing cancel sends no request and only makes the view clickable
						// again.
						view.setClickable(true);
					}
				});
	}

	/**
	 * 关注
	 */
	public void attention(Context context, final View view,
			final Map<String, Object> params,
			final HttpCallBack<Map<String, Object>> callBack) {
		// Unlike unAttention, this posts without a confirmation; the SKHttpCallback builder adds a
		// progress dialog and a load-error tip.
		view.setClickable(false);
		HttpUtil.postMap(
				0,
				"http://www.sportsclub.example/sportsclub/outface/attention.do",
				params,
				new TypeToken<Result<Map<String, Object>>>() {
				}.getType(),
				new SKHttpCallback.Build<Map<String, Object>>(context)
						.errorTip(R.string.tips_load_error)
						.showDialog()
						.callback(
								new SKHttpCallback.AbsHttpCallBack<Map<String, Object>>() {
									@Override
									public void success(int tag,
														Result<Map<String, Object>> json) {
										if (callBack != null) {
											callBack.success(tag, json);
										}
									}

									@Override
									public void end(int tag) {
										// super.end runs the base callback's end handling before
										// the caller's end callback and before the view is
										// re-enabled.
										super.end(tag);
										if (callBack != null) {
											callBack.end(tag);
										}
										view.setClickable(true);
									}

								}).build());
	}



}
