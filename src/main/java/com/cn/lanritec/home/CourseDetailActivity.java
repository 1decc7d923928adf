/*
 * Shows one training course's detail screen and lets the user act on it: play a day, open an
 * action's video, join or leave the training, follow the coach, like, comment and collect. Loading
 * is a strict chain run through a Handler: the read request triggers the loading dialog and the
 * detail request, which triggers the follow-state request, then the like-state request, and only
 * then initView builds the screen. initView must run last because it reads courseInfo, the parsed
 * group lists and the isAttention/isZan flags set by the earlier steps. Each button later posts
 * its own request and updates the shared flags and counters when it succeeds.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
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
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.CourseRead;
import com.cn.lanritec.entity.DeleteCourseResult;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKHttpCallback;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageLoaderUt.Process;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.CustomExpandableListView;
import com.cn.lanritec.view.FixedHeightListView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one course, identified by the "courseId" intent extra; it also listens for clicks
 * on its own header, counters and buttons.
 */
public class CourseDetailActivity extends BaseActivity implements OnClickListener {
	private CourseInfo courseInfo;
	/**
	 * Day groups from the detail response; aList below runs parallel to it, so aList.get(i) holds
	 * the actions of gropList.get(i).
	 */
	private ArrayList<CourseActionList> gropList = new ArrayList<CourseActionList>();
	private List<ArrayList<CourseAction>> aList = new ArrayList<ArrayList<CourseAction>>();
	/**
	 * People who read the course; initView shows the first five of them as small avatars.
	 */
	private List<CourseRead> readList = new ArrayList<CourseRead>();
	/**
	 * Set from the server and flipped by the follow button; it chooses between the follow and
	 * unfollow requests on the next tap.
	 */
	private boolean isAttention;
	/**
	 * Like state; onClickFavour reads it to choose between the like and cancel-like requests.
	 */
	private boolean isZan;
	private MyExpandableListAdapter2 adapter2;
	/**
	 * Completed days, with courseDays the total; when currentDays < courseDays the current day
	 * index is currentDays (zero-based), otherwise the last day, courseDays - 1.
	 */
	private int currentDays;
	private int courseDays;
	/**
	 * Group index the user last tapped in the day list, or -1 if none; the play button uses it to
	 * pick the day to start.
	 */
	private int position = -1;
	private CustomExpandableListView expandableListView2;
	private FixedHeightListView actionListview;
	private String courseId;
	private Window window;
	private WindowManager.LayoutParams p_lp;
	/**
	 * Collect state; it sets the label of the collect entry in the popup menu and chooses the add
	 * or cancel request.
	 */
	private boolean Iscollect;
	private String belongId, memberId;
	private int favourCount;
	private TextView text_course_play, text_course_state;
	private LinearLayout reset_ll;
	protected UserInfo userInfo = UserInfo.getUserInfo();
	private AQuery aq;
	private  int screenHeight;

	/**
	 * Runs the loading chain in order: 0 opens the dialog and loads detail, 1 loads follow state,
	 * 2 loads like state, 3 closes the dialog and builds the screen. Each step is sent only from
	 * the previous step's callback, so the order can't be skipped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
				ajaxDetail();
				break;
			case 1:
				ajaxAttention();
				break;
			case 2:
				ajaxFavour();
				break;
			// Last step of the chain; by now courseInfo and both state flags are set, which
			// initView relies on.
			case 3:
				DialogView.dismiss();
				initView();
				break;
			}
		};
	};

	/**
	 * Reads the course id and member id, keeps the window and its attributes for dimming behind
	 * the popup menu, sets up the header, and starts the read and collect-state requests. The rest
	 * of the screen waits for the Handler chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);

		aq = AQuery.get(act);
		memberId = userInfo.getMemberId();
		courseId = getIntent().getStringExtra("courseId");

		screenHeight = new ScreenInfo(act).getHeight();
		window = act.getWindow();

		// p_lp is changed in place later: popSelect sets its alpha to 0.5 to dim the page and the
		// popup's dismiss listener restores 1.
		p_lp = window.getAttributes();

		ImageView iv_left1 = (ImageView) findViewById(R.id.left1);
		iv_left1.setImageResource(R.drawable.arrow_back);
		iv_left1.setVisibility(View.VISIBLE);
		iv_left1.setOnClickListener(this);
		aq.id(R.id.middle_title).text("课程详情");
		reset_ll = (LinearLayout) findViewById(R.id.reset_ll);
		findViewById(R.id.reset_load).setOnClickListener(this);
		// Starts the chain: a successful read leads to handler message 0.
		ajaxRead();
		ajaxIscollectCourse();
	}

	/**
	 * Opens the video player for one zero-based day of the course, passing the course id, coach id
	 * and head image.
	 */
	protected void playCourse(int dayPostion) {
		Intent intent = new Intent(act, VideoPlayerActivity.class);
		intent.putExtra("courseId", courseInfo.courseId);
		intent.putExtra("headImageUrl", courseInfo.head);
		intent.putExtra("coachID", courseInfo.memberCoachId);
		intent.putExtra("mDay", dayPostion);
		startActivity(intent);
	}

