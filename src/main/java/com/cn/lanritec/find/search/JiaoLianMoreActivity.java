/*
 * Shows a list of coaches passed in by the calling screen as a JSON string extra, with no network
 * request. Gson parses the extra into SuperMember objects that fill listJSONObject, which backs
 * the adapter. Tapping a row opens JiaoLianMessageActivity with the memberId of that row's nested
 * Member.
 */
package com.cn.lanritec.find.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.JiaoLianMoreAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.jiaolian.JiaoLianMessageActivity;
import com.cn.lanritec.util.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JiaoLianMoreActivity extends BaseActivity implements View.OnClickListener {

	private AQuery aq;
	
	private List<SuperMember> listJSONObject = new ArrayList<SuperMember>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kechengtype_jiaolianmore);
		aq = AQuery.get(act);
		initView();
	}

	private void initView() {
		aq.id(R.id.headMiddle).text("教练列表");
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		
	Gson gson=new Gson();
	String jiaolianList = getIntent().getStringExtra("jiaolianList");
	// The caller must supply "jiaolianList" as a JSON array. Gson returns null for a null string,
	// and addAll would then reject it.
	ArrayList<SuperMember> list = gson.fromJson(jiaolianList, new TypeToken<ArrayList<SuperMember>>(){
	}.getType());
	
	listJSONObject.addAll(list);
	
	ListView listView=(ListView)findViewById(R.id.listView);
	JiaoLianMoreAdapter adapter=new JiaoLianMoreAdapter(act, listJSONObject);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tap position indexes listJSONObject directly, without a header offset.
			SuperMember member = listJSONObject.get(position);
			// Each SuperMember must hold a non-null member for memberId to be read.
			Member m = member.member;
			Intent intent=new Intent(act, JiaoLianMessageActivity.class);
			intent.putExtra("memberId", m.memberId);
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

}
