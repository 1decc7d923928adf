/*
 * Shows the paged comments for a circle identified by the host activity's "circleId" extra with
 * belongType 1, and lets the user post a new comment. A TaskCommonListView posts JSON to
 * commentPager, and its callback fills listJSONObject and writes the server's total count into the
 * host's tab11 label. Tapping tv_huifu posts the typed text to memberComment. On success the list
 * refreshes and commentCount goes up by one. The adapter's huifu callback does the same refresh
 * and increment. commentCount is the one counter shared by all three paths.
 */
package com.cn.lanritec.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.QuanZiPingLunAdapter;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.MemberComment;
import com.cn.lanritec.entity.MemberCommentPager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeChengPingLunFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Host activity captured in onCreate; the adapter, toasts and request callbacks use it.
	 */
	private Activity act;

	private AQuery aq;
	private View view;
	private TaskCommonListView<MemberCommentPager> commonListView;

	private QuanZiPingLunAdapter adapter;
	private List<MemberComment> listJSONObject = new ArrayList<MemberComment>();
	private String belongMemberId;
	private String circleId;
	/**
	 * Holds the server total from the latest load plus local increments; the next load's dataCount
	 * overwrites it, so a refresh corrects any drift.
	 */
	private int commentCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls. On reuse, its old parent's
		// children are all removed so the view can be attached again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_quanzi_allpinglun,
					container, false);
			aq = AQuery.get(view);

		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		// Read from the host intent every time a view is created, so initView re-registers
		// listeners and starts a fresh load each time.
		circleId = act.getIntent().getStringExtra("circleId");
		belongMemberId = act.getIntent().getStringExtra("memberId");
		initView();
		return view;
	}

	private void initView() {
		aq.id(R.id.tv_huifu).clicked(this);
		commonListView = (TaskCommonListView<MemberCommentPager>) view
				.findViewById(R.id.listView);
		// The Handler binds to the thread running onCreateView, the main thread, so list results
		// post back to the UI.
		commonListView.setHandler(new Handler());

		// listView配置
		ListView listView = commonListView.getListView();

		// PageSize、PageIndex配置
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);

		adapter = new QuanZiPingLunAdapter(act, listJSONObject, "1");
		listView.setAdapter(adapter);
		

		adapter.setIAdapterOnClickListener(new QuanZiPingLunAdapter.IAdapterOnClickListener() {
			
			@Override
			public void huifu(int position, View convertView,
					ViewGroup parent) {
				
				// A reply made through the adapter refreshes the list and bumps the label at once,
				// before the refreshed count arrives.
				commonListView.refresh();
				
				TextView tab11 = (TextView) getActivity().findViewById(R.id.tab11);
				commentCount++;
				tab11.setText(new StringBuilder(String.valueOf(commentCount)).toString());
				
			}
		});

		commonListView
				.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<MemberCommentPager>() {

					@Override
					public void success(int ajaxId, MemberCommentPager dataList2,
							boolean isRefresh) {

						// A refresh restarts from page 1, so earlier rows are cleared before new
						// ones are added.
						if (isRefresh) {
							// 清空列表
							listJSONObject.clear();
						}
						// With no body or no datas, counts and paging stay as they were; only the
						// adapter is notified.
						if (dataList2 != null && dataList2.datas != null) {
							ArrayList<MemberComment> dataList = dataList2.datas;

							commentCount = dataList2.dataCount;
							
							// The callback can arrive after the fragment is detached, when
							// getActivity() returns null, so the label update is skipped then.
							if (getActivity() != null) {
								TextView tab11 = (TextView) getActivity().findViewById(R.id.tab11);
								tab11.setText(new StringBuilder(String.valueOf(commentCount)).toString());
							}
							
							// 设置页数
							commonListView.setPageCount(dataList2.pageCount);

							// 向app 界面注入 数据
							if (dataList != null && !dataList.isEmpty()) {
								listJSONObject.addAll(dataList);
							}
						}
						// 刷新列表
						adapter.notifyDataSetChanged();
					}
				});
		// Starts empty before the first load, since the cached view may reuse this list.
		listJSONObject.clear();
		try {
			JSONObject params;
				params = new JSONObject();
				// belongType 1 with circleId selects this circle's comments; the same pair is sent
				// when posting.
				params.put("belongType", 1);
				params.put("belongId", circleId);
			commonListView
					.setType(new TypeToken<TaskResult<MemberCommentPager>>() {
					}.getType());
			commonListView
					.ajaxPost(
							0,
							"http://www.gymapp.example/app/restful/news/commentPager",
							params);
			commonListView.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_huifu:

			final EditText et_huifu = (EditText) view
					.findViewById(R.id.et_huifu);
			final String content = et_huifu.getText().toString();

			// TextUtils.isEmpty only tests for null or zero length, so text made only of spaces is
			// still posted.
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject jsonObject = new JSONObject();
					// commentType 0 with the current member as author; belongMemberId is the
					// "memberId" extra of the host intent.
					jsonObject.put("commentType", 0);
					jsonObject.put("memberCommentId", UserInfo.getUserInfo()
							.getMemberId());
					jsonObject.put("belongMemberId", belongMemberId);
					jsonObject.put("content", content);
					jsonObject.put("belongType", 1);
					jsonObject.put("belongId", circleId);

					// Request tag 4; the callback builder shows a progress dialog while the post
					// runs.
					HttpUtil.postTaskJson(
							4,
							"http://www.gymapp.example/app/restful/news/memberComment",
							jsonObject,
							new TypeToken<TaskResult<Map<String, Object>>>() {
							}.getType(),
							new SKTaskHttpCallback.Build<Map<String, Object>>(act)
									.showDialog()
									.callback(
											new SKTaskHttpCallback.AbsTaskHttpCallBack<Map<String, Object>>() {

												@Override
												public void success(
														int tag,
														TaskResult<Map<String, Object>> json) {
													// Only a successful result refreshes the list, bumps
													// the label and clears the input; a failed result
													// leaves the text for another try.
													if (json.isSuccess()) {
														commonListView
																.refresh();
														TextView tab11 = (TextView) getActivity().findViewById(R.id.tab11);
														commentCount++;
														tab11.setText(new StringBuilder(String.valueOf(commentCount)).toString());
														et_huifu.setText("");
													}
												}
											}).build());
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				ToastTool.showShortMsg(act, "评论内容不能为空");
			}
			break;
		default:
			break;
		}
	}
}
