/*
 * Runs one day of a workout course on a full-screen video view. It fetches the day's action list,
 * builds one progress dot per action and plays a bundled intro video while the first action's
 * description video downloads. A single Handler then moves through the phases for each action.
 * First comes a description video (on_Chang), then a 3-2-1 countdown (on_Duan_START), then the
 * action video, which is looped for a set number of repetitions or until a timer runs out
 * (on_Duan). Shared fields such as actionIndex, videoPosition, repeatCount, pdTAB and lastTimes
 * carry the position between callbacks. Taps, control buttons and returned activity results move
 * actionIndex and re-enter the description phase through next().
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.ActionVideoInfo;
import com.cn.lanritec.entity.AllActionListRoot;
import com.cn.lanritec.entity.CourseAction;
import com.cn.lanritec.entity.CourseActionList;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.service.MusicService;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.Download;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.MediaUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Direction flags for next(): PRE_ACTION goes straight to the description phase, while any
	 * other value first plays a chime asset.
	 */
	private static final int PRE_ACTION = 0;
	private static final int NEXT_ACTION = 1;

	/**
	 * Message codes for handler. on_Duan, on_Chang and on_Duan_START are also written into pdTAB
	 * to record the current phase, and progress polling checks that phase.
	 */
	private static final int on_START = 1001;
	private static final int on_Duan = 1010;
	private static final int on_Chang = 1011;
	private static final int on_Duan_START = 1012;
	private static final int on_XUNHUAN = 1013;
	private static final int on_CHANGE = 1014;
	private static final int on_PB = 1015;
	private static final int on_REFRESH_ACTION_SECOND_TYPE0 = 1016;
	private static final int on_REFRESH_ACTION_SECOND_TYPE1 = 1017;

	// 定义背景音乐数组
	public static int musicResouces[] = { R.raw.bg1, R.raw.bg2, R.raw.bg3, R.raw.bg4, R.raw.bg5, R.raw.bg6 };
	public static String[] bgmusics = new String[6];

	private ProgressBar progressBar;
	private TextView begin_tip_text;
	private ProgressBar countProgress;
	private ImageView head_img;
	private ImageView loadd_img;
	private ImageView bg_img;
	private TextView num_text, pgText_text, title_text;
	private TextView content_text;
	private TextView desc_voice_second_text;
	private RelativeLayout loading_layout;
	private LinearLayout roundProgressBar2;
	private LinearLayout contentImg;
	private ImageView video_bg_music_img;

	private Download download;

	/**
	 * Index into actionList of the action being shown. Every navigation path compares it against
	 * actionList.size() before it reads the list.
	 */
	private int actionIndex = 0;
	/**
	 * One-based number of the current pass through the action video. duanVideoOnCompletionListener
	 * increments it and every action change resets it to 1.
	 */
	private int repeatCount = 1;
	private List<CourseAction> actionList = new ArrayList<>();
	/**
	 * Filled only for actions of type 0, 1 or 2, so it has one entry per such action and backs
	 * both the dot bar and the progress percentage.
	 */
	private List<ActionVideoInfo> actionVideoInfoList = new ArrayList<>();
	private LinearLayout progresss;
	public VideoView videoView;
	private String courseId = "";
	private String coachId = "";
	private String headImageUrl = "";

	/**
	 * Set when the first description video has downloaded. Together with isStartPlay it gates
	 * on_START, so whichever of the download or the intro video finishes second starts the course.
	 */
	private boolean isStartDown = false;// 是否下载完开始语音
	private boolean isStartPlay = false;// 是否播放完开场视频
	public static boolean isPlaying = false;// 是否正在播放
	public static boolean isDonutPlaying = false;// 是否正在倒数
	private boolean isRun = false;
	private boolean isRunSecond = false;

	/**
	 * One dot-shaped bar per entry in actionVideoInfoList, in order. Each has max 100.
	 */
	private List<ProgressBar> listpb = new ArrayList<>();
	/**
	 * Current phase, held as one of the message codes. It starts at the value of on_START, so
	 * progress polling stays idle until on_Duan is handled.
	 */
	private int pdTAB = 1001;

	/**
	 * Count of description videos already finished. It starts at -1, and runnable and on_PB treat
	 * -1 as the first dot. Bars up to this index are drawn full.
	 */
	private int videoPosition = -1;
	/**
	 * Passed unchanged to MediaUtil.bgmedia. Nothing in this class changes it.
	 */
	private boolean isFirst = true;
	/**
	 * Repeating 10 ms timer that counts down lastTimes for timed actions. It is cancelled before a
	 * new one is made and whenever the action ends or changes.
	 */
	private Timer actionTimer;// 动作时间计时器 秒表形式
	private boolean fromTrain;// 是否从训练营进入

	// 三个反馈难度
	private LinearLayout feekback_easy;
	private LinearLayout feekback_normal;
	private LinearLayout feekback_hard;
	private ImageView fb_easy_img;
	private ImageView fb_normal_img;
	private ImageView fb_hard_img;
	private TextView fb_easy_text;
	private TextView fb_normal_text;
	private TextView fb_hard_text;

	private ImageView completeCancel_img;
	private View completeView;

	/**
	 * Set in onDestroy so that a late on_START message does not start audio after the screen is
	 * gone.
	 */
	private boolean isFinish = false;

	/**
	 * Index of the day in the course's list of days. courseComplete reports it plus one.
	 */
	private int mDay = 0;

	AnimationDrawable loadAnimation;
	private ImageView counting_img;

	RelativeLayout topLayout;
	RelativeLayout controlLayout;
	RelativeLayout completeLayout;

	TextView actionName;
	TextView nextActionName;

	public MediaPlayer musicplayer;
	public MediaPlayer musicplayer2;

	public MediaPlayer bgplayer;

	/**
	 * Toggled by the music button. Each press sends MusicService the opposite "ms" extra from the
	 * last press.
	 */
	boolean bgMusicOpen = true;

	boolean playTaskComplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_play);

		// Defaults to true, so the completion record is sent unless the caller passes false.
		fromTrain = getIntent().getBooleanExtra("train", true);

		courseId = getIntent().getStringExtra("courseId");

		coachId = getIntent().getStringExtra("coachID");

		headImageUrl = getIntent().getStringExtra("headImageUrl");

		mDay = getIntent().getIntExtra("mDay", 0);

		initView();
		initData();
		initControlView();

		// Taps act only after the intro video has ended. A tap pauses the video and shows the
		// controls, or it resumes and hides them unless the end-of-action panel is on screen.
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isStartPlay) {// 开场视频播放完毕
						if (videoView.isPlaying()) {
							isPlaying = false;
							videoView.pause();
							controlLayout.setVisibility(View.VISIBLE);
							topLayout.setVisibility(View.VISIBLE);
						} else {
							if (!completeLayout.isShown()) {
								controlLayout.setVisibility(View.GONE);
								topLayout.setVisibility(View.GONE);
								videoView.start();
								isPlaying = true;
							}
						}
					}
					break;

				default:
					break;
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		if (headImageUrl != null && !headImageUrl.equals("")) {
			ImageLoaderUt.displayImage(true, head_img, headImageUrl + "%3F190", headImageUrl, R.drawable.icon_def_head);
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar_updown);
		begin_tip_text = (TextView) findViewById(R.id.begin_video_tip_text);
		countProgress = (ProgressBar) findViewById(R.id.progressbar_counting);

		head_img = (ImageView) findViewById(R.id.img);
		loadd_img = (ImageView) findViewById(R.id.loadd);
		bg_img = (ImageView) findViewById(R.id.bg);
		video_bg_music_img = (ImageView) findViewById(R.id.video_bg_music_img);
		video_bg_music_img.setOnClickListener(this);
		content_text = (TextView) findViewById(R.id.content);
		num_text = (TextView) findViewById(R.id.Num);
		pgText_text = (TextView) findViewById(R.id.pgText);
		title_text = (TextView) findViewById(R.id.title);
		desc_voice_second_text = (TextView) findViewById(R.id.desc_voice_second);
		loading_layout = (RelativeLayout) findViewById(R.id.loading);
		roundProgressBar2 = (LinearLayout) findViewById(R.id.roundProgressBar2);
		contentImg = (LinearLayout) findViewById(R.id.contentImg);

		progresss = (LinearLayout) findViewById(R.id.progresss);
		videoView = (VideoView) findViewById(R.id.video);

		// nextInt(4) yields 0 to 3, one index for each of the four entries in tips. Because tips
		// is an instance field initialised at construction, it is filled before onCreate runs.
		Random rm = new Random();
		int rNum = rm.nextInt(4);
		begin_tip_text.setText(getResources().getString(tips[rNum]));

		counting_img = (ImageView) findViewById(R.id.counting_img);

		// prepare() is called once here, before any download() call in initData or downVoice.
		download = new Download();
		download.prepare();

	}

	private void initControlView() {

		// The nested control views are looked up inside the included control layout and start
		// hidden. They are shown only on pause or at the end of an action.
		View view = this.findViewById(R.id.video_play_control_view);
		completeView = view.findViewById(R.id.course_complete);

		topLayout = (RelativeLayout) view.findViewById(R.id.top);
		controlLayout = (RelativeLayout) view.findViewById(R.id.jin);
		completeLayout = (RelativeLayout) view.findViewById(R.id.content);
		completeCancel_img = (ImageView) completeView.findViewById(R.id.course_complete_cancel);
		feekback_easy = (LinearLayout) completeView.findViewById(R.id.feekback_easy);
		feekback_normal = (LinearLayout) completeView.findViewById(R.id.feekback_normal);
		feekback_hard = (LinearLayout) completeView.findViewById(R.id.feekback_hard);
		fb_easy_img = (ImageView) completeView.findViewById(R.id.feekback_easy_img);
		fb_normal_img = (ImageView) completeView.findViewById(R.id.feekback_normal_img);
		fb_hard_img = (ImageView) completeView.findViewById(R.id.feekback_hard_img);
		fb_easy_text = (TextView) completeView.findViewById(R.id.feekback_easy_text);
		fb_normal_text = (TextView) completeView.findViewById(R.id.feekback_normal_text);
		fb_hard_text = (TextView) completeView.findViewById(R.id.feekback_hard_text);

		topLayout.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		completeLayout.setVisibility(View.GONE);

		ImageView exitCourse = (ImageView) view.findViewById(R.id.bgShut);
		LinearLayout replayLayout = (LinearLayout) view.findViewById(R.id.video_control_replay_layout);
		LinearLayout nextLayout = (LinearLayout) view.findViewById(R.id.video_control_next_layout);
		LinearLayout preVideo = (LinearLayout) view.findViewById(R.id.video_control_pre);
		LinearLayout nextVideo = (LinearLayout) view.findViewById(R.id.video_control_next);

		actionName = (TextView) view.findViewById(R.id.dgTitle);
		nextActionName = (TextView) view.findViewById(R.id.next_action_text);

		exitCourse.setOnClickListener(this);

		replayLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);

		preVideo.setOnClickListener(this);
		nextVideo.setOnClickListener(this);

		completeCancel_img.setOnClickListener(this);
		feekback_easy.setOnClickListener(this);
		feekback_normal.setOnClickListener(this);
		feekback_hard.setOnClickListener(this);

	}

	/**
	 * Shows the name of the action at actionIndex and of the one after it, with an empty next name
	 * for the last action. When actionIndex is past the end, both labels are left as they were.
	 */
	private void setActionName(int listPositon) {
		if (actionIndex < actionList.size()) {
			String actionNameString = actionList.get(actionIndex).actionName;
			actionName.setText(actionNameString);
			if (actionIndex < actionList.size() - 1) {
				String nextActionNameString = actionList.get(actionIndex + 1).actionName;
				nextActionName.setText(nextActionNameString);
			} else {
				nextActionName.setText("");
			}
		}

	}

	/**
	 * 
	 * 播放动作的讲解语音
	 * 
	 */
	private void bgPlay(String url, boolean looping) {
		// Only one voice player is kept. The old one is stopped and released before it is
		// replaced, and the new one resumes the video through bgMusicOnCompletionListener when the
		// voice ends.
		if (musicplayer != null) {
			// 如果Music不为空，就将它停止
			musicplayer.stop();
			// 释放Music相关资源
			musicplayer.release();
		}
		// 创建MediaPlayer对象

		musicplayer = MediaUtil.bgmedia(act, url, looping, bgMusicOnCompletionListener, isFirst);

	}

	/**
	 * 初始化 数据
	 * 
	 */
	private void initData() {

		// 请求课程每天的所有动作列表
		try {

			// The server expects the JSON object as a string under the form key "data".
			JSONObject obj = new JSONObject();
			obj.put("courseId", courseId);
			Map<String, Object> params = new HashMap<>();
			params.put("data", obj.toString());

			HttpUtil.postMap(0, "http://www.fitcourse.example/app/outface/findCourseAllAction.do", params, new TypeToken<Result<AllActionListRoot>>() {
			}.getType(), new HttpCallBack<AllActionListRoot>() {

				@Override
				public void start(int tag) {
					loading_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void end(int tag) {
					loading_layout.setVisibility(View.GONE);
				}

				@Override
				public void success(int tag, Result<AllActionListRoot> json) {
					if (json.isSuccess() && json.data != null) {
						ArrayList<CourseActionList> courseActionList = json.data.allActionList;
						// Only the action list of day mDay is used, so mDay must be a valid index
						// into allActionList.
						actionList = courseActionList.get(mDay).actionList;
						for (int i = 0; i < actionList.size(); i++) {
							int actionType = actionList.get(i).actionType;
							// For a timed action, count is how many passes of the clip the
							// progress assumes, for example actionTypeNumber 30 / 5 = 6. Integer
							// division drops any remainder.
							if (actionType == 0) {
								int count = actionList.get(i).actionTypeNumber / 5;
								int videoTime = Integer.valueOf(actionList.get(i).descVideoTimes);
								actionVideoInfoList.add(new ActionVideoInfo(0, count, videoTime));
							} else if (actionType == 1 || actionType == 2) {
								int count = actionList.get(i).actionTypeNumber;
								int videoTime = Integer.valueOf(actionList.get(i).descVideoTimes) * count;
								actionVideoInfoList.add(new ActionVideoInfo(1, count, videoTime));
							}

						}

						// 计算视频总时长
						int countTime = 0;
						for (int i = 0; i < actionVideoInfoList.size(); i++) {
							countTime += actionVideoInfoList.get(i).videoTime;
						}
						// 这里描述一下，下面页面上的 progressbar（圆点形状） 的来由
						LinearLayout videoLinearLayout = (LinearLayout) findViewById(R.id.progresss);

						// 首先取得屏幕宽度
						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int width = metric.widthPixels; // 屏幕宽度（像素）

						// 其然后根据课程长度，分割成相应 progressbar（圆点形状） 的宽度
						int courseLength = actionVideoInfoList.size() == 0 ? 1 : actionVideoInfoList.size();

						for (int i = 0; i < actionVideoInfoList.size(); i++) {
							View view = LayoutInflater.from(act).inflate(R.layout.view_progress, null);
							ProgressBar pd = (ProgressBar) view.findViewById(R.id.progressbar_updown);
							pd.setMax(100);
							listpb.add(pd);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / courseLength, RelativeLayout.LayoutParams.WRAP_CONTENT);
							view.setLayoutParams(params);
							videoLinearLayout.addView(view);
						}

						// When a clip is prepared but not yet playing, the loading overlay is
						// hidden and progress polling is kicked off. Polling only reports anything
						// during the on_Duan phase.
						videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								if (!mediaPlayer.isPlaying()) {
									loading_layout.setVisibility(View.GONE);
									handler.post(runnable);
								} else
									loading_layout.setVisibility(View.VISIBLE);
							}
						});

						head_img.setVisibility(View.GONE);
						content_text.setVisibility(View.GONE);
						// The intro video comes from the app's raw resources, so it needs no
						// download.
						String url = "android.resource://" + getPackageName() + "/" + R.raw.start_video;
						MediaUtil.video(videoView, url, startVideoOnCompletionListener);

						// 先下载第一个动作资源再开始视频动作
						String vUrl1 = actionList.get(actionIndex).actionDescUrl;
						download.download(vUrl1, true, new Download.AbstractDownload() {

							@Override
							public void onDownload(int precent) {
								progressBar.setProgress(precent);
							}

							@Override
							public void onEnd() {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(String url) {
								isStartDown = true;
								handler.sendEmptyMessage(on_START);

							}
						});

						setActionName(actionIndex);

					} else {
						ToastTool.showLongMsg(act, json.desc);
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isPlaying stops any timer task from decrementing lastTimes, and removing
		// runnable ends the 100 ms progress loop.
		isPlaying = false;
		handler.removeCallbacks(runnable);
		isFinish = true;
		if (actionTimer != null) {
			actionTimer.cancel();
			actionTimer = null;
		}

		if (musicplayer != null) {
			musicplayer.stop();
			musicplayer.release();
		}

		if (musicplayer2 != null) {
			musicplayer2.stop();
			musicplayer2.release();
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reports progress only while the action video is in its on_Duan phase and the intro
			// and first download are done. In any other phase it does nothing and the loop stops.
			if (videoView != null && isStartDown && isStartPlay && pdTAB == on_Duan) {

				int count;
				// videoPosition is clamped to the list. A value of -1 uses the first entry and a
				// value past the end uses the last one.
				if (videoPosition < 0) {
					count = actionVideoInfoList.get(0).count;
				} else if (videoPosition < actionVideoInfoList.size()) {
					count = actionVideoInfoList.get(videoPosition).count;
				} else {
					int size = actionVideoInfoList.size();
					count = actionVideoInfoList.get(size - 1).count;
				}
				// Progress runs across all passes of the clip. For example, a 4000 ms clip with
				// count 5 at repeatCount 3 and position 2000 gives 10000 * 100 / 20000 = 50.
				int length = videoView.getDuration() * count;

				int ps = videoView.getDuration() * (repeatCount - 1) + videoView.getCurrentPosition();

				int current = ps * 100 / length;

				Message msg = new Message();
				msg.what = on_PB;
				msg.arg1 = current;
				handler.sendMessage(msg);

			}
		}

	};

	/**
	 * 处理 播放完成后的事件 一个视频有具体说明的第一个完成 接下来播放第一个基础动作 一个视频有具体说明的第一个基础动作完成 接下来播放 下一个具体说明的视频
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Starts the action phase. It hides the description views and records on_Duan so that
			// polling reports progress.
			case on_Duan:
				countProgress.setVisibility(View.VISIBLE);
				progresss.setVisibility(View.VISIBLE);
				pdTAB = on_Duan;
				head_img.setVisibility(View.GONE);
				content_text.setVisibility(View.GONE);
				contentImg.setVisibility(View.GONE);

				bg_img.setVisibility(View.GONE);

				int actionType = actionList.get(actionIndex).actionType;
				if (actionType == 0) {
					countProgress.setLayoutParams(new RelativeLayout.LayoutParams(500, 180));
					int actionTypeNumber = actionList.get(actionIndex).actionTypeNumber;// 基础动作是第二为单位
					// lastTimes counts 10 ms ticks, so actionTypeNumber 30 gives 3000 ticks, about
					// 30 s. The timer only ticks while isPlaying is true, so paused time is not
					// counted.
					lastTimes = actionTypeNumber * 100;// 每个动作 次数 的 m秒 总时长
					if (actionTimer != null) {
						actionTimer.cancel();
					}
					actionTimer = new Timer();
					// The timer runs on its own thread and only changes lastTimes there. The label
					// is updated on the main thread through on_REFRESH_ACTION_SECOND_TYPE0.
					actionTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							if (lastTimes > 0 && isPlaying) {
								lastTimes--;
								handler.sendEmptyMessage(on_REFRESH_ACTION_SECOND_TYPE0);
							}
						}
					}, 10, 10);

					num_text.setVisibility(View.VISIBLE);
					num_text.setText(DateTool.MTime2Time(lastTimes));

				} else if (actionType == 1 || actionType == 2) {
					countProgress.setLayoutParams(new RelativeLayout.LayoutParams(350, 180));

					// Repetition actions announce the first rep with this asset and show "1/N".
					// Later reps are announced in duanVideoOnCompletionListener.
					AssetFileDescriptor fileDescriptor = MediaUtil.assetFileDescriptor(act, "1.mp3");

					MediaUtil.media(act, fileDescriptor, false, new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (arg0 != null) {
								// 停止播放
								arg0.stop();
								// 释放相关的资源
								arg0.release();
								handler.sendEmptyMessage(on_REFRESH_ACTION_SECOND_TYPE1);
							}
						}
					});

					int actionTypeNumber = actionList.get(actionIndex).actionTypeNumber;
					num_text.setVisibility(View.VISIBLE);
					num_text.setText("1/" + actionTypeNumber);
				}
				String actionUrl = actionList.get(actionIndex).actionUrl;
				// The next action's description video is prefetched only when actionIndex + 1 <
				// size - 1. For example, with 5 actions this is not done from index 3 onward.
				if (actionIndex + 1 < actionList.size() - 1) {
					String nextCurl = actionList.get(actionIndex + 1).actionDescUrl;
					downVoice(on_Duan, actionUrl, nextCurl, true);
				} else {
					downVoice(on_Duan, actionUrl, "", true);
				}

				break;
			case on_Chang:

				// Starts the description phase. Recording on_Chang stops progress polling, and the
				// dots are redrawn from videoPosition.
				pdTAB = on_Chang;
				begin_tip_text.setVisibility(View.GONE);
				countProgress.setVisibility(View.GONE);
				video_bg_music_img.setVisibility(View.VISIBLE);
				roundProgressBar2.setVisibility(View.VISIBLE);
				progresss.setVisibility(View.VISIBLE);

				for (int i = 0; i < listpb.size(); i++) {
					if (i <= videoPosition) {
						listpb.get(i).setProgress(100);
					} else {
						listpb.get(i).setProgress(0);
					}
				}
				// Guards every actionList read below. Past the end, it only shows a toast and
				// stays in this phase.
				if (actionIndex >= actionList.size()) {
					ToastTool.showLongMsg(act, "当前是最后一个视频");
					break;
				}

				title_text.setText(actionList.get(actionIndex).actionName);

				head_img.setVisibility(View.VISIBLE);

				if (!actionList.get(actionIndex).courseActionDesc.equals("")) {
					content_text.setVisibility(View.VISIBLE);
					content_text.setText(actionList.get(actionIndex).courseActionDesc);

				} else {
					content_text.setVisibility(View.GONE);
				}

				// Actions with a voice explanation get a button that pauses the video, shows a
				// loading animation and plays the voice. The video resumes when the voice ends.
				if (!actionList.get(actionIndex).courseActionVoice.equals("")) {
					desc_voice_second_text.setText(actionList.get(actionIndex).voiceLong + "s");
					contentImg.setVisibility(View.VISIBLE);
					contentImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							videoView.pause();
							loadd_img.setVisibility(View.VISIBLE);

							ImageView spaceshipImage = (ImageView) findViewById(R.id.loadd);
							spaceshipImage.setBackgroundResource(R.drawable.video_load);
							// 获取AnimationDrawable
							loadAnimation = (AnimationDrawable) spaceshipImage.getBackground();
							// 启动动画
							loadAnimation.start();
							bgPlay(actionList.get(actionIndex).courseActionVoice, false);

						}
					});

				} else {
					contentImg.setVisibility(View.GONE);
				}
				if (actionIndex < actionList.size()) {
					String actionDescUrl = actionList.get(actionIndex).actionDescUrl;
					String nextUrl = actionList.get(actionIndex).actionUrl;
					// Downloads and plays the description video, then prefetches the action video.
					// The description's completion leads to the countdown.
					downVoice(on_Chang, actionDescUrl, nextUrl, true);
				} else {
					ToastTool.showLongMsg(act, "当前是最后一个视频");
				}

				break;
			case on_START:

				// Runs only after both the intro video and the first download have finished, and
				// not after onDestroy. It plays a cue and then enters the description phase.
				if (isStartDown && isStartPlay && !isFinish) {

					AssetFileDescriptor fileDescriptor = MediaUtil.assetFileDescriptor(act, "one.mp3");
					MediaUtil.media(act, fileDescriptor, false, new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (arg0 != null) {
								// 停止播放
								arg0.stop();
								// 释放相关的资源
								arg0.release();
							}
							handler.sendEmptyMessage(on_Chang);

						}
					});

				}
				break;
			case on_CHANGE:

				// Countdown ticks one second apart. on_Duan_START shows "3" at once and schedules
				// the first tick at 2.5 s. Ticks then show 3, 2 and 1 as num falls 3→2→1→0, and
				// the tick at 0 stops the chain.
				if (num > 0) {
					handler.sendEmptyMessageDelayed(on_CHANGE, 1000);
					switch (num) {
					case 1:

						counting_img.setBackground(getResources().getDrawable(R.drawable.counting_1));
						break;
					case 2:
						counting_img.setBackground(getResources().getDrawable(R.drawable.counting_2));
						break;
					case 3:
						counting_img.setBackground(getResources().getDrawable(R.drawable.counting_3));
						break;

					default:
						break;
					}

					num--;
				} else {
					handler.removeMessages(on_CHANGE);
				}
				break;
			// 动作开始 中间的倒数3,2,1
			case on_Duan_START:
				// Runs between the description and the action video. The image countdown and the
				// "start.mp3" cue run independently, and only the cue's completion moves on to
				// on_Duan.
				pdTAB = on_Duan_START;
				head_img.setVisibility(View.GONE);
				content_text.setVisibility(View.GONE);
				contentImg.setVisibility(View.GONE);
				counting_img.setBackground(getResources().getDrawable(R.drawable.counting_3));
				counting_img.setVisibility(View.VISIBLE);
				num = 3;
				handler.sendEmptyMessageDelayed(on_CHANGE, 2500);
				// 动作开始前显示已缓存视频的缩略图作为背景
				String mUrl = actionList.get(actionIndex).actionUrl.split("\\?")[0];
				File tempFile = new File(MApplication.cacheVideoDir, mUrl.substring(mUrl.lastIndexOf("/") + 1));
				if (tempFile.exists()) {
					Bitmap bm = ImageTool.createVideoThumbnail(tempFile.toString());
					bg_img.setVisibility(View.VISIBLE);
					bg_img.setImageBitmap(bm);
				}

				num_text.setVisibility(View.VISIBLE);

				AssetFileDescriptor assetFileDescriptor = MediaUtil.assetFileDescriptor(act, "start.mp3");
				MediaUtil.media(act, assetFileDescriptor, false, on_Duan_START, new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						if (arg0 != null) {
							// 停止播放
							arg0.stop();
							// 释放相关的资源
							arg0.release();
						}
						counting_img.setVisibility(View.GONE);
						isDonutPlaying = false;
						num_text.setVisibility(View.GONE);
						num_text.setText("3");
						// The one-second delay separates the end of the cue from the start of the
						// action video.
						handler.sendEmptyMessageDelayed(on_Duan, 1000);

					}
				});

				break;
			case on_XUNHUAN:

				// Advances to the next action and plays its description video, unless the current
				// action is already the last one.
				if (actionIndex < actionList.size() - 1) {
					actionIndex++;
					downVoice(on_Chang, actionList.get(actionIndex).actionDescUrl, actionList.get(actionIndex).actionUrl, true);
				}
				break;
			case on_PB:// 刷新播放进度
				// Fills the dots up to videoPosition and sets the current dot and the large bar to
				// the reported percentage. It then reposts runnable after 100 ms, which keeps
				// polling going for as long as the phase stays on_Duan.
				if (pdTAB == on_Duan) {

					for (int i = 0; i < listpb.size(); i++) {
						if (i <= videoPosition) {
							listpb.get(i).setProgress(100);
						} else {
							listpb.get(i).setProgress(0);
						}
					}

					if (videoPosition < 0) {
						listpb.get(0).setProgress(msg.arg1);
						listpb.get(0).postInvalidate();
					} else {
						listpb.get(videoPosition).setProgress(msg.arg1);
						listpb.get(videoPosition).postInvalidate();
					}
					countProgress.setProgress(msg.arg1);
					countProgress.postInvalidate();
					handler.postDelayed(runnable, 100);
				}
				break;
			// Sent once per 10 ms timer tick to redraw the remaining time from lastTimes.
			case on_REFRESH_ACTION_SECOND_TYPE0:

				bg_img.setVisibility(View.GONE);
				num_text.setVisibility(View.VISIBLE);
				num_text.setText(DateTool.MTime2Time(lastTimes));

				break;
			case on_REFRESH_ACTION_SECOND_TYPE1:
				bg_img.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Countdown digit shared by on_Duan_START, which sets it to 3, and on_CHANGE, which lowers it
	 * each second.
	 */
	int num = 3;

	public MediaPlayer.OnCompletionListener changVideoOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Finishing a description video counts one more finished action for the dot bar, then
			// starts the countdown.
			videoPosition++;
			num_text.setText("");
			handler.sendEmptyMessage(on_Duan_START);
		}
	};

	public MediaPlayer.OnCompletionListener duanVideoOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			try {

				// 当前动作号的，动作类型
				int actionType = actionList.get(actionIndex).actionType;

				// Counts finished passes of the action clip. For timed actions it only feeds the
				// progress percentage.
				repeatCount++;
				// 计时类动作 处理
				if (actionType == 0) {
					// A timed action loops its clip until the 10 ms timer has used up lastTimes.
					// The end is checked only when a pass finishes, so the last pass always plays
					// out.
					if (lastTimes > 0) {// 保持当前视频循环播放
						mediaPlayer.start();
					} else {
						if (actionTimer != null) {
							actionTimer.cancel();
							actionTimer = null;
						}
						isPlaying = false;
						AssetManager assetManager = getAssets();
						AssetFileDescriptor fileDescriptor;
						// The rest cue plays when more actions follow, and the completion cue
						// plays after the last action.
						if (actionIndex < actionList.size() - 1) {// 休息
							fileDescriptor = assetManager.openFd("xiuxi.mp3");
						} else {// 停止
							fileDescriptor = assetManager.openFd("complete.mp3");
						}
						MediaUtil.media(act, fileDescriptor, false, new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								if (arg0 != null) {
									arg0.stop();
									arg0.release();
								}

							}
						});
						videoView.stopPlayback();
						repeatCount = 1;
						num_text.setVisibility(View.GONE);
						// The play task is reported after every finished action, not only at the
						// end of the course.
						doPlayTask();
						if (actionIndex < actionList.size() - 1) {
							topLayout.setVisibility(View.VISIBLE);
							completeLayout.setVisibility(View.VISIBLE);

						} else {
							completeView.setVisibility(View.VISIBLE);
							// The completion record is sent only after the last action and only
							// when the screen was opened with "train" true or with no extra.
							if (fromTrain) {
								courseComplete(mDay);
							}
						}
					}
				} else
				// 如果动作当前的类型为基础动作或者有具体说明的动作 处理
				if (actionType == 1 || actionType == 2) {

					int actionTypeNumber = actionList.get(actionIndex).actionTypeNumber;
					// 全部动作执行完毕，休息或者结束
					if (repeatCount > actionTypeNumber) {
						isPlaying = false;
						AssetManager assetManager = getAssets();
						AssetFileDescriptor fileDescriptor;
						if (actionIndex < actionList.size() - 1) {// 休息
							fileDescriptor = assetManager.openFd("xiuxi.mp3");
						} else {// 停止
							fileDescriptor = assetManager.openFd("complete.mp3");
						}
						MediaUtil.media(act, fileDescriptor, false, new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								if (arg0 != null) {
									arg0.stop();
									arg0.release();
								}

							}
						});
						videoView.stopPlayback();
						repeatCount = 1;
						num_text.setVisibility(View.GONE);
						doPlayTask();
						if (actionIndex < actionList.size() - 1) {
							topLayout.setVisibility(View.VISIBLE);
							completeLayout.setVisibility(View.VISIBLE);
						} else {
							completeView.setVisibility(View.VISIBLE);
							if (fromTrain) {
								courseComplete(mDay);
							}
						}
					} else {// 保持当前视频循环播放
						AssetManager assetManager = getAssets();
						AssetFileDescriptor fileDescriptor;
						if (repeatCount == actionTypeNumber) {
							fileDescriptor = assetManager.openFd("last.mp3");
						} else {// 具体声音号码1.mp3, 2.mp3, 3.mp3
							fileDescriptor = assetManager.openFd(repeatCount + ".mp3");
						}

						MediaUtil.media(act, fileDescriptor, false, new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								if (arg0 != null) {
									// 停止播放
									arg0.stop();
									// 释放相关的资源
									arg0.release();
								}

							}
						});
						// The clip is restarted by hand on each pass. The rep cue plays on its own
						// player and releases itself when done.
						mediaPlayer.start();

						num_text.setVisibility(View.VISIBLE);
						num_text.setText(repeatCount + "/" + actionTypeNumber);
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 
	 * 开始 视频完成后 执行下一个操作
	 * 
	 */
	public MediaPlayer.OnCompletionListener startVideoOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Marks the intro as done for the on_START gate and for the tap-to-pause listener.
			isStartPlay = true;
			handler.sendEmptyMessage(on_START);
		}
	};

	/**
	 * 
	 * 讲解语音播放完成后 继续播放视频
	 * 
	 */
	public MediaPlayer.OnCompletionListener bgMusicOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Resumes the video paused by the voice button and hides its loading animation.
			videoView.start();
			if (loadAnimation != null)
				loadAnimation.stop();
			loadd_img.setVisibility(View.GONE);

		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.video_bg_music_img:

			if (bgMusicOpen) {
				Intent intentz = new Intent(act, MusicService.class);
				intentz.setAction("org.load.action.ACT");
				intentz.putExtra("ms", "10000");
				startService(intentz); // 启动Service
				bgMusicOpen = false;
			} else {
				Intent intents = new Intent(act, MusicService.class);
				intents.setAction("org.load.action.ACT");
				intents.putExtra("ms", "0");
				startService(intents); // 启动Service
				bgMusicOpen = true;
			}

			break;
		case R.id.course_complete_cancel:
			completeView.setVisibility(View.GONE);
			break;
		// Each of the three feedback buttons only highlights itself and closes the screen. Nothing
		// is sent.
		case R.id.feekback_easy:
			fb_easy_img.setBackground(getResources().getDrawable(R.drawable.feekback_easy_click));
			fb_easy_text.setTextColor(getResources().getColor(R.color.red));
			finish();

			break;
		case R.id.feekback_normal:
			fb_normal_img.setBackground(getResources().getDrawable(R.drawable.feekback_normal_click));
			fb_normal_text.setTextColor(getResources().getColor(R.color.red));
			finish();

			break;
		case R.id.feekback_hard:
			fb_hard_img.setBackground(getResources().getDrawable(R.drawable.feekback_hard_click));
			fb_hard_text.setTextColor(getResources().getColor(R.color.red));
			finish();

			break;
		case R.id.bgShut:
			finish();
			break;
		case R.id.video_control_replay_layout:
			// Replay undoes the dot that the finished description added, then re-enters the
			// description phase for the same action.
			repeatCount = 1;
			num_text.setVisibility(View.GONE);
			videoPosition--;
			next(PRE_ACTION);
			setActionName(actionIndex);
			completeLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			break;
		case R.id.video_control_next_layout:
			nextAction();
			completeLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			break;
		case R.id.video_control_pre:
			repeatCount = 1;
			num_text.setVisibility(View.GONE);
			// At the first action, the index stays at 0 and its description replays. Otherwise the
			// index moves back one and the dot count is lowered only in the description phase.
			if (actionIndex < 1) {
				actionIndex = 0;
				next(PRE_ACTION);
			} else {
				if (pdTAB == on_Chang) {
					videoPosition--;
				}
				actionIndex--;
				next(PRE_ACTION);
			}

			setActionName(actionIndex);
			controlLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			break;
		case R.id.video_control_next:
			nextAction();
			controlLayout.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	private void courseComplete(int day) {

		// 提交课程当天的完成记录
		try {

			JSONObject obj = new JSONObject();
			obj.put("courseId", courseId);
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			// completeDay is one-based, so mDay 0 is reported as day 1. The response is only
			// logged.
			obj.put("completeDay", day + 1);
			Map<String, Object> params = new HashMap<>();
			params.put("data", obj.toString());

			HttpUtil.postMap(0, "http://www.fitcourse.example/app/outface/addCourseComplete.do", params, new TypeToken<Result<Map<String, Object>>>() {
			}.getType(), new HttpCallBack<Map<String, Object>>() {

				@Override
				public void success(int tag, Result<Map<String, Object>> json) {

					Log.d("courseComplete", "courseComplete result success");
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 切换到下一个动作
	 */
	private void nextAction() {
		num_text.setVisibility(View.GONE);
		// Moving forward plays the "next" cue before the description. At the last action the index
		// stays put and the video simply resumes with a toast.
		if (actionIndex < actionList.size() - 1) {
			repeatCount = 1;
			if (pdTAB == on_Chang) {
				videoPosition++;
			}
			actionIndex++;
			setActionName(actionIndex);
			next(NEXT_ACTION);
		} else {
			videoView.start();
			isPlaying = true;
			ToastTool.showLongMsg(act, "当前为最后一个动作");
		}
	}

	/**
	 * When no user is logged in, returns false after opening the login screen with "isLogin" set.
	 * Otherwise returns true.
	 */
	private boolean userIsLogin() {

		if (!UserInfo.getUserInfo().isLogin()) {
			Intent intent;
			if (MApplication.userType == 0) {
				intent = new Intent(act, CoachLoginActivity.class);
			} else {
				intent = new Intent(act, CoachLoginActivity.class);
			}
			intent.putExtra("isLogin", true);
			startActivity(intent);
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {

			// The returned "type" extra selects the action. "0" stores an evaluation and advances,
			// "1" forwards a music position and resumes, "2" closes, "3" resumes, "4" goes back
			// and "5" goes forward.
			String type = data.getStringExtra("type");
			if (type.equals("0")) {
				String evaluation = data.getStringExtra("evaluation");
				// The evaluation is written to the current action before the index moves on.
				actionList.get(actionIndex).evaluation = evaluation;
				if (actionIndex < actionList.size()) {
					actionIndex = actionIndex + 1;
					next(NEXT_ACTION);
				}
			}
			else if (type.equals("1")) {
				String position = data.getStringExtra("position");
				Intent intent = new Intent(act, MusicService.class);
				intent.setAction("org.load.action.ACT");
				intent.putExtra("ms", position + "");
				startService(intent); // 启动Service
				videoView.start();
			}
			else if (type.equals("2")) {
				finish();
			}
			else if (type.equals("3")) {
				videoView.start();
			}
			else if (type.equals("4")) {

				repeatCount = 1;
				num_text.setVisibility(View.GONE);
				if (actionIndex < 1) {
					actionIndex = 0;
					next(PRE_ACTION);
				} else {
					if (pdTAB == on_Chang) {
						videoPosition--;
					}
					actionIndex--;
					next(PRE_ACTION);
				}

			}
			else if (type.equals("5")) {
				repeatCount = 1;
				num_text.setVisibility(View.GONE);
				// This bound allows actionIndex to move one past the last action. on_Chang then
				// shows a toast instead of reading the list.
				if (actionIndex < actionList.size()) {
					if (pdTAB == on_Chang) {
						videoPosition++;
					}
					actionIndex = actionIndex + 1;
					next(NEXT_ACTION);
				} else {
					Intent intentz = new Intent(act, MusicService.class);
					intentz.setAction("org.load.action.ACT");
					intentz.putExtra("ms", "10000");
					startService(intentz); // 启动Service
				}

			}

		}
	}

	/**
	 * 点击上一个、下一个的时候，播放切换音乐
	 * 
	 * @param direction
	 */
	private void next(int direction) {
		// Going back switches at once. Going forward first stops the action timer and isPlaying,
		// then plays the "next" cue and switches only when it ends.
		if (direction == PRE_ACTION) {

			handler.sendEmptyMessage(on_Chang);
		} else {

			try {
				if (actionTimer != null) {
					actionTimer.cancel();
					actionTimer = null;
				}
				isPlaying = false;
				AssetManager assetManager = getAssets();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("next.mp3");

				MediaUtil.media(act, fileDescriptor, false, new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						if (arg0 != null) {
							arg0.stop();
							arg0.release();
						}
						handler.sendEmptyMessage(on_Chang);
					}
				});

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * down 指定的 语音，并且播放 在此处需要注意，需要先下载 第一个 方便后面进行视频和音频的播放
	 * 
	 * @param url
	 * @param secondUrl
	 *            下载完成后继续预下载的资源，为空则不下载
	 */
	private void downVoice(final int tag, String url, final String secondUrl, final boolean play) {
		// Downloads url and then plays it with the completion listener for the tag's phase, or
		// with none if play is false. secondUrl is prefetched with an empty callback after the
		// first download succeeds.
		loading_layout.setVisibility(View.VISIBLE);
		download.download(url, true, new Download.AbstractDownload() {

			@Override
			public void onDownload(int precent) {
				pgText_text.setText("正在加载资源,请稍后" + precent + "%");

			}

			@Override
			public void onSuccess(String url) {
				super.onSuccess(url);
				loading_layout.setVisibility(View.GONE);
				if (!secondUrl.equals(""))
					download.download(secondUrl, true, new Download.AbstractDownload() {

					});
				if (play)
					switch (tag) {
					case on_Duan:
						MediaUtil.video(videoView, url, 1010, duanVideoOnCompletionListener);
						break;
					case on_Chang:
						MediaUtil.video(videoView, url, changVideoOnCompletionListener);
						break;
					default:
						break;
					}

			}
		});
	}

	/**
	 * Remaining 10 ms ticks of the current timed action. It is set in on_Duan and decremented by
	 * actionTimer.
	 */
	private int lastTimes;

	/**
	 * 用户使用过视频后，调用此接口 做完一个动作 去做任务
	 */
	private void doPlayTask() {
		Map<String, Object> params = new HashMap<>();
		params.put("cid", courseId);
		// citype is 1 for userType 0 and 0 for any other type.
		if (MApplication.userType == 0) {
			params.put("citype", 1);
		} else {
			params.put("citype", 0);
		}

		params.put("coachID", coachId);

		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device identifier from TelephonyManager is sent as "device" with the member and
		// course ids.
		String szImei = TelephonyMgr.getDeviceId();
		params.put("device", szImei);
		params.put("umid", UserInfo.getUserInfo().getMemberId());

		JSONObject jsonObject = new JSONObject(params);

		HttpUtil.postTaskJson(4, "http://www.fitcourse.example/api/ztask/play", jsonObject, new TypeToken<TaskResult<Map<String, String>>>() {
		}.getType(), new TaskHttpCallBack<Map<String, String>>() {

			@Override
			public void success(int tag, TaskResult<Map<String, String>> json) {

				// A successful reply's body supplies the subject and score shown in the task
				// dialog.
				if (json.isSuccess() && json.body != null) {
					Map<String, String> body = json.body;

					String tosubject = body.get("tosubject");
					String toscore = body.get("toscore");
					ToastTool.showTaskDialog(act, tosubject, toscore);
				}
			}
		});

	}

	/**
	 * Resource ids of the tips that initView picks from at random. Its length must stay at 4 to
	 * match nextInt(4).
	 */
	private int[] tips = new int[] { R.string.begin_video_tip1, R.string.begin_video_tip2, R.string.begin_video_tip3, R.string.begin_video_tip4 };

}
