/*
 * Shows one class invitation picked by the "uuid" intent extra and lets the member accept or
 * refuse it. onCreate wires the header and buttons, then initLoadData reads the uuid, posts it to
 * the invitation lookup endpoint and fills the date, weekday, time range, comment and coach title
 * from the reply. commit reuses that stored uuid, so it depends on initLoadData having run first,
 * and closes the screen once the server reports success.
 */
package com.cn.lanritec.home;

import android.os.Bundle;
import android.view.View;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.entity.AppointDesc;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.DateTool;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMsgDescActivity extends BaseActivity implements View.OnClickListener{
	
	private AQuery aq;
	
	/**
	 * Set once in initLoadData from the intent; commit sends the same value back.
	 */
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_msg_desc);
		aq = AQuery.get(act);
		init();
	}
	
	private void init(){
		
		aq.id(R.id.headMiddle).text("上课邀请");
		aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		aq.id(R.id.tv_accept).clicked(this);
		aq.id(R.id.tv_refuse).clicked(this);
		
		initLoadData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			this.finish();
			break;
		case R.id.tv_accept:
			commit(true);
			break;
		case R.id.tv_refuse:
			commit(false);
			break;
		default:
			break;
		}
	}
	
	private void initLoadData(){
		
		uuid = getIntent().getStringExtra("uuid");
		
		// A missing extra makes junit's Assert throw AssertionFailedError here, before any request
		// is built.
		Assert.assertNotNull("uuid can't be null !!", uuid);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uuid", uuid);
			HttpUtil.postTaskJson(
					4,
					"https://www.reservation-api.example/reservationmgr/invitation/findInvitationByUuid",
					jsonObject,
					new TypeToken<TaskResult<AppointDesc>>() {
					}.getType(),
					new SKTaskHttpCallback.Build<AppointDesc>(this)
							.showDialog()
							.callback(
									new SKTaskHttpCallback.AbsTaskHttpCallBack<AppointDesc>() {
										@Override
										public void success(
												int tag,
												TaskResult<AppointDesc> json) {
											
											// A failed or empty reply leaves the layout untouched
											// and the accept and refuse buttons in their layout
											// state.
											if (json.isSuccess()&&json.body!=null) {
												AppointDesc data = json.body;
												Date beginTime = DateTool.parse_06(data.beginTime);
												Date endTime = DateTool.parse_06(data.endTime);
												// Both times are formatted with format_4 and split
												// on "-"; only the fourth and fifth fields of each
												// are used.
												String[] times = DateTool.format_4(beginTime).split("-");
												String[] times2 = DateTool.format_4(endTime).split("-");
												
												aq.id(R.id.tv_date_val).text(DateTool.format_7(beginTime));
												aq.id(R.id.tv_weekday_val).text(DateTool.getWeekStr(beginTime));
												// With fields "09","30" for the start and "10","45"
												// for the end this shows "09:30-10:45".
												aq.id(R.id.tv_time_val).text(times[3]+":"+times[4]+"-"+times2[3]+":"+times2[4]);
												aq.id(R.id.tv_desc).text(data.comment);
												aq.id(R.id.headMiddle).text(data.coachName+"的上课邀请");
												
												// Only flag 1 brings up the accept and refuse
												// buttons; any other value keeps them as laid out.
												if(data.flag==1){
													aq.id(R.id.tv_accept).visible();
													aq.id(R.id.tv_refuse).visible();
												}
											}
										}
									}).build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void commit(boolean accept){
		
		try {
			JSONObject jsonObject = new JSONObject();
			// Accepting sends flag 2 and refusing sends flag 0, each with the invitation's uuid.
			jsonObject.put("flag", accept?2:0);
			jsonObject.put("uuid", uuid);
			HttpUtil.postTaskJson(
					4,
					"https://www.reservation-api.example/reservationmgr/invitation/acceptInvitationByMember",
					jsonObject,
					new TypeToken<TaskResult<Object>>() {
					}.getType(),
					new SKTaskHttpCallback.Build<Object>(this)
							.showDialog()
							.callback(
									new SKTaskHttpCallback.AbsTaskHttpCallBack<Object>() {
										@Override
										public void success(
												int tag,
												TaskResult<Object> json) {
											
											// On a non-success reply the screen stays open, so the
											// member can press again.
											if (json.isSuccess()) {
												AppointMsgDescActivity.this.finish();
											}
										}
									}).build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
