/*
 * Shows a paged list of comments for the item whose id comes from the host activity's "circleId"
 * intent extra, and lets the user post a new comment. onCreateView reads the intent extras and
 * calls initView. initView binds the adapter to memberCommentList, registers a data constructor
 * that refills that list from each loaded page, and starts the first-page POST. onClick posts the
 * text from the input box and, on success, refreshes the list and increments commentCount. The
 * count is also shown in the tab11 TextView owned by the host activity.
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
import com.cn.lanritec.adapter.QuanZiPingLunAdapter2;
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

/**
 * 圈子评论
 */
public class KeChengPingLunFragment2 extends Fragment implements View.OnClickListener {
	
	private Activity act;
	private View view;
	private AQuery aq;
	
	private QuanZiPingLunAdapter2 adapter;
	/**
	 * The adapter keeps this same instance, so the list is only ever cleared and appended to,
	 * never replaced by a new list.
	 */
	private List<MemberComment> memberCommentList=new ArrayList<>();
	private TaskCommonListView<MemberCommentPager> commonListView;
	private String circleId;
	/**
	 * Set from the server's dataCount on every loaded page, and raised by one locally after each
	 * successful post.
	 */
	private int commentCount;//评论数
	private String belongMemberId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls; when reused, it is detached from
		// its old parent first because a View can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_quanzi_allpinglun, container, false);
			aq = AQuery.get(view);
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		circleId=act.getIntent().getStringExtra("circleId");
		//获取信息
		belongMemberId = act.getIntent().getStringExtra("memberId");
		// Runs on every onCreateView, so each call builds a new adapter and issues the first-page
		// request again.
		initView();
		return view;
	}
	
	/** @fun 初始化界面 */
	private void initView() {
		aq.id(R.id.tv_huifu).clicked(this);
		commonListView=(TaskCommonListView<MemberCommentPager>) view.findViewById(R.id.listView);
		commonListView.setHandler(new Handler());
		ListView listView=commonListView.getListView();
		//初始化adapter
		adapter=new QuanZiPingLunAdapter2(act, memberCommentList);
		listView.setAdapter(adapter);
		adapter.setIAdapterOnClickListener(new QuanZiPingLunAdapter2.IAdapterOnClickListener() {
			
			@Override
			public void huifu(int position, View convertView, ViewGroup parent) {
				//评论成功
				commonListView.refresh();
				//设置圈主界面评论数
				TextView tab11=(TextView) getActivity().findViewById(R.id.tab11);
				// Pre-increment shows the count after the new reply, so 5 becomes 6.
				tab11.setText(++commentCount+"");
			}
		});
		//TaskCommonListView<MemberCommentPager>内部方法
		commonListView.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<MemberCommentPager>() {
			
			@Override
			public void success(int ajaxId, MemberCommentPager data, boolean isRefresh) {
				// A refresh replaces the list contents; a later page is appended to what is
				// already shown.
				if (isRefresh) {
					memberCommentList.clear();
				}
				if (null != data && null != data.datas) {
					ArrayList<MemberComment> list=data.datas;
					commentCount=data.dataCount;
					//设置圈主界面评论数
					if(getActivity()!=null){
						TextView tab11=(TextView) getActivity().findViewById(R.id.tab11);
						tab11.setText(commentCount+"");
					}
					// The list view needs the page count to know when no further pages remain.
					commonListView.setPageCount(data.pageCount);
					//评论数据
					if (null != list && !list.isEmpty()) {
						memberCommentList.addAll(list);
					}
				}
				// Notifies even when data is null, so a list cleared by a refresh is redrawn as
				// empty.
				adapter.notifyDataSetChanged();
			}
		});
		//初始化评论数据
		memberCommentList.clear();
		try {
			JSONObject params = new JSONObject();
			params.put("belongType", 1);
			params.put("belongId", circleId);
			// Passes the request key names together with the starting values: page 1, with 10
			// items per page.
			commonListView.setPageIndex("pageIndex", 1);
			commonListView.setPageSize("pageSize", 10);
			commonListView.setType(new TypeToken<TaskResult<MemberCommentPager>>() {
			}.getType());
			// The id 0 comes back as ajaxId in success.
			commonListView.ajaxPost(0, "http://server.example/app/restful/news/commentPager", params);
			commonListView.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_huifu:
			 // Declared final so the success callback can clear the box after posting.
			 final EditText et_huifu=(EditText) view.findViewById(R.id.et_huifu);
			 String str=et_huifu.getText().toString();
			 //得到评论内容
			 if (!TextUtils.isEmpty(str)) {
				
				 try {
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("commentType", 0);
					 // The commenter is the logged-in user; the owner id comes from the "memberId"
					 // intent extra read in onCreateView.
					 jsonObject.put("memberCommentId", UserInfo.getUserInfo().getMemberId());
					 jsonObject.put("belongMemberId", belongMemberId);
					 jsonObject.put("content", str);
					 jsonObject.put("belongType", 1);
					 jsonObject.put("belongId", circleId);
					 HttpUtil.postTaskJson(
							 4,
							 "http://server.example/app/restful/news/memberComment",
							 jsonObject,
							 new TypeToken<TaskResult<Map<String, Object>>>() {
							 }.getType(),
							 new SKTaskHttpCallback.Build<Map<String, Object>>(act)
									 .showDialog()
									 .callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<Map<String, Object>>() {
										 @Override
										 public void success(int tag, TaskResult<Map<String, Object>> json) {
											 // Only a successful result refreshes the list and
											 // clears the input; otherwise the typed text stays in
											 // the box.
											 if (json.isSuccess()) {
												 //评论成功
												 commonListView.refresh();
												 //设置圈主界面评论数
												 if(getActivity()!=null){
													 TextView tab11=(TextView) getActivity().findViewById(R.id.tab11);
													 tab11.setText(++commentCount+"");
												 }
												 et_huifu.setText("");
											 }
										 }

									 }).build()
					 );
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }else {
				 // TextUtils.isEmpty rejects only empty text, so whitespace-only input is still
				 // posted.
				 ToastTool.showShortMsg(act, "评论内容不能为空");
			 }
			break;

		default:
			break;
		}
	}
}
