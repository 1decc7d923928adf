/*
 * Lets the user pick up to three training targets from a server list before moving on to
 * TrainActivityDialog_2, or skip the step. The target list is fetched in initView. For each entry
 * a button is added to flowKey, its entity to keys and an unchecked flag to sparesArray, all under
 * the same index. Button taps flip that flag and keep checkCount in step with it. Next reads the
 * flags back by index to build a comma-joined target id string. Skip instead posts the member with
 * isPro set to "1", passes the returned member to userInfo.dealUser and closes.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TargetEntity;
import com.cn.lanritec.entity.TargetRoot;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainActivityDialog_1 extends BaseActivity implements View.OnClickListener {
	private FlowLayout flowKey;
	/**
	 * Checked flag per target, keyed by the same index as keys and as the button's position in
	 * flowKey.
	 */
	private SparseBooleanArray sparesArray = new SparseBooleanArray();
	private List<TargetEntity> keys = new ArrayList<TargetEntity>();
	private FlowLayout.LayoutParams params;
	protected UserInfo userInfo = UserInfo.getUserInfo();
	private int checkCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_dialog_1);
		flowKey = (FlowLayout) findViewById(R.id.flow_key);
		findViewById(R.id.target_next).setOnClickListener(this);
		findViewById(R.id.target_skip).setOnClickListener(this);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
		params = new FlowLayout.LayoutParams(-2, -2);
		params.bottomMargin = 10;
		params.topMargin = 10;
		params.leftMargin = 10;
		params.rightMargin = 10;
		initView();
		
	}

	private void initView() {
		checkCount = 0;
		sparesArray.clear();
		keys.clear();
		HttpUtil.postMap(0, "http://www.fitapp.example/app/outface/findTargetList.do", null, new TypeToken<Result<TargetRoot>>() {}.getType(), new HttpCallBack<TargetRoot>() {
			
			@Override
			public void success(int tag, Result<TargetRoot> json) {
				if (json.isSuccess()) {
					final ArrayList<TargetEntity> targetList = json.data.targetList;
					for (int i = 0; i < targetList.size(); i++) {
						// Final copy of the index so the click listener can read it.
						final int ii = i;
						TargetEntity item = targetList.get(i);
						sparesArray.put(ii, false);
						keys.add(item);
						final Button btn = new Button(act);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//最多只能3个
								if(sparesArray.get(ii)){
									checkCount--;
								}else{
									checkCount++;
								}
								if(checkCount<4){
									if(sparesArray.get(ii)){
										sparesArray.put(ii, false); 
										btn.setBackground(getResources().getDrawable(R.drawable.shape_uncheck));
										btn.setTextColor(getResources().getColor(R.color.font_dark_grey));
									}else{
										sparesArray.put(ii, true); 
										btn.setBackground(getResources().getDrawable(R.drawable.shape_checked));
										btn.setTextColor(getResources().getColor(R.color.white));
									}
								}else{
									checkCount--;
									ToastTool.showShortMsg(act, "最多只能选3个");
								}
							}
						});
						btn.setBackground(getResources().getDrawable(R.drawable.shape_uncheck));
						btn.setTextColor(getResources().getColor(R.color.font_dark_grey));
						btn.setPadding(55, 15, 55, 15);
						btn.setText(item.targetName);
						btn.setTextSize(12);
						flowKey.addView(btn,params);
					}
				}
			}
		});	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.target_next:
			StringBuilder sbKey = new StringBuilder();
			// Child index i is used as the key into sparesArray and keys, which relies on flowKey
			// holding only the target buttons in the order they were added.
			int count = flowKey.getChildCount();
			int targetCount = 0;
			for (int i = 0; i < count; i++) {
				if (sparesArray.get(i)) {
					targetCount++;
					sbKey.append(keys.get(i).targetId).append(",");
				}
			}
			if(targetCount>0){
				if(targetCount<=3){
					Intent intent = new Intent(act, TrainActivityDialog_2.class);
					// Drops the trailing comma, so ids 12 and 15 give "12,15"; targetCount > 0
					// guarantees at least one comma exists.
					intent.putExtra("target", sbKey.substring(0, sbKey.length()-1));
					startActivity(intent);
					finish();
				}
			}else{
				ToastTool.showShortMsg(act, "请选择训练目标");
			}
			break;
		case R.id.target_skip:
			try {
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("isPro", "1");
				manageMember(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private void manageMember(JSONObject obj){
		Map<String, Object> params = new HashMap<String, Object>();
		// The member fields go to the server as one JSON string in the "data" parameter.
		params.put("data", obj.toString());
		HttpUtil.postMap(0, "http://www.fitapp.example/app/outface/manageMember.do", params, new TypeToken<Result<MemberRoot>>() {}.getType(), new HttpCallBack<MemberRoot>() {
			@Override
			public void success(int tag, Result<MemberRoot> json) {
				if (json.isSuccess()) {
						Member member = json.data.member;
						// Runs only on a successful result; on failure the page stays open.
						userInfo.dealUser(member);
						finish();
				}
			};
			@Override
			public void error(int tag, String desc) {
				super.error(tag, desc);
			}
		});

	}
	
}
