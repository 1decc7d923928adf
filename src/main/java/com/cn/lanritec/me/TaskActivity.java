/*
 * Shows the member's tasks for today. onCreate reads the memberId extra and binds the header and
 * views in initView. It then posts a request whose success callback puts unfinished tasks before
 * finished ones, fills the list and writes a done/total counter. A loading dialog opens when the
 * request starts and is dismissed when it ends. The back arrow closes the screen, and the gift row
 * opens BrowserActivity.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.TaskAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.TaskEntity;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskIHttpCallBack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity implements View.OnClickListener {
	private ListView taskListView;
	private TaskAdapter mAdapter;
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private TextView top_title_text;
	private RelativeLayout to_gift_layout;
	/**
	 * Counts tasks whose fscore is not "0". The success callback adds to it and nothing resets it,
	 * so it reflects the single load made in onCreate.
	 */
	private int completeCount = 0; 
	private int count = 0;
	private String memberId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		this.memberId = getIntent().getStringExtra("memberId");
		textUtil=new TextViewUtil(act);
		imageUtil=new ImageViewUtil(act);
		// initView must run before the request so the list and title views exist when the callback
		// fills them.
		initView();
		try {
			getTodayTask();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取今日任务
	 * @throws JSONException 
	 */
	private void getTodayTask() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("umid", memberId);
		// userType 0 sends umtype "1"; any other value sends "0".
		if(MApplication.userType == 0){
			json.put("umtype", "1");
		}else{
			json.put("umtype", "0");
		}
		HttpUtil.postTaskJson(0, "http://www.sample-host.example/api/ztask/onday", json, new TypeToken<TaskResult<List<TaskEntity>>>() {}.getType(), new TaskIHttpCallBack<List<TaskEntity>>() {
			@Override
			public void start(int tag) {
				DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
			}
			@Override
			public void success(int tag, TaskResult<List<TaskEntity>> json) {
				if(json.isSuccess() && json.body != null){
					List<TaskEntity> data = json.body;
					List<TaskEntity> taskList = new ArrayList<TaskEntity>();
					for (TaskEntity task : data) {
						// Unfinished tasks are inserted at the front, so they appear in reverse
						// arrival order, while finished tasks keep arrival order at the end. For
						// example, [A done, B "0", C "0", D done] becomes [C, B, A, D] with
						// completeCount 2.
						if("0".equals(task.fscore)){//未完成任务
							taskList.add(0, task);
						}else{
							taskList.add(task);
							completeCount++;
						}
					}
					count = taskList.size();
					// With that example the title reads 今日任务  2/4.
					top_title_text.setText(String.format("今日任务  %1$d/%2$d", completeCount,count));
					mAdapter = new TaskAdapter(act, taskList);
					taskListView.setAdapter(mAdapter);
				}
			}
			@Override
			public void error(int tag, String desc) {
			}
			@Override
			public void end(int tag) {
				DialogView.dismiss();
			}
		});
	}
	private void initView() {
		textUtil.id(R.id.headMiddle).text("任务");
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		taskListView = (ListView)findViewById(R.id.task_listview);
		top_title_text = (TextView)findViewById(R.id.task_top_title);
		to_gift_layout = (RelativeLayout)findViewById(R.id.task_to_gift_layout);
		to_gift_layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.task_to_gift_layout:
			Intent intent = new Intent(act, BrowserActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
