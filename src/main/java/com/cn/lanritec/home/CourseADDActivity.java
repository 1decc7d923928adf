/*
 * Shows one course's detail screen and lets the member act on it. Loading is a chain: the
 * read-record request, then the detail, then the follow status, then the like status, then the
 * views are built. Each step is queued from the previous step's success callback through the
 * handler's message codes 0 to 3. The collect status is fetched alongside the chain from onCreate.
 * Once the views exist, the click handlers use the loaded courseInfo and the flags isZan,
 * isAttention and Iscollect to decide which request to send, and they update those flags and the
 * labels from the responses.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ActionListAdapter;
import com.cn.lanritec.adapter.MyExpandableListAdapter2;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.CourseAction;
import com.cn.lanritec.entity.CourseActionList;
import com.cn.lanritec.entity.CourseComplete;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.CourseRead;
import com.cn.lanritec.entity.DeleteCourseResult;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKHttpCallback;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.CustomExpandableListView;
import com.cn.lanritec.view.FixedHeightListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseADDActivity extends BaseActivity implements View.OnClickListener{
	private TextView text_course_play;
	private TextView text_course_state;
	private AQuery aq;
	private FixedHeightListView actionListview;
	private MyExpandableListAdapter2 adapter2;
	/**
	 * Action groups from the course detail. aList is parallel to it: entry i of aList holds the
	 * actions of group i, so both lists must always be appended together.
	 */
	private ArrayList<CourseActionList> gropList=new ArrayList<CourseActionList>();
	private List<ArrayList<CourseAction>> aList=new ArrayList<ArrayList<CourseAction>>();
	private CustomExpandableListView expandableListView2;
	/**
	 * Supplies the current member id that every request body sends.
	 */
	protected UserInfo userInfo=UserInfo.getUserInfo();
	/**
	 * The window and its attributes are kept so popSelect can dim the screen to half alpha while
	 * its popup is shown and restore it on dismiss.
	 */
	private WindowManager.LayoutParams windowParams;
	private int screenHeight;
	private Window window;
	private String courseId;
	private String memberId;
	/**
	 * Readers of the course. Only the first five are shown as head images.
	 */
	private List<CourseRead> readList =new ArrayList<CourseRead>();
	/**
	 * Like count shown on screen. It starts from the detail response and then changes by one on
	 * each successful like or unlike.
	 */
	private int favourCount;
	/**
	 * True when the member has liked the course. onClickFavour uses it to choose between the
	 * cancel and add endpoints.
	 */
	private boolean isZan;
	private CourseInfo courseInfo;
	/**
	 * Collect state from ajaxIscollectCourse. It is only read when the popup menu opens, so the
	 * two requests racing does no harm.
	 */
	private boolean Iscollect;
	private boolean isAttention; 
	/**
	 * Coach id copied from the detail response. The add-collect request sends it as belongId.
	 */
	private String belongId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		aq=AQuery.get(act);
		screenHeight = new ScreenInfo(act).getHeight();
		window =act.getWindow();
		windowParams =window.getAttributes();
		memberId=userInfo.getMemberId();
		courseId=getIntent().getStringExtra("courseId");
		// The loading dialog stays up until handler step 3, or until the detail request reports
		// failure.
		DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
		// Starts the ordered loading chain. Every later step depends on courseInfo, which is set
		// in step 0.
		ajaxRead();
		// Runs outside the chain, and its result is not needed to build the views.
		ajaxIscollectCourse();

	}
	/**
	 * Needs courseInfo to be loaded. count is passed as the "mDay" extra, and the play button
	 * always passes 0.
	 */
	protected void playCourse(int count) {
		Intent intent=new Intent(act,VideoPlayerActivity.class);
		intent.putExtra("courseId", courseInfo.courseId);
		intent.putExtra("headImageUrl", courseInfo.head);
		intent.putExtra("coachID", courseInfo.memberCoachId);
		intent.putExtra("mDay", count);
		intent.putExtra("train", false);
		startActivity(intent);
		
	}
	/**
	 * Asks whether the member has collected this course, using type 1 with the course id as
	 * collectValue. Iscollect stays false if the call fails, reports failure or has no data.
	 */
	protected void ajaxIscollectCourse() {
		JSONObject obj=new JSONObject();
		// A failure while filling the JSON is swallowed, so the request still goes out with
		// whatever fields were set.
		try {
			obj.put("memberId",userInfo.getMemberId());
			obj.put("collectValue", courseId);
			obj.put("type", 1);
		} catch (Exception e1) {
		}
		Map<String,Object> params =new HashMap<String,Object>();
		params.put("data", obj.toString());
		String url= "http://www.coursehub.example/app/outface/collectArticle.do";
		HttpUtil.postMap(0,url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
				if(json.isSuccess()){
					if(json.data != null){
					Boolean res =(Boolean) json.data.get("isSuccess");
					if(res){
						Iscollect=true;
					}else{
						Iscollect=false;
					}
					}
				}	
			}
		});
		
	}
	/**
	 * Closes the loading dialog in case the activity ends before the chain reaches step 3.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogView.dismiss();
	}
	/**
	 * Records that the member read the course. The response content is ignored.
	 */
	private void ajaxRead() {
		JSONObject obj=new JSONObject();
		try {
			obj.put("courseId", courseId);
			obj.put("memberId",userInfo.getMemberId());
		} catch (Exception e1) {
		}
		Map<String,Object> params =new HashMap<String,Object>();
		params.put("data", obj.toString());
		String url="http://www.coursehub.example/app/outface/courseRead.do";
		HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
				// Any success callback moves the chain on to the detail request.
				handler.sendEmptyMessage(0);
			}
		});
		
	}
	/**
	 * Message codes order the loading chain: 0 loads the detail, 1 the follow status, 2 the like
	 * status, and 3 closes the dialog and builds the views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ajaxDetail();
				break;
			case 1:
				ajaxAttention();
				break;
			case 2:
				ajaxFavour();
				break;
			case 3:
				DialogView.dismiss();
				initView();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Fills courseInfo, belongId, the group lists and readList from the detail response, then
	 * queues step 1.
	 */
	protected void ajaxDetail() {
			JSONObject params;
			try {
				params = new JSONObject();
				params.put("memberId", userInfo.getMemberId());
				params.put("courseId", courseId);
				HttpUtil.postTaskJson(0, "http://www.coursehub.example/app/restful/course/courseDetail", params, new TypeToken<TaskResult<CourseInfo>>(){}.getType(), new TaskHttpCallBack<CourseInfo>() {

					@Override
					public void success(int tag, TaskResult<CourseInfo> json) {
						if(json.isSuccess()){
						courseInfo = json.body;
						belongId=courseInfo.memberCoachId;
						ArrayList<CourseActionList> ja=courseInfo.allActionList;
						// Lists are appended, not replaced, which assumes the chain runs once per
						// activity. Nothing is added when there are no groups.
						if(ja!=null && !ja.isEmpty()){
						gropList.addAll(ja);
						for (CourseActionList courseActionList : ja) {
							ArrayList<CourseAction> courseList=courseActionList.actionList;
							// A group without actions gets an empty list so aList keeps one entry
							// per group and the indexes still line up.
							if(courseList==null){
								courseList=new ArrayList<CourseAction>();
							}
							aList.add(courseList);
						}
						}
						ArrayList<CourseRead> reads =courseInfo.readList;
						if(reads != null && !reads .isEmpty()){
							readList.addAll(reads);
						}
						
						// Step 1 is queued only after the lists are filled, because initView reads
						// them later in the chain.
						handler.sendEmptyMessage(1);
						}else{
							// On failure the chain stops here, so initView never runs and the
							// screen stays unbuilt.
							DialogView.dismiss();
						}
						
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
	}
	/**
	 * Builds the whole screen from courseInfo, gropList, aList and readList, so it must run only
	 * after step 3 of the chain.
	 */
	private void initView() {
		ImageView iv_left1 = (ImageView) findViewById(R.id.left1);
		iv_left1.setImageResource(R.drawable.arrow_back);
		iv_left1.setVisibility(View.VISIBLE);
		iv_left1.setOnClickListener(this);
		findViewById(R.id.right1).setOnClickListener(this);
		((TextView)findViewById(R.id.middle_title)).setText("课程详情");
		findViewById(R.id.btAttention).setOnClickListener(this);
		// The coach head image opens that member's feed screen.
		findViewById(R.id.img).setOnClickListener(this);
		findViewById(R.id.linear_imgdingNum).setOnClickListener(this);
		findViewById(R.id.linear_imgtalkNum).setOnClickListener(this);
		View view=findViewById(R.id.rel_img);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		ImageView img=(ImageView) findViewById(R.id.videobg);
		ScreenInfo mScreenInfo = new ScreenInfo(act);
		int imgwidth = mScreenInfo.getWidth();
		// The cover image spans the full screen width, with its height at 23/60 of it. For width
		// 1080: 1080*23 = 24840, and 24840/60 = 414 px. Multiplying first keeps the integer
		// truncation to a single step.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgwidth,imgwidth*23/60);
		img.setLayoutParams(params);
		ImageLoaderUt.displayImage(true,img, courseInfo.courseImage, "",R.drawable.bg_def_course);
		String headurl=courseInfo.head;

		if(!TextUtils.isEmpty(headurl)){
			// The loaded URL carries an extra encoded suffix, while the plain URL goes as the
			// second argument. A missing head keeps the default icon from the layout.
			ImageLoaderUt.displayImage(true,(ImageView)findViewById(R.id.img),headurl+"%3F190", headurl,R.drawable.icon_def_head);
		}
		
		text_course_play = (TextView) findViewById(R.id.text_course_play);
		text_course_state = (TextView) findViewById(R.id.text_course_state);
		findViewById(R.id.ll_course_function).setVisibility(View.VISIBLE);
		// isJoin 1 shows the leave-training label and any other value shows the join label.
		// onClick branches on the same field, so the label and the action always agree.
		if(courseInfo.isJoin == 1){
			text_course_state.setText("退出训练");
		}else{
			text_course_state.setText("加入训练");
		}
		
		// For userType 1 the join/leave button is hidden altogether.
		if(MApplication.userType==1){
			text_course_state.setVisibility(View.GONE);
		}
		text_course_state.setOnClickListener(this);
		text_course_play.setOnClickListener(this);
		findViewById(R.id.rel_jindu).setVisibility(View.GONE);

		TextView tv_name = (TextView) findViewById(R.id.name);
		TextView tv_couseName = (TextView) findViewById(R.id.couseName);
		TextView tv_signature = (TextView) findViewById(R.id.signature);
		TextView tv_course_date = (TextView) findViewById(R.id.course_date);
		TextView tv_action_numbers = (TextView) findViewById(R.id.action_numbers);
		TextView tv_time_numbers = (TextView) findViewById(R.id.time_numbers);
		TextView tv_person_numbers = (TextView) findViewById(R.id.person_numbers);
		tv_name.setText(courseInfo.nick);
		tv_couseName.setText(courseInfo.courseName);
		tv_signature.setText(courseInfo.solgan);
		tv_course_date.setText(DateTool.CompleteDate2simpleDate(courseInfo.createTime));
		tv_action_numbers.setText(courseInfo.actionNums+"");
		int courselong=courseInfo.courseLong;
		// courseLong is treated as milliseconds and cut to whole seconds. For example, 125500
		// becomes 125, which DateTool then formats.
		int seconds = courselong/1000;
		tv_time_numbers.setText(DateTool.second2StandardTime(seconds));
		tv_person_numbers.setText(courseInfo.courseTrain+"");
		favourCount = courseInfo.favourCount;
		// A zero count shows the text label instead of "0". The comment count below follows the
		// same rule.
		aq.id(R.id.dingNum).text(favourCount==0?"赞":favourCount+"");
		TextView tv_talkNum = (TextView) findViewById(R.id.talkNum);
		if(courseInfo.commontCount == 0){
			tv_talkNum.setText("评论");
		}else{
			tv_talkNum.setText(courseInfo.commontCount+"");
		}
		
		
		actionListview = (FixedHeightListView) findViewById(R.id.action_listview);
		expandableListView2 = (CustomExpandableListView) findViewById(R.id.elist);
		// A course with exactly one group shows its actions as a flat list. Any other group count
		// uses the expandable list.
		if(gropList.size()==1){
			findViewById(R.id.rel_jindu).setVisibility(View.GONE);
			expandableListView2.setVisibility(View.GONE);
			ActionListAdapter actionsAdapter = new ActionListAdapter(this, aList);
			actionListview.setAdapter(actionsAdapter);
			// The flat list shows only the first group, so the tapped position indexes into
			// aList.get(0).
			actionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent(act,PlayerActivity.class);
					intent.putExtra("videoUrl", aList.get(0).get(position).actionUrl);
					intent.putExtra("imgUrl", aList.get(0).get(position).actionImg);
					startActivity(intent);
					
				}
			});
		}else{
			actionListview.setVisibility(View.GONE);
			adapter2 = new MyExpandableListAdapter2(gropList,aList, act);
			expandableListView2.setAdapter(adapter2);
			expandableListView2.setDivider(null);
			// The first group opens when the screen loads.
			expandableListView2.expandGroup(0);
			expandableListView2.setGroupIndicator(null);
			expandableListView2.setCacheColorHint(0);
			// Returning true consumes group taps, so the user cannot collapse or expand groups.
			expandableListView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
			// Group and child positions index aList directly, which depends on the alignment kept
			// in ajaxDetail.
			expandableListView2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					Intent intent=new Intent(act,PlayerActivity.class);
					intent.putExtra("videoUrl", aList.get(groupPosition).get(childPosition).actionUrl);
					intent.putExtra("imgUrl", aList.get(groupPosition).get(childPosition).actionImg);
					startActivity(intent);
					return false;
				}
			});
		}
		// Views are added from img5 down to img1, so the first reader fills img5.
		ArrayList<ImageView> readIvs=new ArrayList<ImageView>();
		readIvs.add((ImageView)findViewById(R.id.img5));
		readIvs.add((ImageView)findViewById(R.id.img4));
		readIvs.add((ImageView)findViewById(R.id.img3));
		readIvs.add((ImageView)findViewById(R.id.img2));
		readIvs.add((ImageView)findViewById(R.id.img1));
		int readListSize=readList.size();
		// At most five heads are shown. With 3 readers only img5, img4 and img3 are loaded, and
		// the rest keep their layout images.
		int indexMax=Math.min(5, readListSize);
		for (int index=0;index<indexMax;index++) {
			String head=readList.get(index).head;
			ImageView iv_head=readIvs.get(index);
			ImageLoaderUt.displayImage(true, iv_head, head, "", R.drawable.icon_def_head,new ImageLoaderUt.Process() {
				@Override
				public void process(String imageUri, View view,
						Bitmap loadedImage) {
					// Loaded head images are scaled to 50 by 50.
					if(loadedImage!=null)
					((ImageView)view).setImageBitmap(ImageTool.zoomBitmap(loadedImage, 50, 50));
					
				}
			});
			
		}
	}
	
	/**
	 * Step 1: asks whether the member follows the course's coach and sets the follow icon and
	 * isAttention.
	 */
	protected void ajaxAttention() {
		JSONObject obj=new JSONObject();
		try {
				String memberCoachId=courseInfo.memberCoachId;
				obj.put("memberAttenId", memberCoachId);
				obj.put("memberId",userInfo.getMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("data", obj.toString());
		String url = "http://www.coursehub.example/app/outface/memberAttention.do";
		HttpUtil.postMap(0,url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
					if(json.isSuccess()){
						boolean isAttention =(Boolean) json.data.get("memberAttention");
						if(isAttention){
						((ImageView)findViewById(R.id.btAttention)).setBackgroundResource(R.drawable.focused_small_icon);
							CourseADDActivity.this.isAttention=true;
						}else{
							CourseADDActivity.this. isAttention=false;
						}
					}else{
						// A failed status request shows a toast that the member cannot follow
						// themself.
						ToastTool.showShortMsg(act, "不能关注自己");
					}
					// Step 2 is queued whatever the outcome, so the chain continues even when this
					// request reports failure.
					handler.sendEmptyMessage(2);
			}
		});
		
	}
	/**
	 * Step 2: asks whether the member has liked the course and sets isZan and the like icon.
	 */
	protected void ajaxFavour() {
		JSONObject obj=new JSONObject();
		try {
			obj.put("favourValue", courseInfo.courseId);
			obj.put("type", "1");
			obj.put("memberId",userInfo.getMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("data", obj.toString());
		String url = "http://www.coursehub.example/app/outface/favourMember.do";
		HttpUtil.postMap(0,url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
				// This null check guards only the inner if statement. Step 3 below is queued on
				// every success callback, including a null json.
				if(json!=null)
					if(json.isSuccess()){
						boolean isSuccess =(Boolean) json.data.get("isSuccess");
						if(isSuccess){
							isZan=true;
							((ImageView)findViewById(R.id.imgdingNum)).setImageResource(R.drawable.icon_88_35);
						}else{
							isZan=false;
						}
					}
					handler.sendEmptyMessage(3);
			}
		});
	}
	/**
	 * Dispatches taps on the views registered in initView and on the toolbar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			Intent i =new Intent(act,DongTaiActivity.class);
			i.putExtra("memberId", courseInfo.memberCoachId);
			// The profile screen is opened with the string user type "1".
			i.putExtra("userType", "1");
			startActivity(i);
			break;
		case R.id.left1:
			finish();
			break;
		case R.id.right1:
			popSelect(v);
			break;
		case R.id.btAttention:
			// Declared final so the confirm button's listener can fill it later.
			final JSONObject obj=new JSONObject();
			// Following: a confirm dialog appears, and only its OK button sends the unfollow (type
			// 1). Not following: the follow request (type 0) is sent at once.
			if(isAttention){
				final Dialog dialog=new Dialog(act,R.style.dialog_view);
				dialog.setContentView(R.layout.dialog_view);
				dialog.show();
				TextView dialog_title=(TextView) dialog.findViewById(R.id.dialog_title);
				TextView btn_ok=(TextView) dialog.findViewById(R.id.btn_ok);
				TextView dialog_content=(TextView) dialog.findViewById(R.id.dialog_content);
				dialog_title.setText("取消确定");
				btn_ok.setText("确定");
				dialog_content.setText("是否取消关注？");
				dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btn_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						try {
						obj.put("type", 1);
						String memberCoachId=courseInfo.memberCoachId;
						obj.put("memberId",userInfo.getMemberId());
						obj.put("memberAttenId",memberCoachId);
						Map<String,Object> params =new HashMap<String, Object>();
						params.put("data", obj.toString());
						String url="http://www.coursehub.example/app/outface/attention.do";
						HttpUtil.postMap(0,url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
							@Override
							public void success(int tag, Result<Map<String, Object>> json) {
								try {
									if(json.isSuccess()){
										((ImageView)findViewById(R.id.btAttention)).setBackgroundResource(R.drawable.focus_small_icon);
										// The flag changes only after the server confirms, so a
										// failed unfollow leaves the follow icon in place.
										isAttention=false;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
				});
			}else{
				try {
				String memberCoachId=courseInfo.memberCoachId;
					obj.put("memberId",userInfo.getMemberId());
					obj.put("memberAttenId",memberCoachId);
					obj.put("type", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String,Object> params =new HashMap<String, Object>();
				params.put("data", obj.toString());
				String url="http://www.coursehub.example/app/outface/attention.do";
				HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
					@Override
					public void success(int tag, Result<Map<String, Object>> json) {
						try {
							if(json.isSuccess()){
								((ImageView)findViewById(R.id.btAttention)).setBackgroundResource(R.drawable.focused_small_icon);
								// On failure the flag stays false and the toast says the member
								// cannot follow themself.
								isAttention=true;
							}else{
								ToastTool.showShortMsg(act, "不能关注自己");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		case R.id.linear_imgdingNum:
			// The like toggle lives in onClickFavour.
			onClickFavour();
			break;
		case R.id.linear_imgtalkNum:
			Intent intent=new Intent(act,KeChengPingLunActivity.class);
			// The comment screen gets the counts as strings, taken from the values loaded with the
			// detail.
			intent.putExtra("circleId", courseInfo.courseId);   
			intent.putExtra("commentCount", courseInfo.commontCount+"");
			intent.putExtra("favourCount", courseInfo.favourCount+"");
			intent.putExtra("memberId", courseInfo.memberCoachId);
			intent.putExtra("belongType", "1");
			startActivity(intent);
			break;
		case R.id.text_course_play:
			// The play button always starts at day 0.
			playCourse(0);
			break;
		case R.id.text_course_state:
			// Joined courses ask for confirmation before leaving. Otherwise a join record is
			// created right away.
			if(courseInfo.isJoin==1){
				//弹出对话框
				final Dialog dialog=new Dialog(act,R.style.dialog_view);
				dialog.setContentView(R.layout.dialog_view);
				dialog.show();
				((TextView)dialog.findViewById(R.id.dialog_content)).setText("");
				((TextView)dialog.findViewById(R.id.dialog_title)).setText("退出训练？");
				dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The id comes either from the detail response or from the record that a
						// join in this session stored.
						String courseCompleteId = courseInfo.courseComplete.courseCompleteId;
						deleteCourse(courseCompleteId);
					}
				});
			}else{
				//服务器增加一条加入训练的记录
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					JSONObject json = new JSONObject();
					json.put("courseId", courseInfo.courseId);
					json.put("memberId", userInfo.getMemberId());
					// A new join record starts at completeDay 0.
					json.put("completeDay", 0);
					params.put("data", json.toString());
					String url = "http://www.coursehub.example/app/outface/addCourseComplete.do";
					HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new SKHttpCallback.Build<Map<String,Object>>(this).showDialog().callback(new SKHttpCallback.AbsHttpCallBack<Map<String,Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							if(json.isSuccess()){
								if(json.data != null){
								   boolean isComplete =(Boolean) json.data.get("isComplete");
								   if(isComplete){
									   TrainNewFragment.isRefreshTrain = true;
									   // Local state is set to match the new server record, so the
									   // next tap takes the leave branch with this
									   // courseCompleteId.
									   courseInfo.isJoin=1;
									   courseInfo.courseComplete = new CourseComplete();
									   courseInfo.courseComplete.courseCompleteId = (String) json.data.get("courseCompleteId");
									   text_course_state.setText("退出训练");
								   }
								}
							}
						}
					}).build());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles the member's like on the course and adjusts favourCount and the icon from the
	 * response.
	 */
	private void onClickFavour() { 
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("favourValue", courseInfo.courseId);
			jsonObject.put("memberId",userInfo.getMemberId());
			jsonObject.put("favourType",1);
		} catch (Exception e1) {
		}
		Map<String,Object> params =new HashMap<String,Object>();
		params.put("data", jsonObject.toString());
		// Tapping is disabled while the request runs. The end and error callbacks turn it back on,
		// so repeated taps cannot send overlapping requests.
		aq.id(R.id.imgdingNum).clickable(false);
		// isZan chooses the endpoint. Both requests send the same body.
		if(isZan){
			String url ="http://www.coursehub.example/app/outface/cancelFavour.do";
			HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
				@Override
				public void success(int tag, Result<Map<String, Object>> json) {
					if(json.isSuccess()){
						isZan=false;
						aq.id(R.id.imgdingNum).image(R.drawable.icon_88_50);
					    // The count drops by one. For example, 1 becomes 0, and the label then
					    // shows the text instead of a number.
					    favourCount=favourCount-1;
						aq.id(R.id.dingNum).text(favourCount==0?"赞":favourCount+"");
						
					}
					aq.id(R.id.imgdingNum).clickable(true); 
				}

				@Override
				public void end(int tag) {
					aq.id(R.id.imgdingNum).clickable(true); 
				}

				@Override
				public void error(int tag, String desc) {
					aq.id(R.id.imgdingNum).clickable(true); 
				}
			});
		}else{
			String url ="http://www.coursehub.example/app/outface/memberFavour.do";
			HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
				@Override
				public void success(int tag, Result<Map<String, Object>> json) {
					if(json.isSuccess()){
						isZan=true;
						aq.id(R.id.imgdingNum).image(R.drawable.icon_88_35);
						favourCount=favourCount+1;
						// After a like the count is shown as a number directly, with no zero
						// check.
						aq.id(R.id.dingNum).text(favourCount+"");
					}
				}

				@Override
				public void end(int tag) {
					aq.id(R.id.imgdingNum).clickable(true); 
				}

				@Override
				public void error(int tag, String desc) {
					aq.id(R.id.imgdingNum).clickable(true); 
				}
			});
		}
	
	}
	/**
	 * Opens a bottom menu whose collect item toggles the collect state. The share item is hidden
	 * and the quit item just closes the menu.
	 */
	private void popSelect(View v) {
		 View pop_photo_view = LayoutInflater.from(act).inflate(R.layout.pop_select, null);
		 TextView read_collect = (TextView) pop_photo_view.findViewById(R.id.read_collect);
		 // The label comes from Iscollect, set by ajaxIscollectCourse or by earlier taps.
		 if(Iscollect){
			 read_collect.setText("取消收藏");
		 }else{
		     read_collect.setText("收藏"); 
		 }
		LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popPhoto=new PopupWindow(pop_photo_view);
		// The popup takes the layout constants: MATCH_PARENT width and WRAP_CONTENT height. The
		// margins set on lp have no effect on the popup.
		popPhoto.setHeight(lp.height);
		popPhoto.setWidth(lp.width);
		// A background drawable lets outside touches dismiss the popup.
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setFocusable(true);
		// Restores full window alpha on any dismissal. This pairs with the 0.5 dim applied before
		// the popup is shown.
		popPhoto .setOnDismissListener(new PopupWindow.OnDismissListener() {
		    @Override
		    public void onDismiss() {
		        windowParams.alpha=1f;
		        window.setAttributes(windowParams);
		    }
		});
		if(popPhoto.isShowing())
		{
			popPhoto.dismiss();
		}
		else 
		{
			windowParams.alpha=.5f;
			window.setAttributes(windowParams);
			popPhoto.showAtLocation(v,Gravity.TOP|Gravity.LEFT, 0, screenHeight-popPhoto.getHeight());
		}
		pop_photo_view.findViewById(R.id.read_share).setVisibility(View.GONE);
		pop_photo_view.findViewById(R.id.read_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				// The flag flips as soon as the item is tapped. The response only decides whether
				// the icon toast appears.
				if(Iscollect){
					Iscollect=false;
					JSONObject obj=new JSONObject();
					try {
						obj.put("memberId", memberId);
						obj.put("collectType", 1);
						obj.put("collectValue", courseId);
						// Sends the coach id from courseInfo. The add branch sends belongId, which
						// ajaxDetail copied from the same field.
						obj.put("belongId", courseInfo.memberCoachId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> params=new HashMap<String, Object>();
					params.put("data", obj.toString());
					String url="http://www.coursehub.example/app/outface/cancelCollect.do";
					HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							
							if(json.isSuccess()){
								Toast toast=new Toast(act);
								toast.setGravity(Gravity.CENTER, 0, 0);
								ImageView img=new ImageView(act);
								img.setImageResource(R.drawable.uncollected_icon);
								toast.setView(img);
								toast.show();
							}
						}
					});
				}else{
					Iscollect=true;
					JSONObject obj=new JSONObject();
					try {
						obj.put("memberId", memberId);
						obj.put("collectValue", courseId);
						obj.put("collectType", 1);
						obj.put("belongId", belongId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> params=new HashMap<String, Object>();
					params.put("data", obj.toString());
					String url="http://www.coursehub.example/app/outface/addCollect.do";
					HttpUtil.postMap(0, url, params, new TypeToken<Result<Map<String,Object>>>(){}.getType(), new HttpCallBack<Map<String,Object>>() {
						@Override
						public void success(int tag, Result<Map<String, Object>> json) {
							if(json.isSuccess()){
								Toast toast=new Toast(act);
								toast.setGravity(Gravity.CENTER, 0, 0);
								ImageView img=new ImageView(act);
								img.setImageResource(R.drawable.collected_icon);
								toast.setView(img);
								toast.show();
							}
						}
					});
				}
				
			}
		});
		// Closing through this item also triggers the dismiss listener, which undims the window.
		pop_photo_view.findViewById(R.id.quite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
			}
		});
	
	}
	
	
	/**
	 * 退出训练
	 * @param courseCompleteId
	 */
	private void deleteCourse(String courseCompleteId){
		// On success the course is marked as not joined and the label switches back to join. On
		// failure the server's desc is shown as a toast.
		JSONObject obj = new JSONObject();
		try {
			obj.put("courseCompleteId", courseCompleteId);
			Map<String,Object> maps=new HashMap<String, Object>();
			maps.put("data", obj.toString());
			String url = "http://www.coursehub.example/app/outface/deleteCourseComplete.do";
			HttpUtil.postMap(0,  url, maps, new TypeToken<Result<DeleteCourseResult>>(){}.getType(), new SKHttpCallback.Build<DeleteCourseResult>(this).showDialog().callback(new SKHttpCallback.AbsHttpCallBack<DeleteCourseResult>() {
				@Override
				public void success(int tag, Result<DeleteCourseResult> json) {
					if(json.isSuccess()){
						TrainNewFragment.isRefreshTrain = true;
						courseInfo.isJoin=0;
						text_course_state.setText("加入训练");
					}else{
						ToastTool.showShortMsg(act, ""+json.desc);
					}
				}
			}).build());
		} catch (Exception e) {
			// Any failure while building or sending the request is only printed.
			e.printStackTrace();
		}
		
	}

}
