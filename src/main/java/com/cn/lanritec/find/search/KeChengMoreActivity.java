/*
 * Shows a list of courses passed in as the JSON string extra "kechengList", with no network
 * request. Gson parses the extra into CourseInfo objects in listJSONObject, which KeChengAdapter3
 * shows inside a PullToRefreshListView whose pull gestures are turned off. Tapping a row, shifted
 * by one for the header, opens CourseDetailActivity with that course's courseId.
 */
package com.cn.lanritec.find.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.KeChengAdapter3;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.util.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class KeChengMoreActivity extends BaseActivity implements View.OnClickListener {

	private AQuery aq;
	
	/**
	 * Filled once from the intent extra and shared by the adapter and the click handler.
	 */
	private List<CourseInfo> listJSONObject = new ArrayList<CourseInfo>();
	private PullToRefreshListView mListView;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kechengtype_kechengmore);
		aq = AQuery.get(act);
		initView();
	}

	private void initView() {
		aq.id(R.id.headMiddle).text("课程列表");
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		getIntent().getStringExtra("kechengList");
				Gson gson=new Gson();
		// The extra must hold a JSON array of courses. A missing extra gives null from Gson, which
		// addAll cannot accept.
		String jiaolianList = getIntent().getStringExtra("kechengList");
		ArrayList<CourseInfo> list = gson.fromJson(jiaolianList, new TypeToken<ArrayList<CourseInfo>>(){
		}.getType());
		
		listJSONObject.addAll(list);

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				Intent intent = new Intent(act, CourseDetailActivity.class);
				// position 0 is the list header
				CourseInfo info = listJSONObject.get(position - 1);
				intent.putExtra("courseId", info.courseId);
				startActivity(intent);
				
			}
		});
		// Pull-to-refresh is disabled because the whole list arrives in the extra and nothing
		// reloads it.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter is given the already filled list, so rows are there from the first layout.
		mAdapter = new KeChengAdapter3(act, listJSONObject);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	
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

}
