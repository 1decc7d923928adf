/*
 * Collects a course title, machine choice and visibility, then saves a course built from the day
 * list passed in the "courseDays" intent extra. onCreate loads the days, sets up the views and
 * sends message 2 to the handler, which fetches the machine list into qixieList. initData then
 * fills openList with two fixed options. Each picker opens a list dialog through createDialog, and
 * an item tap stores courseMachineId or courseOpen. The header button validates the input,
 * assembles nested JSON and posts it. httpCallBack shows a reward dialog when the server reports
 * one, then finishes CreateCourseActivity and this activity.
 */
package com.cn.lanritec.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CommonLabelAdapter;
import com.cn.lanritec.adapter.KechengQixieAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.ActionSaveInfo;
import com.cn.lanritec.entity.CommonLabelInfo;
import com.cn.lanritec.entity.CourseSaveInfo;
import com.cn.lanritec.entity.MachineList;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMachine;
import com.cn.lanritec.entity.TaskEntity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交 修改课程界面
 */
public class KechengAddActivity2 extends BaseActivity implements View.OnClickListener {
	public static final int TO_CAMERA = 1000;
	public static final int to_XIANGCE = 1001;
	public static final int to_CAIJIAN = 1002;
	private ImageView left_back_img;
	private TextView headRight_complete_text;
	private EditText title_edit;
	private TextView qixie_text;
	private TextView gongkai_text;
	private List<MachineList> qixieList = new ArrayList<MachineList>();
	private File imgFile;
	private List<CommonLabelInfo> openList = new ArrayList<CommonLabelInfo>();
	Dialog dialog;
	private Dialog dg;
	private ArrayList<CourseSaveInfo> courseSaveList = new ArrayList<CourseSaveInfo>();
	private String courseOpen = "1";// 是否对外开放，1-开放，0-但自己可见
	private String courseDifficultyId;// 课程难度等级id
	private String courseMachineId;// 课程器械id
	private String coursePartId;// 课程部位
	private String courseImage;// 课程图片
	private String courseSex;
	/**
	 * Holds the time of the last accepted or debounced submit press; it starts at 0, so the first
	 * press always passes the 3000 ms check.
	 */
	private long clickStartTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_save2);
		// Null when the extra is absent; initData then replaces null with an empty list.
		courseSaveList = (ArrayList<CourseSaveInfo>) getIntent().getSerializableExtra("courseDays");
		initView();
		// qixieList stays empty until this request's success replaces it, so the machine picker
		// shows nothing before that.
		handler.sendEmptyMessage(2);
		try {
			initData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		left_back_img = (ImageView) findViewById(R.id.left1);
		left_back_img.setVisibility(View.VISIBLE);
		headRight_complete_text = (TextView) findViewById(R.id.headRight1);
		headRight_complete_text.setText("完成");
		qixie_text = (TextView) findViewById(R.id.qixie);
		gongkai_text = (TextView) findViewById(R.id.gongkai);
		left_back_img.setImageResource(R.drawable.arrow_back);
		title_edit = (EditText) findViewById(R.id.title);
		// 点击事件
		left_back_img.setOnClickListener(this);
		headRight_complete_text.setOnClickListener(this);
		qixie_text.setOnClickListener(this);
		gongkai_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.qixie:
				// Reads the qixieList field at click time, so a dialog opened after the fetch uses
				// the new list.
				KechengQixieAdapter qidapter = new KechengQixieAdapter(act,
						qixieList);
				ListView listView = createDialog(qidapter);
				// Replaces the dismiss-only listener set inside createDialog, so this handler
				// dismisses the dialog itself.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						dg.dismiss();
						qixie_text.setText(qixieList.get(position).machineName);
						courseMachineId = qixieList.get(position).courseMachineId;
					}
				});
				break;
			case R.id.gongkai:
				CommonLabelAdapter oadapter = new CommonLabelAdapter(act,
						openList);
				ListView listView2 = createDialog(oadapter);
				listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						dg.dismiss();
						gongkai_text.setText(openList.get(position).labelName);
						// The int type becomes a string: 1 gives "1", 0 gives "0", matching the
						// courseOpen default.
						courseOpen = openList.get(position).type + "";
					}
				});

				break;
			case R.id.left1:
				finish();
				break;
			case R.id.headRight1:
				long clickEndTime = System.currentTimeMillis();
				// Debounce: a submit goes through only if more than 3000 ms have passed since the
				// previous press. A validation failure breaks out of the switch before
				// clickStartTime is updated, so the user can retry at once after fixing the input.
				if(clickEndTime - clickStartTime > 3000){
					// 将课程提交后台
					try {
						String title=title_edit.getText().toString();
						String qixieStr=qixie_text.getText().toString();
						if(title==null||title.equals("")){
							ToastTool.showLongMsg(act, "标题不能空");
							break;
						}
						// courseMachineId is set only by a picker tap, so both the id and the
						// displayed text must be present.
						if(courseMachineId==null||qixieStr.equals("")){
							ToastTool.showLongMsg(act, "请选择课程类型");
							break;
						}
						JSONObject data = new JSONObject();
						data.put("memberId", UserInfo.getUserInfo().getMemberId());

						JSONObject course = new JSONObject();
						JSONObject courseInfo = new JSONObject();
						courseInfo.put("courseDesc","");
						courseInfo.put("courseMachineId", courseMachineId);
						courseInfo.put("courseName", title);
						courseInfo.put("courseOpen", courseOpen);
						course.put("courseInfo", courseInfo);
						JSONArray courseDays = new JSONArray();
						// m counts only days that have actions, so the days are renumbered
						// consecutively; days holding 2, 0 and 3 actions are sent as courseDay 1
						// and 2.
						for (int i = 0,m=1; i < courseSaveList.size(); i++) {
							ArrayList<ActionSaveInfo> actionList = courseSaveList
									.get(i).actionList;
							if (actionList.size() > 0) {
								JSONObject dayCourse = new JSONObject();
								JSONArray actionArray = new JSONArray();
								for (int j = 0; j < actionList.size(); j++) {
									JSONObject info = new JSONObject();
									info.put("actionId", actionList.get(j).actionId);
									info.put("courseActionSorts",
											actionList.get(j).courseActionSorts);
									info.put("actionTypeNumber",
											actionList.get(j).actionTypeNumber);
									info.put("courseActionDesc",
											actionList.get(j).courseActionDesc);
									info.put("courseActionVoice",
											actionList.get(j).courseActionVoice);
									info.put("voiceLong",
											actionList.get(j).voiceLong);
									actionArray.put(info);
								}
								dayCourse.put("actionList", actionArray);
								dayCourse.put("courseDay", m);
								courseDays.put(dayCourse);
								m++;
							}
						}
						course.put("courseDays", courseDays);
						data.put("course", course);
						Map<String, Object> vals=new HashMap<String, Object>();
						// The whole course JSON is sent as one string in the "data" form field.
						vals.put("data", data.toString());
						// Tag 0 is matched by case 0 in httpCallBack.
						HttpUtil.postMap(
								0,
								"http://server.example/app/outface/saveCourse.do",
								vals, new TypeToken<Result<TaskEntity>>() {
								}.getType(), httpCallBack);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				clickStartTime=clickEndTime;
				break;


			default:
				break;
		}

	}

	/**
	 * end and error only defer to the superclass; all handling is in success.
	 */
	private HttpCallBack<TaskEntity> httpCallBack = new HttpCallBack<TaskEntity>() {
		@Override
		public void end(int tag) {
			super.end(tag);
		}

		@Override
		public void error(int tag, String desc) {
			super.error(tag, desc);
		}

		@Override
		public void success(int tag, Result<TaskEntity> json) {
			switch (tag) {
				case 0:
					if (json.isSuccess()) {
						// 任务奖励
						TaskEntity taskResultEntity = json.data;
						// The reward dialog appears only when data is present and taskResult is
						// true, but a successful save closes the pages either way.
						if (taskResultEntity != null) {
							boolean taskResult = taskResultEntity.taskResult;
							if (taskResult) {
								String tosubject = taskResultEntity.tosubject;// 任务主题
								String toscore = taskResultEntity.toscore;// 获得积分
								// 弹出任务积分奖励
								ToastTool.showTaskDialog(KechengAddActivity2.this,tosubject,toscore);
							}
						}
					} else {
						ToastTool.showLongMsg(KechengAddActivity2.this, "保存失败");
						// Breaking here skips closing the pages, so the user stays on the form
						// after a failed save.
						break;
					}
					//关闭页面
					List<SoftReference<Activity>> actList = MApplication.actList;
					// Walks the application's soft-referenced activity list, skipping cleared
					// references, and finishes every instance of CreateCourseActivity and of this
					// class, including this one.
					for (int i = 0; i < actList.size(); i++){
						SoftReference<Activity> activitySoftReference = actList.get(i);
						Activity activity = activitySoftReference.get();
						if(activity != null){
							Class<? extends Activity> classTag = activity.getClass();

							if(classTag.equals(CreateCourseActivity.class)){
								activity.finish();
							}
							if(classTag.equals(KechengAddActivity2.class)){
								activity.finish();
							}
						}
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Builds a list dialog, stores it in dg and shows it, then returns its ListView so the caller
	 * can install its own item listener. dg is overwritten each time, so the listeners always
	 * dismiss the most recently opened dialog.
	 */
	private ListView createDialog(BaseAdapter adapter) {
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_list, null);
		dg = DialogView.creatDialog(act, view);
		dg.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dg.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// 设置高度自适应
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width - 80, LinearLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(params);
		listView.setOnItemClickListener(onItemClickListener);
		dg.show();
		return listView;
	}

	/**
	 * This default listener only dismisses the dialog; both pickers replace it.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			dg.dismiss();

		}
	};

	/**
	 * 可用handler放网络请求数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is handled; any other message is ignored.
			switch (msg.what) {
				case 2:
					HttpUtil.postMap(
							0,
							"http://server.example/app/outface/findCourseMachine.do",
							null, new TypeToken<Result<RootMachine>>() {
							}.getType(), new HttpCallBack<RootMachine>() {
								@Override
								public void success(int tag,
													Result<RootMachine> json) {
									if (json.isSuccess()) {
										// Replaces the field with the server's list rather than
										// filling the old one, then marks each machine with type
										// 3.
										qixieList = json.data.machineList;
										for (int i = 0; i < qixieList.size(); i++) {
											qixieList.get(i).type=3;
										}
									}
								}
							});
					break;
			}
		}
	};

	/**
	 * Called once from onCreate. The order of the options matters because the picker position
	 * indexes openList: position 0 is public (type 1) and position 1 is not public (type 0).
	 */
	private void initData() throws JSONException {
		if (courseSaveList == null) {
			courseSaveList = new ArrayList<CourseSaveInfo>();
		}

		CommonLabelInfo openInfo = new CommonLabelInfo();
		openInfo.labelName = "公开";
		openInfo.type = 1;
		CommonLabelInfo noOpenInfo = new CommonLabelInfo();
		noOpenInfo.labelName = "不公开";
		noOpenInfo.type = 0;
		openList.add(openInfo);
		openList.add(noOpenInfo);
	}
}