	/**
	 * Asks the server whether this member has collected the course (type 1) and stores the answer
	 * in Iscollect. It runs on its own, apart from the loading chain, so the collect label can be
	 * ready before or after initView.
	 */
	protected void ajaxIscollectCourse() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberId", userInfo.getMemberId());
			obj.put("collectValue", courseId);
			obj.put("type", 1);
		} catch (Exception e) {
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0,
				"http://www.fitapp.example/fitapp/outface/collectArticle.do", params,
				new TypeToken<Result<Map<String, Object>>>() {
				}.getType(), new HttpCallBack<Map<String, Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
				if (json.isSuccess() && json.data != null) {

					Boolean res = (Boolean) json.data.get("isSuccess");
					// The "isSuccess" value in data is the collected flag here, not the request
					// status, which was already checked by json.isSuccess().
					if(res){
						Iscollect = true;
					}else{
						Iscollect = false;
					}
					
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the activity goes away while the chain is still running.
		DialogView.dismiss();
	}

	/**
	 * Records that this member opened the course. On success it hides the reload bar and starts
	 * the detail step; on error code "01" it shows the reload bar, whose button reruns this
	 * request and the collect check.
	 */
	private void ajaxRead() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("courseId", courseId);
			obj.put("memberId", userInfo.getMemberId());
		} catch (Exception e) {
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0,
				"http://www.fitapp.example/fitapp/outface/courseRead.do", params,
				new TypeToken<Result<Map<String, Object>>>() {
				}.getType(), new HttpCallBack<Map<String, Object>>() {

					@Override
					public void error(int tag, String desc) {
						if ("01".equals(desc)) {
							reset_ll.setVisibility(View.VISIBLE);
							Log.i("TAG", "连接超时");
						} else if ("02".equals(desc)) {
							Log.i("TAG", "网络异常");
						}
					}

					@Override
					public void success(int tag, Result<Map<String, Object>> json) {
						reset_ll.setVisibility(View.GONE);
						// Message 0 opens the loading dialog and calls ajaxDetail.
						handler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Loads the full course, fills gropList, aList and readList, and moves the chain to the follow
	 * step. If the server reports failure the dialog is dismissed and the chain stops, so initView
	 * never runs.
	 */
	protected void ajaxDetail() {
		try {
			JSONObject params = new JSONObject();
			params.put("memberId", userInfo.getMemberId());
			params.put("courseId", courseId);
			HttpUtil.postTaskJson(0,
					"http://www.fitapp.example/fitapp/restful/course/courseDetail",
					params, new TypeToken<TaskResult<CourseInfo>>() {
					}.getType(), new TaskHttpCallBack<CourseInfo>() {
				public void success(int tag, TaskResult<CourseInfo> json) {
					if (json.isSuccess()) {
						courseInfo = json.body;
						belongId = courseInfo.memberCoachId;
						ArrayList<CourseActionList> ja = courseInfo.allActionList;
						if (ja != null && !ja.isEmpty()) {

							gropList.addAll(ja);
							for (CourseActionList courseActionList : ja) {
								ArrayList<CourseAction> courseList = courseActionList.actionList;
								// A group with no actions still gets an empty list so the indexes
								// of aList and gropList stay aligned for the child click handler.
								if (courseList == null) {
									courseList = new ArrayList<CourseAction>();
								}
								aList.add(courseList);
							}
						}
						ArrayList<CourseRead> reads = courseInfo.readList;
						if (reads != null && !reads.isEmpty()) {
							readList.addAll(reads);
						}
						// Message 1 loads the follow state; nothing else is shown until the chain
						// reaches message 3.
						handler.sendEmptyMessage(1);
					} else {
						DialogView.dismiss();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the visible screen from courseInfo: banner, coach header, day progress, stats,
	 * counters, the action list or day list, and reader avatars. Listeners are attached here and
	 * not in onCreate because several of them read courseInfo, which is null until the detail step
	 * ends.
	 */
	private void initView() {
		findViewById(R.id.right1).setOnClickListener(this);
		findViewById(R.id.btAttention).setOnClickListener(this);
		findViewById(R.id.img).setOnClickListener(this);
		findViewById(R.id.linear_imgdingNum).setOnClickListener(this);
		findViewById(R.id.linear_imgtalkNum).setOnClickListener(this);

		View view = findViewById(R.id.rel_img);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Moving focus to the top view makes the screen open at the header instead of scrolling to
		// the list.
		view.requestFocus();

		ImageView img = (ImageView) findViewById(R.id.videobg);
		// The banner height is width * 23 / 60 in integer math, for example a width of 1080 gives
		// 414 pixels.
		int width = MApplication.screenInfo.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				width * 23 / 60);
		img.setLayoutParams(params);
		ImageLoaderUt.displayImage(true, img, courseInfo.courseImage, "",
				R.drawable.bg_def_course);

		String headurl = courseInfo.head;
		ImageLoaderUt.displayImage(true, (ImageView) findViewById(R.id.img),
				headurl + "%3F190", headurl, R.drawable.icon_def_head);

		// 课程已经完成天数
		currentDays = courseInfo.courseCompleteDays;
		// 课程总天数
		courseDays = courseInfo.courseDays;

		text_course_play = (TextView) findViewById(R.id.text_course_play);
		text_course_state = (TextView) findViewById(R.id.text_course_state);

		findViewById(R.id.ll_course_function).setVisibility(View.VISIBLE);
		if (MApplication.userType != 1) {
			// Users whose type is not 1 see the day label and the join or leave button; type 1
			// gets neither. The label shows the day in progress, for example 3 of 7 days completed
			// gives "4/7天", and a finished course stays at "7/7天".
			if (currentDays >= courseDays) {
				((TextView) findViewById(R.id.days)).setText(currentDays + "/"
						+ courseInfo.courseDays + "天");
			} else {
				((TextView) findViewById(R.id.days)).setText((currentDays + 1) + "/"
						+ courseInfo.courseDays + "天");
			}
			text_course_state.setOnClickListener(this);
			if (courseInfo.isJoin == 1) {
				text_course_state.setText("退出训练");
			} else {
				text_course_state.setText("加入训练");
			}
		} else {
			findViewById(R.id.rel_jindu).setVisibility(View.GONE);
			text_course_state.setVisibility(View.GONE);
		}

		text_course_play.setOnClickListener(this);

		ImageView progressBg = (ImageView) findViewById(R.id.progressbar_bg);
		ImageView progress = (ImageView) findViewById(R.id.progressbar);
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
		tv_action_numbers.setText(courseInfo.actionNums + "");

		int pw = progressBg.getWidth();
		// The casts to double keep the ratio from being cut to 0 by integer division. For example
		// 3 of 7 days on a 700-pixel background gives 300 pixels of bar.
		double width_2 = ((double) currentDays / (double) courseDays) * pw;
		RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(
				(int) width_2, progressBg.getHeight());
		progress.setLayoutParams(params_2);

		// Integer division by 1000 drops the remainder before formatting, for example 90500
		// becomes 90.
		tv_time_numbers.setText(DateTool.second2StandardTime(courseInfo.courseLong / 1000));
		tv_person_numbers.setText(courseInfo.courseTrain + "");

		favourCount = courseInfo.favourCount;
		String commontCount = courseInfo.commontCount + "";
		// A zero count shows the word label instead of the number; comments work the same way
		// below.
		aq.id(R.id.dingNum).text(favourCount == 0 ? "赞" : favourCount + "");
		if (commontCount.equals("0")) {
			aq.id(R.id.talkNum).text("评论");
		} else {
			aq.id(R.id.talkNum).text(commontCount);
		}

		actionListview = (FixedHeightListView) findViewById(R.id.action_listview);
		expandableListView2 = (CustomExpandableListView) findViewById(R.id.elist);

		// A course with one group is shown as a flat list of its actions, with the progress row
		// and day list hidden; more groups use the expandable day list.
		if (gropList.size() == 1) {
			findViewById(R.id.rel_jindu).setVisibility(View.GONE);
			expandableListView2.setVisibility(View.GONE);
			ActionListAdapter actionsAdapter = new ActionListAdapter(this, aList);
			actionListview.setAdapter(actionsAdapter);

			// 点击哪一个Item的监听
			actionListview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent intent = new Intent(act, PlayerActivity.class);
					// The flat list only exists when there is exactly one group, so group 0 holds
					// every item.
					CourseAction action = aList.get(0).get(position);
					intent.putExtra("videoUrl", action.actionUrl);
					intent.putExtra("imgUrl", action.actionImg);
					startActivity(intent);
				}

			});
		} else {
			actionListview.setVisibility(View.GONE);
			// The adapter gets the current day index, the same value the day label and play button
			// use; type 1 always gets 0.
			if (MApplication.userType != 1) {
				if (currentDays >= courseDays) {
					adapter2 = new MyExpandableListAdapter2(gropList, aList, act,
							currentDays - 1);
				} else {
					adapter2 = new MyExpandableListAdapter2(gropList, aList, act,
							currentDays);
				}

			} else {
				adapter2 = new MyExpandableListAdapter2(gropList, aList, act, 0);
			}

			expandableListView2.setAdapter(adapter2);
			expandableListView2.setDivider(null);
			if (gropList.size() == 1) {
				findViewById(R.id.rel_jindu).setVisibility(View.GONE);
				expandableListView2.expandGroup(0);
			} else if (MApplication.userType == 1) {
				expandableListView2.expandGroup(0);
				expandableListView2.setOnGroupExpandListener(new OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						int j = adapter2.getGroupCount();

						for (int i = 0; i < j; i++) {
							if (i != groupPosition) {
								expandableListView2.collapseGroup(i);
							}
						}
					}
				});
			} else {
				// Other users start with the day in progress expanded, for example 3 of 7
				// completed expands group 3.
				if (currentDays >= courseDays) {
					expandableListView2.expandGroup(currentDays - 1);
				} else {
					expandableListView2.expandGroup(currentDays);
				}
			}
			// 设置金点不显示
			expandableListView2.setGroupIndicator(null);
			expandableListView2.setCacheColorHint(0);

			// 返回 true 时该组不展开
			expandableListView2
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView arg0, View arg1,
													int arg2, long arg3) {
							Log.i("TAG", "onGroupClick_arg2:" + arg2);
							// For users whose type is not 1 on an unfinished course, days after
							// the current one are locked. Returning true stops the expand and
							// leaves position unchanged, for example with currentDays 3 groups 0
							// to 3 open and group 4 does not.
							if (MApplication.userType != 1) {
								if (currentDays >= courseDays) {
									position = arg2;
								} else {
									if (arg2 > currentDays) {
										return true;
									} else {
										position = arg2;
									}
								}
							} else {
								position = arg2;
							}
							// Tells the adapter which group was picked, then returning false lets
							// the list expand it normally.
							adapter2.setBackgroup(arg2);
							return false;
						}
					});

			// 返回的是第几组 跟第几孩子。
			expandableListView2
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView arg0, View arg1,
													int arg2, int arg3, long arg4) {
							Intent intent = new Intent(act, PlayerActivity.class);
							// arg2 is the group and arg3 the child, which index aList the same way
							// as gropList.
							CourseAction action = aList.get(arg2).get(arg3);
							intent.putExtra("videoUrl", action.actionUrl);
							intent.putExtra("imgUrl", action.actionImg);
							startActivity(intent);
							return false;
						}
					});

		}

		// The views are added from img5 down to img1, so the first reader fills img5.
		ArrayList<ImageView> readIvs = new ArrayList<ImageView>();
		readIvs.add((ImageView) findViewById(R.id.img5));
		readIvs.add((ImageView) findViewById(R.id.img4));
		readIvs.add((ImageView) findViewById(R.id.img3));
		readIvs.add((ImageView) findViewById(R.id.img2));
		readIvs.add((ImageView) findViewById(R.id.img1));
		int readListSize = readList.size();
		// Shows at most five readers and fewer when the list is shorter; an empty list leaves all
		// five views unchanged.
		int indexMax = Math.min(5, readListSize);
		for (int j = 0; j < indexMax; j++) {
			final String head2 = readList.get(j).head;
			final ImageView iv_head = readIvs.get(j);
			ImageLoaderUt
					.displayImage(true, iv_head, head2, "", R.drawable.icon_def_head,
							new Process() {
								@Override
								public void process(String imageUri, View view,
													Bitmap loadedImage) {
									// Each loaded avatar is scaled to 50 by 50 before it is set on
									// the view.
									if (loadedImage != null) {
										((ImageView) view).setImageBitmap(ImageTool
												.zoomBitmap(loadedImage, 50, 50));
									}
								}
							});
		}
	}

	// 关注状态
	protected void ajaxAttention() {
		// Asks whether this member follows the course's coach and shows the followed icon if so.
		// It is the second step of the chain.
		JSONObject obj = new JSONObject();
		try {
			String memberCoachId = this.courseInfo.memberCoachId;
			obj.put("memberAttenId", memberCoachId);
			obj.put("memberId", userInfo.getMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0,
				"http://www.fitapp.example/fitapp/outface/memberAttention.do", params,
				new TypeToken<Result<Map<String, Object>>>() {
				}.getType(), new HttpCallBack<Map<String, Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
				if (json.isSuccess()) {
					boolean memberAttention = (Boolean) json.data.get("memberAttention");
					if (memberAttention) {
						isAttention = true;
						((ImageView) findViewById(R.id.btAttention))
								.setBackgroundResource(R.drawable.focused_small_icon);
					} else {
						isAttention = false;
					}
				}
				// Sent whether or not the request succeeded, so the chain still reaches initView
				// when the follow state can't be read.
				handler.sendEmptyMessage(2);
			}
		});
	}

	// 赞
	protected void ajaxFavour() {
		// Asks whether this member has liked the course (type "1"), setting isZan and the liked
		// icon. It is the third step of the chain.
		JSONObject obj = new JSONObject();
		try {
			obj.put("favourValue", courseInfo.courseId);
			obj.put("type", "1");
			obj.put("memberId", userInfo.getMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0,
				"http://www.fitapp.example/fitapp/outface/favourMember.do", params,
				new TypeToken<Result<Map<String, Object>>>() {
				}.getType(), new HttpCallBack<Map<String, Object>>() {
			public void success(int tag, Result<Map<String, Object>> json) {
				if (json != null && json.isSuccess()) {
					Boolean isSuccess = (Boolean) json.data.get("isSuccess");
					if (isSuccess) {
						isZan = true;
						((ImageView) findViewById(R.id.imgdingNum))
								.setImageResource(R.drawable.icon_88_35);

					} else {
						isZan = false;
					}

				}
				// Sent on success or failure of the like check, so the screen is always built
				// after this callback.
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Handles every button on the screen; several cases read courseInfo, so they assume initView
	 * has already run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			Intent intent = new Intent(act, DongTaiActivity.class);
			intent.putExtra("memberId", courseInfo.memberCoachId);
			intent.putExtra("userType", "1");
			startActivity(intent);
			break;
		case R.id.left1:
			finish();
			break;
		case R.id.right1:
			popSelect(v);
			break;
		case R.id.btAttention:
			final JSONObject obj = new JSONObject();
			// Both follow and unfollow post to the same endpoint, and the "type" field picks the
			// action: 1 after a confirm dialog to unfollow, 0 at once to follow.
			if (isAttention) {
				final Dialog dialog = new Dialog(act, R.style.dialog_view);
				dialog.setContentView(R.layout.dialog_view);
				dialog.show();
				TextView tv_title = ((TextView) dialog.findViewById(R.id.dialog_title));
				tv_title.setText("取消确定");

				final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
				btn_ok.setText("确定");
				((TextView) dialog.findViewById(R.id.dialog_content)).setText("是否取消关注？");
				dialog.findViewById(R.id.btn_cancle).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				btn_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						try {
							// The JSON object is filled only when the user confirms, so cancelling
							// the dialog sends nothing.
							obj.put("type", 1);
							String memberCoachId = courseInfo.memberCoachId;
							obj.put("memberId", userInfo.getMemberId());
							obj.put("memberAttenId", memberCoachId);
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("data", obj.toString());
							HttpUtil.postMap(0,
									"http://www.fitapp.example/fitapp/outface/attention.do",
									params, new TypeToken<Result<Map<String, Object>>>() {
									}.getType(),
									new HttpCallBack<Map<String, Object>>() {
										@Override
										public void success(int tag,
															Result<Map<String, Object>> json) {
											try {
												if (json.isSuccess()) {
													((ImageView) findViewById(R.id.btAttention))
															.setBackgroundResource(R.drawable.focus_small_icon);
													isAttention = false;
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

			} else {
				try {
					String memberCoachId = courseInfo.memberCoachId;
					obj.put("memberId", userInfo.getMemberId());
					obj.put("memberAttenId", memberCoachId);
					obj.put("type", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("data", obj.toString());
				HttpUtil.postMap(0,
						"http://www.fitapp.example/fitapp/outface/attention.do", params,
						new TypeToken<Result<Map<String, Object>>>() {
						}.getType(), new HttpCallBack<Map<String, Object>>() {
					@Override
					public void success(int tag, Result<Map<String, Object>> json) {
						try {
							if (json.isSuccess()) {
								((ImageView) findViewById(R.id.btAttention))
										.setBackgroundResource(R.drawable.focused_small_icon);
								isAttention = true;
							} else {
								// Any failed follow request shows this message, which tells the
								// user they can't follow themselves.
								ToastTool.showShortMsg(act, "不能关注自己");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			break;
		// 点赞
		case R.id.linear_imgdingNum:
			onClickFavour();
			break;
		case R.id.linear_imgtalkNum:
			Intent intent2 = new Intent(act, KeChengPingLunActivity2.class);
			intent2.putExtra("circleId", courseInfo.courseId);
			intent2.putExtra("commentCount", courseInfo.commontCount + "");
			intent2.putExtra("favourCount", courseInfo.favourCount + "");
			intent2.putExtra("memberId", courseInfo.memberCoachId);
			intent2.putExtra("belongType", "1");
			startActivity(intent2);
			break;
		case R.id.text_course_play:
			// Picks the day to play. With no group tapped it uses the current day index, for
			// example 3 of 7 completed plays day 3 and a finished course plays day 6. A tapped
			// group is used as is, except that an index at or past courseDays is lowered by one.
			if (MApplication.userType != 1) {
				if (position == -1) {
					if (currentDays >= courseDays) {
						playCourse(currentDays - 1);
					} else {
						playCourse(currentDays);
					}
				} else if (position >= courseDays) {
					playCourse(position - 1);
				} else {
					playCourse(position);
				}
			} else {
				// Type 1 users play the tapped day, or day 0 if none was tapped.
				playCourse(position == -1 ? 0 : position);
			}
			break;
		case R.id.text_course_state:
			// isJoin 1 means the member is in the training, so the button leaves it after a
			// confirm; otherwise it joins it.
			if (courseInfo.isJoin == 1) {
				final Dialog dialog = new Dialog(act, R.style.dialog_view);
				dialog.setContentView(R.layout.dialog_view);
				dialog.show();
				((TextView) dialog.findViewById(R.id.dialog_content)).setText("");
				((TextView) dialog.findViewById(R.id.dialog_title)).setText("退出训练？");
				dialog.findViewById(R.id.btn_cancle).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
				dialog.findViewById(R.id.btn_ok).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Leaving needs the id of this member's course progress record,
								// taken from courseInfo.
								String courseCompleteId = courseInfo.courseComplete.courseCompleteId;
								deleteCourse(courseCompleteId);
							}
						});
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				try {
					JSONObject json = new JSONObject();
					json.put("courseId", courseInfo.courseId);
					json.put("memberId", userInfo.getMemberId());
					// Joining starts the progress record at day 0.
					json.put("completeDay", 0);
					params.put("data", json.toString());
					HttpUtil.postMap(
							0,
							"http://www.fitapp.example/fitapp/outface/addCourseComplete.do",
							params,
							new TypeToken<Result<Map<String, Object>>>() {
							}.getType(),
							new SKHttpCallback.Build<Map<String, Object>>(this)
									.showDialog()
									.callback(
											new SKHttpCallback.AbsHttpCallBack<Map<String, Object>>() {
												@Override
												public void success(
														int tag,
														Result<Map<String, Object>> json) {
													if (json.isSuccess()
															&& json.data != null) {
														boolean isComplete = (Boolean) json.data
																.get("isComplete");
														// After a successful join the training list is
														// flagged to refresh, an event named "find" is
														// posted on EventBus, and this screen closes.
														if (isComplete) {
															TrainNewFragment.isRefreshTrain = true;
															EventBus.getDefault().post(new PushEvent("find"));
															finish();
														}
													}
												}
											}).build());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Retries both startup requests after a failed read, which restarts the loading chain.
		case R.id.reset_load:
			ajaxRead();
			ajaxIscollectCourse();
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes this member's progress record for the course, which leaves the training. On success
	 * it flags the training list to refresh and closes the screen; otherwise it shows the server's
	 * desc text.
	 */
	private void deleteCourse(String courseCompleteId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("courseCompleteId", courseCompleteId);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());
			HttpUtil.postMap(0,"http://www.fitapp.example/fitapp/outface/deleteCourseComplete.do", params,
									new TypeToken<Result<DeleteCourseResult>>() {
									}.getType(),
									new SKHttpCallback.Build<DeleteCourseResult>(this)
											.showDialog()
											.callback(
													new SKHttpCallback.AbsHttpCallBack<DeleteCourseResult>() {
														@Override
														public void success(
																int tag,
																Result<DeleteCourseResult> json) {
															DeleteCourseResult data = json.data;
															if (json.isSuccess()
																	&& data != null && data.deleteCourseComplete) {
																TrainNewFragment.isRefreshTrain = true;
																finish();
															} else {
																ToastTool.showShortMsg(act, json.desc+"");
															}
														}
													}).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Toggles the like on the course with a request chosen by isZan, then updates the icon and the
	 * shown count only when the server reports success.
	 */
	private void onClickFavour() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("favourValue", courseInfo.courseId);
			jsonObject.put("memberId", userInfo.getMemberId());
			jsonObject.put("favourType", 1);
		} catch (Exception e) {
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", jsonObject.toString());
		// The like button is disabled while a request is in flight so a second tap can't send a
		// duplicate; every callback enables it again.
		aq.id(R.id.imgdingNum).clickable(false);

		// Cancelling lowers favourCount by one and shows the word label again at 0, for example 1
		// becomes "赞"; liking raises it, for example 0 becomes "1".
		if (isZan) {
			HttpUtil.postMap(0,
					"http://www.fitapp.example/fitapp/outface/cancelFavour.do",
					params, new TypeToken<Result<Map<String, Object>>>() {
					}.getType(), new HttpCallBack<Map<String, Object>>() {
				@Override
				public void success(int tag, Result<Map<String, Object>> json) {
					if (json.isSuccess()) {
						isZan = false;
						aq.id(R.id.imgdingNum).image(R.drawable.icon_88_50);
						favourCount -= 1;
						aq.id(R.id.dingNum).text(
								favourCount == 0 ? "赞" : favourCount + "");
					}
					aq.id(R.id.imgdingNum).clickable(true);
				}

				@Override
				public void error(int tag, String desc) {
					aq.id(R.id.imgdingNum).clickable(true);
				}

				@Override
				public void end(int tag) {
					aq.id(R.id.imgdingNum).clickable(true);
				}
			});
		} else {
			HttpUtil.postMap(0,
					"http://www.fitapp.example/fitapp/outface/memberFavour.do",
					params, new TypeToken<Result<Map<String, Object>>>() {
					}.getType(), new HttpCallBack<Map<String, Object>>() {
				@Override
				public void success(int tag, Result<Map<String, Object>> json) {
					if (json.isSuccess()) {
						isZan = true;
						aq.id(R.id.imgdingNum).image(R.drawable.icon_88_35);
						favourCount += 1;
						aq.id(R.id.dingNum).text(favourCount + "");
					}
				}

				@Override
				public void error(int tag, String desc) {
					aq.id(R.id.imgdingNum).clickable(true);
				}

				@Override
				public void end(int tag) {
					aq.id(R.id.imgdingNum).clickable(true);
				}
			});
		}
	}

	/**
	 * Shows the bottom menu with the collect entry and a close entry, dimming the page behind it.
	 * The share entry is hidden.
	 */
	private void popSelect(View v) {
		View pop_photo_view = LayoutInflater.from(act).inflate(R.layout.pop_select,
				null);
		TextView read_collect = (TextView) pop_photo_view
				.findViewById(R.id.read_collect);
		// The label follows Iscollect, which was set by ajaxIscollectCourse or the last tap on
		// this entry.
		if (Iscollect) {
			read_collect.setText("取消收藏");
		} else {
			read_collect.setText("收藏");
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
		popPhoto.setHeight(lp.height);
		popPhoto.setWidth(lp.width);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// or the back key close the popup, which then restores the page alpha.
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setFocusable(true);
		popPhoto.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				p_lp.alpha = 1f;
				window.setAttributes(p_lp);
			}
		});
		if (popPhoto.isShowing()) {
			popPhoto.dismiss();
		} else {
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			// The popup is placed from the top-left of the screen, with a y offset of screenHeight
			// minus the popup's configured height.
			popPhoto.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0,
					screenHeight - popPhoto.getHeight() );
		}
		// 分享按钮
		pop_photo_view.findViewById(R.id.read_share).setVisibility(View.GONE);
		read_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPhoto.dismiss();
				// Iscollect is flipped before the request is sent, so the next menu label shows
				// the new state even if the request fails; a success shows an icon toast.
				if (Iscollect) {
					Iscollect = false;
					JSONObject obj2 = new JSONObject();
					try {
						obj2.put("memberId", memberId);
						obj2.put("collectType", 1);
						obj2.put("collectValue", courseId);
						obj2.put("belongId", courseInfo.memberCoachId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("data", obj2.toString());
					HttpUtil.postMap(
							0,
							"http://www.fitapp.example/fitapp/outface/cancelCollect.do",
							params,
							new TypeToken<Result<Map<String, Object>>>() {
							}.getType(),
							new HttpCallBack<Map<String, Object>>() {
								@Override
								public void success(int tag,
										Result<Map<String, Object>> json) {
									if (json.isSuccess()) {
										Toast toast = new Toast(act);
										toast.setGravity(Gravity.CENTER, 0, 0);
										ImageView img = new ImageView(act);
										img.setImageResource(R.drawable.uncollected_icon);
										toast.setView(img);
										toast.show();
									}
								}
							});
				} else {
					Iscollect = true;
					JSONObject obj = new JSONObject();
					try {
						obj.put("memberId", memberId);
						obj.put("collectValue", courseId);
						obj.put("collectType", 1);
						// belongId was set to the coach id in ajaxDetail, the same value the
						// cancel request reads straight from courseInfo.
						obj.put("belongId", belongId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("data", obj.toString());
					HttpUtil.postMap(0,
							"http://www.fitapp.example/fitapp/outface/addCollect.do",
							params, new TypeToken<Result<Map<String, Object>>>() {
							}.getType(),
							new HttpCallBack<Map<String, Object>>() {
								@Override
								public void success(int tag,
										Result<Map<String, Object>> json) {
									if (json.isSuccess()) {
										Toast toast = new Toast(act);
										toast.setGravity(Gravity.CENTER, 0, 0);
										ImageView img = new ImageView(act);
										img.setImageResource(R.drawable.collected_icon);
										toast.setView(img);
										toast.show();
									}
								}
							});
				}
			}
		});
		pop_photo_view.findViewById(R.id.quite).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
					}
				});
	}
}
