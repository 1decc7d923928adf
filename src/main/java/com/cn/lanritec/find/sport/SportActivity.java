/*
 * Shows one category of recommended members in a grid. The header title and the category code come
 * from the Intent extras "title" and "type". The adapter is bound to sportData before loadData
 * runs. The request callback appends up to 30 members in place and notifies the adapter. A loading
 * dialog shows while the request is in flight, and tapping a cell opens that member's
 * DongTaiActivity.
 */
package com.cn.lanritec.find.sport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.SportAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.MemberSpecial;
import com.cn.lanritec.entity.MemberSpecialPagerRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.AQuery;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SportActivity extends BaseActivity {

	private AQuery aq;
	private GridView sport_grid;
	/**
	 * The adapter holds this same list instance, so the callback must add to it rather than
	 * replace it, or the grid would not update.
	 */
	private List<MemberSpecial> sportData=new ArrayList<MemberSpecial>();
	private SportAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);
		aq = AQuery.get(act);
		aq.id(R.id.headMiddle).text(getIntent().getStringExtra("title"));
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		sport_grid = (GridView) findViewById(R.id.sport_grid);
		adapter=new SportAdapter(this, sportData);
		sport_grid.setAdapter(adapter);
		sport_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// The item is read back through the adapter, so it relies on SportAdapter
				// returning MemberSpecial objects from getItem.
				MemberSpecial obj = (MemberSpecial) adapter.getItemAtPosition(position);
				Intent intent = new Intent(act, DongTaiActivity.class);
				intent.putExtra("memberId", obj.memberId);
				intent.putExtra("userType", "1");
				startActivity(intent);
			}
		});
		loadData(getIntent().getStringExtra("type"));
	}
	private void loadData(String type){
		try {
			// The member id and category go inside a JSON string under "data". The paging keys sit
			// beside it as plain map entries.
			JSONObject obj = new JSONObject();
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("specialType", type);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());
			params.put("pageIndex", 1);
			params.put("pageSize", 30);
			HttpUtil.postMap(0, "http://api.example/server/outface/findMemberSpecialPager.do", params,
					new TypeToken<Result<MemberSpecialPagerRoot>>() {
					}.getType(),
					new HttpCallBack<MemberSpecialPagerRoot>() {

						@Override
						public void success(int tag,
								Result<MemberSpecialPagerRoot> json) {

							// A server failure or missing data returns early, which leaves the
							// grid empty with no message shown.
							if (!json.isSuccess() || json.data == null) {
								return;
							}
							List<MemberSpecial> js = json.data.memberSpecialPager.datas;
							// An empty or null page is ignored, so the adapter is notified only
							// when rows were actually added.
							if (js == null || js.isEmpty()) {
								return;
							}
							sportData.addAll(js);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void start(int tag) {
							// The dialog is created when the request starts and dismissed in both
							// end and error, so it closes on either outcome.
							DialogView.creatLoadingDialog(act,"数据加载中...", R.drawable.logo);
						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}

						@Override
						public void error(int tag, String desc) {
							DialogView.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
