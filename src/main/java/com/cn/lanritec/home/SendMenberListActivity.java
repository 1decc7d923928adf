/*
 * Shows a paged list of the current member's attention records, titled as a fans list, through a
 * CommonListView that posts memberId and type 1 to the findAttentionList service. Each page result
 * is appended to attentionList, the same list object handed to FansAdapter, and the adapter is
 * notified. A refresh clears the list first, so it holds only the first page again. The adapter's
 * guangzhu callback triggers such a refresh, and the back image closes the page.
 */
package com.cn.lanritec.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.FansAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootAttention;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMenberListActivity extends BaseActivity implements View.OnClickListener{
	public final static int to_SEND=1111;
	private ImageView left_back_img;
	private TextView headmiddle_text;  //标题
	private FansAdapter listAdapter;
	private CommonListView<RootAttention> commonListView;
	private List<AttentionInfo> attentionList = new ArrayList<AttentionInfo>();
	/**
	 * Static, so it keeps the value from the latest onCreate and is shared across instances; it is
	 * null when the intent has no "courseIds" extra.
	 */
	public static String courseIds = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_menber_list);
		courseIds = getIntent().getStringExtra("courseIds");
		initView();
	}
	
	/**
	*初始化页面
	*/	
	private void initView(){
		left_back_img = (ImageView)findViewById(R.id.left1);   
		left_back_img.setClickable(true);
		left_back_img.setOnClickListener(this);
		headmiddle_text = (TextView)findViewById(R.id.headMiddle);
		headmiddle_text.setText("粉丝列表");
		commonListView = (CommonListView<RootAttention>)findViewById(R.id.listView);
		ListView listView = commonListView.getListView();
		// The first argument names the request parameter; paging starts at 1 with 10 records per
		// page.
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);
		listAdapter = new FansAdapter(act, attentionList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		listAdapter.setIAdapterOnClickListener(new FansAdapter.IAdapterOnClickListener() {
			
			@Override
			public void mguangzhu() {
			}
			
			@Override
			public void guangzhu() {
				
				commonListView.refresh();
			}
		});
		
		listView.setAdapter(listAdapter);
		commonListView.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<RootAttention>() {
			@Override
			public void success(int ajaxId, RootAttention result, boolean isRefresh) {
				if (isRefresh) {
					attentionList.clear();
				}
				// Passes the server's page count to the list view, which holds it for its paging.
				commonListView.setPageCount(result.attentionPager.pageCount);
				attentionList.addAll(result.attentionPager.datas);
				listAdapter.notifyDataSetChanged();
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId",UserInfo.getUserInfo().getMemberId());
		params.put("type",1);
		// The type token tells the list which Result<RootAttention> shape to parse each response
		// into, and it is set before the request is issued.
		commonListView.setType(new TypeToken<Result<RootAttention>>() {}.getType());
		commonListView.ajaxPost(0, "http://www.fitapp.example/app/outface/findAttentionList.do", params);
		commonListView.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.left1:
			finish();
			break;
		default:
				
		}
	}
}
