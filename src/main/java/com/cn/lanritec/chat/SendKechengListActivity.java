/*
 * Shows the current user's courses as a list to pick one to send. ajax asks for page 1 with up to
 * 100 courses of type "3", using the logged-in member as coach, then appends them to cList and
 * toggles a no-data label. Tapping a row returns its courseId to the caller with result code
 * from_SEND and closes the screen.
 */
package com.cn.lanritec.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CourseAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.NewCoursePager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendKechengListActivity extends BaseActivity implements View.OnClickListener {
	
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	/**
	 * Same value as the course result code in CollectionListActvity, so a caller can handle both
	 * screens the same way.
	 */
	public static final int from_SEND = 1110;
	private CourseAdapter adapter;
	private List<CourseInfo> cList = new ArrayList<CourseInfo>();
	private int courseOpen = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_kecheng);
		
		 textUtil = new TextViewUtil(act);
		 imageUtil = new ImageViewUtil(act);
		 initView();
	}
	private void initView() {
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new CourseAdapter(act, cList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(SendKechengListActivity.this, ChatActivity.class);
				// Unlike the collection list, the row position is used directly as the cList
				// index.
				intent.putExtra("courseId", cList.get(position).courseId);
				SendKechengListActivity.this.setResult(from_SEND, intent);
				SendKechengListActivity.this.finish();
				
			}
		});
		ajax();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;
		}
	}

	
	/**
	 * 加载课程列表数据
	 */
	private void ajax() {
		try {
			JSONObject params = new JSONObject();
			
			params.put("coachId", UserInfo.getUserInfo().getMemberId());
			params.put("pageIndex", "1");
			// This single request of 100 items is all the screen loads; courses beyond the first
			// 100 are not fetched.
			params.put("pageSize", "100");
			params.put("type", "3");
			HttpUtil.postTaskJson(0, "http://www.fitapp.example/app/restful/course/coursePager", params, new TypeToken<TaskResult<NewCoursePager>>() {}.getType(),
					new TaskHttpCallBack<NewCoursePager>() {
						
						@Override
						public void success(int tag, TaskResult<NewCoursePager> json) {
							if(json.isSuccess()) {
								NewCoursePager root = json.body;
								List<CourseInfo> list = root.datas;
								cList.addAll(list);
								// The label follows cList's size after appending, so an empty
								// reply shows it.
								if(cList.size()<=0){
									textUtil.id(R.id.tv_course_nodata).visible();
								}else{
									textUtil.id(R.id.tv_course_nodata).gone();
								}
								adapter.notifyDataSetChanged();
							}
							
						}
						@Override
						public void error(int tag, String desc) {
							// A failure only shows a toast; the list stays as it was.
							ToastTool.show(act, "加载失败", desc);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
