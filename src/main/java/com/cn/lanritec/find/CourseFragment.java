/*
 * Shows a paged course list from the course pager service, filtered by a machine type chosen from
 * a popup. Each resume clears the shared list and loads page 1. That reply sends handler message
 * 0, which fetches the machine types, and the type reply sends message 1, which wires the filter
 * button and builds the popup. Pulling from the bottom appends the next page while pageIndex stays
 * within pageCount. Picking a type reloads page 1 and replaces the list's contents.
 */
package com.cn.lanritec.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.KeChengAdapter3;
import com.cn.lanritec.adapter.KeChengQiXieAdapter2;
import com.cn.lanritec.base.BaseFragment;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.CourseType;
import com.cn.lanritec.entity.CourseTypeRoot;
import com.cn.lanritec.entity.NewCoursePager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.home.CourseADDActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends BaseFragment implements View.OnClickListener{
	private PullToRefreshListView mListView;
	private KeChengAdapter3         adapter;
	private View 					view;
	private AQuery aq;
	private PopupWindow  popupWindow;
	View popView;
	/**
	 * Backs the course adapter. Pull-to-refresh and initData append to it, loadType replaces it,
	 * and the item click indexes into it.
	 */
	private ArrayList<CourseInfo> listJSONObject=new ArrayList<CourseInfo>();
	/**
	 * Machine types shown in the popup. ajax rebuilds it with an all-types entry at index 0,
	 * followed by the server list.
	 */
	private List<CourseType> dataList1 = new ArrayList<CourseType>();
	/**
	 * Sent as courseType in every pager request and changed only by a popup choice, so later pages
	 * keep the chosen filter.
	 */
	private String courseMachineId ="";		// 器械类型
	private String coursePartId="";			// 部位类型
	private String courseDifficultyId="";	// 难度类型
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i("TAG","CourseFragment_onCreateView");
		
		// The inflated view is kept between calls. When it is reused, all children of its old
		// parent are removed so it can be returned again.
		if(view==null){
			view = inflater.inflate(R.layout.fragment_course, container, false);
		}else{  
            ViewGroup parent = (ViewGroup) view.getParent();  
            if(parent != null) {  
                parent.removeAllViewsInLayout(); 
            }  
        }   	
		
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				Intent intent = new Intent(act, CourseADDActivity.class);
				// The click position runs one ahead of the data index: position 1 reads
				// listJSONObject[0].
				String courseId=listJSONObject.get(position-1).courseId;
				intent.putExtra("courseId", courseId);
				intent.putExtra("isJoin", listJSONObject.get(position-1).isJoin);
				startActivity(intent);
			}
		});
		// Only the pull from the bottom is enabled, so a refresh here means loading the next page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number advances before the check. With pageCount 3 and pageIndex 3, the
				// next pull makes it 4, skips the request and shows the no-more toast.
				pageIndex = pageIndex+1;
				if(pageIndex<=pageCount){
					try {
						JSONObject jb=new JSONObject();
						jb.put("memberId", UserInfo.getUserInfo().getMemberId());
						jb.put("courseType", courseMachineId);
						jb.put("pageIndex", pageIndex + "");
						jb.put("pageSize", "10");
						jb.put("type", "1");
						// The body matches initData and loadType except for the new page number.
						// The page size goes as the string "10".
						HttpUtil.postTaskJson(0, "http://www.coachapp.example/coachapp/restful/course/coursePager", jb, new TypeToken<TaskResult<NewCoursePager>>() {}.getType(),new TaskHttpCallBack<NewCoursePager>(){
							@Override
							public void success(int tag, TaskResult<NewCoursePager> json) {
								if (json.isSuccess()) {
									NewCoursePager root = json.body;
									ArrayList<CourseInfo> js = (ArrayList<CourseInfo>) root.datas;
									if(js!=null&&!js.isEmpty()){
										listJSONObject.addAll(js);
									}
									adapter.notifyDataSetChanged();
								}
								// onRefreshComplete is run from onPostExecute on the UI thread,
								// after this callback returns.
								new FinishRefresh().execute();
							}
							@Override
							public void error(int tag, String desc) {
								// On error the refresh indicator is completed as well.
								ToastTool.show(act,"加载失败",desc);
								new FinishRefresh().execute();
							}
						});
					} catch (JSONException e) {
						// A JSON build failure still ends the refresh, so the indicator stops.
						new FinishRefresh().execute();
						e.printStackTrace();
					}
				}else{
					new FinishRefresh().execute();
					if(isMore){
						isMore = true;
						ToastTool.showShortMsg(act, "没有更多了");
					}
				}
			}
		});	
		aq = AQuery.get(view);
		return view;
	}

	/**
	 * The background step does nothing. The task only makes onPostExecute end the pull-to-refresh
	 * state, and since an AsyncTask runs once, each use creates a new instance.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume clears the list and refetches from page 1.
		listJSONObject.clear();
		// The adapter is still null until the first initData reply builds it.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		pageIndex = 1;
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private final int PAGESIZE = 10;
	private int pageIndex = 1;
	/**
	 * Set only by page-1 replies in initData and loadType. It is zero before the first reply, so a
	 * pull then goes straight to the no-more branch (2 > 0).
	 */
	private int pageCount;
	private boolean isMore = true;

	private void initData() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("memberId", UserInfo.getUserInfo().getMemberId());
			jb.put("courseType", courseMachineId);
			jb.put("pageIndex", pageIndex + "");
			jb.put("pageSize", "10");
			jb.put("type", "1");
			HttpUtil.postTaskJson(0, "http://www.coachapp.example/coachapp/restful/course/coursePager", jb,new TypeToken<TaskResult<NewCoursePager>>() {}.getType(),new TaskHttpCallBack<NewCoursePager>(){
				@Override
				public void success(int tag, TaskResult<NewCoursePager> json) {
					// A reply without a body leaves the list as it is.
					if (json.body == null) {
						return;
					}
					// Unlike the pull path, this reply updates pageCount and builds a new adapter
					// over the same list.
					NewCoursePager root = json.body;
					ArrayList<CourseInfo> js = (ArrayList<CourseInfo>) root.datas;
					pageCount=root.pageCount;
					if(js!=null&&!js.isEmpty()){
						listJSONObject.addAll(js);
					}
					adapter = new KeChengAdapter3(act, listJSONObject);
					mListView.setAdapter(adapter);
					// Starts the machine-type fetch after the first page arrives, which happens
					// again on every resume.
					handler.sendEmptyMessage(0);
				}
				@Override
				public void error(int tag, String desc) {
					ToastTool.show(act,"加载失败",desc);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void ajax() {
		// Fetches machine types with no parameters. A transport error only shows a toast, so
		// message 1 is not sent and the filter UI is not built.
		HttpUtil.postMap(0, "http://www.coachapp.example/coachapp/outface/findCourseMachine.do", null, new TypeToken<com.cn.lanritec.entity.Result<CourseTypeRoot>>() {}.getType(),new HttpCallBack<CourseTypeRoot>(){
			@Override
			public void success(int tag, com.cn.lanritec.entity.Result<CourseTypeRoot> json) {
				if (json.isSuccess()) {
					ArrayList<CourseType> ja = json.data.machineList;
					dataList1.clear();
					// The leading entry is labelled as all types, with type 0 and an empty machine
					// id that a tap copies into courseMachineId.
					CourseType allTypes = new CourseType();
					allTypes.machineName = "全部类型";
					allTypes.type = 0;
					allTypes.courseMachineId="";
					dataList1.add(allTypes);
				if (ja != null && !ja.isEmpty()) {
					dataList1.addAll(ja);
				}
				} else {
					ToastTool.show(act, "加载失败", "获取标签失败");
				}
				// Sent after both successful and failed replies, so the filter button gets wired
				// either way.
				handler.sendEmptyMessage(1);
			}
			@Override
			public void error(int tag, String desc) {
				super.error(tag, desc);
				ToastTool.show(act,"加载失败",desc);
			}
		});
	}

	/**
	 * Runs on every message 1, so each resume builds a fresh popup and rebinds the button click.
	 */
	private void initView() {
		aq.id(R.id.chois1).clicked(this);
		initPopWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chois1:
			showPop(v);
			break;
		}
	}
	
	/**初始化弹出窗口*/
	private void initPopWindow() {
		// Inflated with no parent; the popup is sized to its content by WRAP_CONTENT.
		popView = act.getLayoutInflater().inflate(R.layout.popupwindow_kecheng_qixie2, null);	
		popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

	}
	
	/**显示popWindow*/
	
	private void showPop(View view) {
		// Shows the popup below the tapped view, then applies focusable and outside-touchable
		// through update().
		popupWindow.showAsDropDown(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		if(popupWindow.isShowing()){
			popupWindow.showAsDropDown(view);
		}else{
			popupWindow.dismiss();
		}
		
		// A new adapter is built on each show from dataList1, so the popup reflects the latest
		// type fetch.
		ListView listView = (ListView) popView.findViewById(R.id.listView);
		KeChengQiXieAdapter2 adapter1 = new KeChengQiXieAdapter2(act, dataList1);
		listView.setAdapter(adapter1);
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// The list spans the display width in pixels and is fixed at 500 pixels tall.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,500);
		listView.setLayoutParams(params);

		for (int i = 0; i < dataList1.size(); i++) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
				popupWindow.dismiss();
				// The row position indexes dataList1 directly. The chosen id becomes the filter,
				// loadType refetches, and the label shows the chosen name.
				courseMachineId=dataList1.get(arg2).courseMachineId;
				loadType();
				aq.id(R.id.qixie1).text(dataList1.get(arg2).machineName);
			}
		});
		}
	}
	
	/**
	 * Message 0 follows the first page load and starts the type fetch. Message 1 follows the type
	 * reply and builds the filter UI.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ajax();
				break;
			case 1:
				initView();
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void loadType() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("memberId", UserInfo.getUserInfo().getMemberId());
			jb.put("courseType", courseMachineId);
			// A new filter starts again from page 1.
			pageIndex = 1;
			jb.put("pageIndex", pageIndex + "");
			jb.put("pageSize", "10");
			jb.put("type", "1");
			HttpUtil.postTaskJson(0, "http://www.coachapp.example/coachapp/restful/course/coursePager", jb,new TypeToken<TaskResult<NewCoursePager>>() {}.getType(),new TaskHttpCallBack<NewCoursePager>(){
				@Override
				public void success(int tag, TaskResult<NewCoursePager> json) {
					if(json.isSuccess()){
						NewCoursePager root = json.body;
						// Replaces listJSONObject instead of appending, and resets pageCount to
						// the filtered total so later pulls page within the new filter.
						pageCount=root.pageCount;
						ArrayList<CourseInfo> js = (ArrayList<CourseInfo>) root.datas;
						listJSONObject.clear();
						if(js!=null&&!js.isEmpty()){
							listJSONObject.addAll(js);
						}
						adapter = new KeChengAdapter3(act, listJSONObject);
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void error(int tag, String desc) {
					ToastTool.show(act,"加载失败",desc);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
