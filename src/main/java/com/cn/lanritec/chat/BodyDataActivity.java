/*
 * Shows a member's body data screen. onCreate sets up the header and back arrow and decides
 * whether the send bar shows. It then calls initData, which posts the memberId from the intent and
 * fills in height, weight, BMI, targets, job type, exercise frequency and a body-shape picture
 * from the reply. When the send bar is shown, tapping it closes the screen with result code 1 so
 * the caller can act on it. Resources are cached in onCreate before the request because the
 * success callback reads strings and drawables from them.
 */
package com.cn.lanritec.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TargetEntity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BodyDataActivity extends BaseActivity implements View.OnClickListener {
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private Resources resource;
	private String figure;
	
	private LinearLayout body_send;
	
	/**
	 * Body-shape pictures, indexed 0 to 4 by the member's figure value; each index matches the
	 * label at the same index in titles.
	 */
	private int[] imgs = {R.drawable.icon_25,R.drawable.icon_24,R.drawable.icon_23,R.drawable.icon_22,R.drawable.icon_21};
	
	private String[] titles = {"偏瘦", "健体", "匀称", "微胖", "肥胖"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_data);
		
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		textUtil.id(R.id.headMiddle).text("身体数据");
		
		body_send = (LinearLayout)findViewById(R.id.body_send);
		body_send.setOnClickListener(this);
		
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		
		// Only the exact value "yes" hides the send bar; a missing extra or any other value shows
		// it.
		String type = getIntent().getStringExtra("chat");// 判断谁是 "yes" 的时候就是聊天 否者是个人信息
		if (type != null && type.equals("yes")) {
			body_send.setVisibility(View.GONE);
		} else {
			body_send.setVisibility(View.VISIBLE);
		}
		
		resource = getResources();
		
		initData(getIntent().getStringExtra("memberId"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.body_send:// 发送
			Intent intent = new Intent();
			// Result code 1 with an empty intent, so the caller gets only the code and no data.
			setResult(1, intent);
			BodyDataActivity.this.finish();
			break;
		case R.id.left1:
			finish();
			break;
		}
	}
	
	
	private void initData(String memberId){
		JSONObject object = new JSONObject();
		try {
			object.put("memberId", memberId);
			Map<String, Object> params = new HashMap<String, Object>();
			// The member id is wrapped in a JSON object and sent as a string under the single form
			// key "data".
			params.put("data", object.toString());
			HttpUtil.postMap(0,"http://www.fitapp.example/app/outface/memberDetail.do", params,new TypeToken<Result<RootMember>>() {
			}.getType(), new HttpCallBack<RootMember>() {
				@SuppressLint("NewApi")
				@Override
				public void success(int tag, Result<RootMember> json) {
					// Nothing on screen changes unless the reply both carries data and reports
					// success.
					if(json.data!=null&&json.isSuccess()){
						SuperMember sMember = json.data.member;
						Member member = sMember.member;
						
						TextView height = (TextView)findViewById(R.id.u9);
						TextView weight = (TextView)findViewById(R.id.u10);
						TextView bmi = (TextView)findViewById(R.id.u11);
						
						ArrayList<TargetEntity> targetList = sMember.targetList;
						// Names are joined with a trailing comma and the last character is cut, so
						// targets "A" and "B" give "A,B"; with no targets the label keeps its
						// layout text.
						StringBuilder target = new StringBuilder();
						if(targetList != null && !targetList.isEmpty()) {
							for(TargetEntity item:targetList) {
								target.append(item.targetName+",");
							}
							textUtil.id(R.id.u15).text(target.substring(0, target.length()-1));
						}
						
						String _weight = member.weight;
						String _height = member.height;
						if(!"".equals(_weight)) {
							// BMI 需要身高
							if(!"".equals(_height)) {
								// Height is in centimetres and is divided by 100 twice to give
								// metres squared; for "70kg" and "175cm", 70 / (1.75 * 1.75) =
								// 22.857, shown as "22.9".
								double bmid = (Double.valueOf(_weight.replace("kg", ""))
										/(Double.valueOf(_height.replace("cm", ""))/100*Double.valueOf(_height.replace("cm", ""))/100));
								DecimalFormat df = new DecimalFormat("0.0"); 
								String result = df.format(bmid);
								if(bmi!= null) {
									bmi.setText(result);
								}
							}
						
							// Stripping and then re-adding the unit makes "70" and "70kg" both
							// display as "70kg".
							weight.setText(_weight.replace("kg", "")+"kg");
						}
						if(!"".equals(_height)) {
							height.setText(_height+"cm");
						}
						
						int jobType = member.jobType;//工作的类型的
						// Only codes 1 to 3 set a label; any other code leaves the layout text in
						// place.
						switch(jobType) {
						case 1:
							textUtil.id(R.id.u13).text(resource.getString(R.string.work_type_01));
							break;
						case 2:
							textUtil.id(R.id.u13).text(resource.getString(R.string.work_type_02));
							break;
						case 3:
							textUtil.id(R.id.u13).text(resource.getString(R.string.work_type_03));
							break;
						}
						
						int exercise = member.exercise;//，运动的频率
						switch(exercise) {
						case 1:
							textUtil.id(R.id.u14).text(resource.getString(R.string.exercise_num_01));
							break;
						case 2:
							textUtil.id(R.id.u14).text(resource.getString(R.string.exercise_num_02));;
							break;
						case 3:
							textUtil.id(R.id.u14).text(resource.getString(R.string.exercise_num_03));
							break;
						}
						
						String figure = member.figure;
						// A missing or empty figure falls back to index 2, the middle entry of
						// both imgs and titles.
						if (figure == null || figure.equals("")) {
							figure = "2";
						}
						int _figure = Integer.parseInt(figure);
						
						imageUtil.id(R.id.image_icon).image(resource.getDrawable(imgs[_figure]));// 填充身体的图片
						textUtil.id(R.id.seekbar_tag).text(titles[_figure]);// 填充seekbar上边的标题

					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
