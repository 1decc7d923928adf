/*
 * Drives a guided workout session. It fetches one day's list of course actions from a server. It
 * then plays a fixed chain of sound cues and videos for the current action through one MediaPlayer
 * drawn on a SurfaceView: intro sound, explanation video, countdown with start sound, then the
 * exercise video. That video is looped per repetition or for a timed span. Each stage's completion
 * listener posts a message to mHandler, which picks the next stage, while refreshHandler
 * separately runs the countdown images and the timed-action tick. Files are fetched through
 * Download before play, with the next one prefetched, and finishing the last action of a training
 * session reports the day done to the server.
 */
package com.cn.lanritec.home;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.ActionVideoInfo;
import com.cn.lanritec.entity.AllActionListRoot;
import com.cn.lanritec.entity.CourseAction;
import com.cn.lanritec.entity.CourseActionList;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.Download;
import com.cn.lanritec.util.Download.AbstractDownload;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one MediaPlayer for both sounds and video; each of the three play helpers resets it first,
 * so starting any clip cuts off whatever it was playing. Later repetition cues and rest sounds go
 * through MediaUtil.media on their own players instead.
 */
public class VideoPlayerNewActivity extends BaseActivity implements OnClickListener {
	/**
	 * Asset descriptor of the sound currently played by startCourse or long2shortMusic; their
	 * completion listeners clear it.
	 */
	private AssetFileDescriptor afDescriptor;
	private MediaPlayer mediaPlayer;
	private SurfaceView surface_video;
	private SurfaceHolder surface_holder;
	private boolean fromTrain;
	private ImageView iv_preview;
	private ImageView iv_counting;
	private RelativeLayout rlayout_loading;
	private ProgressBar pbar_download;
	private ProgressBar pbar_loading;
	private TextView txt_loading;
	
	private ImageView iv_music;
	private RelativeLayout rlayout_counting;
	private TextView txt_counting;
	private ProgressBar pbar_counting;
	private TextView txt_comments;
	private TextView txt_title;
	private ImageView iv_user_head;
	private TextView txt_begin_tip;
	private ProgressBar pbar_course;
	private View view_ctrl;
	
	private RelativeLayout rlayout_ctrl_top;//控制面板顶部
	private RelativeLayout rlayout_ctrl_pause;//控制面板暂停状态
	private RelativeLayout rlayout_ctrl;//控制面板
	private RelativeLayout rlayout_ctrl_complete;//课程完成界面
	private TextView txt_ctrl_actionName;//控制面板动作名称
	private ImageView iv_ctrl_exit;//控制面板退出按钮
	private TextView txt_ctrl_next_actionName;//控制面板底部动作名称
	private ImageView iv_ctrl_setting;//控制面板设置按钮
	private LinearLayout llayout_ctrl_replay;//控制面板回放按钮
	private LinearLayout llayout_ctrl_continue;//控制面板继续锻炼按钮
	private LinearLayout llayout_ctrl_pre;//控制面板上一个按钮
	private LinearLayout llayout_ctrl_next;//控制面板下一个按钮
	private ImageView iv_ctrl_complete_exit;//课程完成界面关闭按钮
	
	private LinearLayout llayout_feekback_easy;
	private LinearLayout llayout_feekback_normal;
	private LinearLayout llayout_feekback_hard;
	
	private Download download;
	
	/**
	 * Index into the server's per-day list of action lists; it is zero-based, so courseComplete
	 * reports it plus one.
	 */
	private int mDay = 0;
	/**
	 * Index of the current action in actionList; every stage method reads the action at this
	 * position.
	 */
	private int actionPosition = 0;
	/**
	 * Goes 3, 2, 1 as the ACTION_REFRESH_COUNTING ticks show each image, then is reset to 3 ready
	 * for the next countdown.
	 */
	private int countNum = 3;//倒计时数字
	//随意练计时次数
	private int actionTimes;
	/**
	 * One-based number of the repetition now playing in a counted action; the exercise video's
	 * completion listener advances it and puts it back to 1 when the action ends.
	 */
	private int currentNum = 1;
	/**
	 * Four start-screen tips; initLayout shows one chosen by nextInt(4), which yields an index
	 * from 0 to 3.
	 */
	private int[] tips = {R.string.begin_video_tip1,R.string.begin_video_tip2,
			R.string.begin_video_tip3,R.string.begin_video_tip4};
	private Bitmap bp_preview;
	
	/**
	 * ACTION_BEGIN through ACTION_SHORT drive mHandler's stage chain; ACTION_REFRESH_COUNTING and
	 * ACTION_REFRESH_COUNTING_PBAR are handled by refreshHandler.
	 */
	private final int ACTION_BEGIN = 1001;
	private final int ACTION_LONG = 1002;
	private final int ACTION_LONG_TO_SHORT = 1003;
	private final int ACTION_SHORT = 1004;
	private final int ACTION_REFRESH_COUNTING = 1005;
	private final int ACTION_REFRESH_COUNTING_PBAR = 1006;
	private final int ACTION_REFRESH_COUNTING_NUM = 1007;
	
	private String courseId = "";
	private String coachId = "";
	private String headImageUrl = "";
	
	/**
	 * Actions for the selected day, replaced when the course loads; actionVideoInfoList gets one
	 * entry per action of type 0, 1 or 2, so it can be shorter than this list if other types
	 * occur.
	 */
	private List<CourseAction> actionList = new ArrayList<CourseAction>();
	private List<ActionVideoInfo> actionVideoInfoList = new ArrayList<ActionVideoInfo>();
	
	/**
	 * Gates for the first stage: the start sound finishing and the first explanation video
	 * downloading each set their flag and post ACTION_BEGIN, and the course starts on a post that
	 * finds both flags true, whichever finished first.
	 */
	private boolean startComplete = false;
	private boolean firstDownloadComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//无状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		//保持屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_play_new);
		
		// Order matters: the intent values must be read before initData sends courseId, and the
		// views must exist before the request's callbacks touch them.
		getIntentData();
		initLayout();
		initData();
	}
	
	private void getIntentData () {
		// Missing extras default to a training session on day 0; the string extras stay null when
		// absent.
		fromTrain = getIntent().getBooleanExtra("train", true);
		courseId = getIntent().getStringExtra("courseId");
		coachId = getIntent().getStringExtra("coachID");
		headImageUrl = getIntent().getStringExtra("headImageUrl");
		mDay = getIntent().getIntExtra("mDay", 0);
	}
	
	private void initLayout() {
		// The player is created here and released only in onDestroy; every play helper reuses it.
		mediaPlayer = new MediaPlayer();
		surface_video = (SurfaceView)findViewById(R.id.player_surface);
		surface_holder = surface_video.getHolder();
		iv_preview = (ImageView)findViewById(R.id.preview_img);
		iv_counting = (ImageView)findViewById(R.id.counting_img);
		rlayout_loading = (RelativeLayout)findViewById(R.id.layout_loading);
		pbar_download = (ProgressBar)findViewById(R.id.player_download_pbar);
		pbar_loading = (ProgressBar)findViewById(R.id.loading_pbar);
		txt_loading = (TextView)findViewById(R.id.loading_txt);
		
		iv_user_head = (ImageView)findViewById(R.id.player_user_head_img);
		rlayout_counting = (RelativeLayout)findViewById(R.id.player_counting_layout);
		pbar_counting = (ProgressBar)findViewById(R.id.player_counting_pbar);
		txt_counting = (TextView)findViewById(R.id.player_counting_txt);
		txt_comments = (TextView)findViewById(R.id.action_comments_txt);
		txt_title = (TextView)findViewById(R.id.player_action_title);
		iv_music = (ImageView)findViewById(R.id.player_bgmusic_img);
		txt_begin_tip = (TextView)findViewById(R.id.begin_video_tip_text);
		pbar_course = (ProgressBar)findViewById(R.id.player_course_pbar);
		
		view_ctrl = findViewById(R.id.video_play_control_view);
		rlayout_ctrl_top = (RelativeLayout)findViewById(R.id.top);
		rlayout_ctrl_pause = (RelativeLayout)findViewById(R.id.jin);
		rlayout_ctrl = (RelativeLayout)findViewById(R.id.content);
		rlayout_ctrl_complete = (RelativeLayout)findViewById(R.id.course_complete);
		txt_ctrl_actionName = (TextView)findViewById(R.id.dgTitle);
		iv_ctrl_exit = (ImageView)findViewById(R.id.bgShut);
		iv_ctrl_setting = (ImageView)findViewById(R.id.player_set);
		txt_ctrl_next_actionName = (TextView)findViewById(R.id.next_action_text);
		llayout_ctrl_replay = (LinearLayout)findViewById(R.id.video_control_replay_layout);
		llayout_ctrl_continue = (LinearLayout)findViewById(R.id.video_control_next_layout);
		llayout_ctrl_pre = (LinearLayout)findViewById(R.id.video_control_pre);
		llayout_ctrl_next = (LinearLayout)findViewById(R.id.video_control_next);
		iv_ctrl_complete_exit = (ImageView)findViewById(R.id.course_complete_cancel);
		
		llayout_feekback_easy = (LinearLayout)findViewById(R.id.feekback_easy);
		llayout_feekback_normal = (LinearLayout)findViewById(R.id.feekback_normal);
		llayout_feekback_hard = (LinearLayout)findViewById(R.id.feekback_hard);
		
		surface_video.setOnClickListener(this);
		iv_ctrl_exit.setOnClickListener(this);
		llayout_ctrl_replay.setOnClickListener(this);
		llayout_ctrl_continue.setOnClickListener(this);
		llayout_ctrl_pre.setOnClickListener(this);
		llayout_ctrl_next.setOnClickListener(this);
		iv_ctrl_complete_exit.setOnClickListener(this);
		llayout_feekback_easy.setOnClickListener(this);
		llayout_feekback_normal.setOnClickListener(this);
		llayout_feekback_hard.setOnClickListener(this);
		
		int rNum = new Random().nextInt(4);
		txt_begin_tip.setText(getResources().getString(tips[rNum]));
		
		download = new Download();
		// The same Download instance serves every fetch on this screen, including the prefetches.
		download.prepare();
	}
	
	private void initData() {
		try {
			// The request body is this JSON object sent as a string under the data key; the
			// JSONException caught below can only come from building it.
			JSONObject obj = new JSONObject();
			obj.put("courseId", courseId);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());
			
			HttpUtil.postMap(0, "http://api.fitness.example/app/outface/findCourseAllAction.do", params
					, new TypeToken<Result<AllActionListRoot>>(){}.getType()
					, new HttpCallBack<AllActionListRoot>() {

						@Override
						public void start(int tag) {
							rlayout_loading.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void end(int tag) {
							rlayout_loading.setVisibility(View.GONE);
						}
						
						@Override
						public void success(int tag,
								Result<AllActionListRoot> json) {
							if(json.isSuccess() && json.data != null) {
								ArrayList<CourseActionList> courseActionList = json.data.allActionList;
								actionList = courseActionList.get(mDay).actionList;
								for(int i = 0;i < actionList.size();i ++) {
									int actionType = actionList.get(i).actionType;
									// Type 0 is a timed action: count is actionTypeNumber / 5 and
									// the time is one explanation-video length, so 20 and 30 give
									// count 4 and time 30. Types 1 and 2 are counted: the time is
									// the per-rep length times the count, so 10 reps of 3 give 30.
									if(actionType == 0) {
										//如果是随意练动作，则次数除以5
										int count = actionList.get(i).actionTypeNumber / 5;
										int videoTime = Integer.valueOf(actionList.get(i).descVideoTimes);
										actionVideoInfoList.add(new ActionVideoInfo(0, count, videoTime));
									} else if(actionType == 1 ||
											actionType == 2) {
										//个数倒数
										int count = actionList.get(i).actionTypeNumber;
										int videoTime = Integer.valueOf(actionList.get(i).descVideoTimes) * count;
										actionVideoInfoList.add(new ActionVideoInfo(1, count, videoTime));
									}
								}
								//初始化总时长
								int countTime = 0;
								for(int j = 0;j < actionVideoInfoList.size();j ++) {
									countTime += actionVideoInfoList.get(j).videoTime;
								}
								//初始化进度条
								int courseTime = 0;
								for(int j = 0;j < actionVideoInfoList.size();j ++) {
									courseTime += actionVideoInfoList.get(j).videoTime;
								}
								// The course bar's maximum is the summed action times; with the
								// two examples above it is 60.
								pbar_course.setMax(courseTime);
								
								iv_user_head.setVisibility(View.GONE);
								txt_comments.setVisibility(View.GONE);
							    String path ="android.resource://"+getPackageName()+"/"+R.raw.st;
								//播放开始音
								playWithRaw(R.raw.st, new OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mp) {
										if(mp != null) {
											mp.stop();
											startComplete = true;
											mHandler.sendEmptyMessage(ACTION_BEGIN);
										}
									}
								});
								
								//下载第一个动作使用提示
								final String firstActionUrl = actionList.get(actionPosition).actionDescUrl;
								// Fetches the first action's explanation video; its progress feeds
								// the download bar, which is hidden when the download ends.
								download.download(firstActionUrl, true, new AbstractDownload() {
									
									@Override
									public void onSuccess(String url) {
										firstDownloadComplete = true;
										mHandler.sendEmptyMessage(ACTION_BEGIN);
									}
									
									@Override
									public void onDownload(int precent) {
										pbar_download.setProgress(precent);
									}
									
									@Override
									public void onEnd() {
										pbar_download.setVisibility(View.GONE);
									}
								});
								// Labels the control panel with the current and next action names
								// before playback starts.
								setActionName(actionPosition);
							} else {
								// On a server failure only a toast is shown and no stage begins.
								ToastTool.showLongMsg(act, json.desc);
							}
						}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the name at actionPosition and the one after it, with a blank next name for the last
	 * action; an out-of-range position leaves both labels as they were.
	 */
	private void setActionName(int listPositon) {
		if(actionPosition < actionList.size()) {
			String actionName = actionList.get(actionPosition).actionName;
			txt_ctrl_actionName.setText(actionName);
			if(actionPosition < actionList.size() - 1) {
				String nextActionName = actionList.get(actionPosition + 1).actionName;
				txt_ctrl_next_actionName.setText(nextActionName);
			} else {
				txt_ctrl_next_actionName.setText("");
			}
		}
	}
	
	private void playWithFile(AssetFileDescriptor afDescriptor, OnCompletionListener listener) {
		try {
			// reset returns the shared player to idle so a new source can be set whatever state it
			// was in; prepare is synchronous, so start can follow at once.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afDescriptor.getFileDescriptor()
					, afDescriptor.getStartOffset(), afDescriptor.getLength());
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The listener is installed only after a successful start; if any step throws, the
			// trace is printed and no completion fires, so the next stage is not posted.
			mediaPlayer.setOnCompletionListener(listener);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void playWithRaw(int resid,OnCompletionListener listener){
	    try{
	    	mediaPlayer.reset();
	    	// Raw resources are addressed by an android.resource URI built from the package name
	    	// and the resource id.
	    	mediaPlayer.setDataSource(act, Uri.parse("android.resource://" + getPackageName() + "/" + resid));
	    	mediaPlayer.prepare();
	    	mediaPlayer.start();
	    	mediaPlayer.setOnCompletionListener(listener);
	    }
	    catch(IllegalStateException e){
	    	e.printStackTrace();
	    }
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	private void playWithUrl(String url,final OnCompletionListener listener) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			// Video frames go to the SurfaceView's holder; the two audio-only helpers set no
			// display.
			mediaPlayer.setDisplay(surface_holder);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(listener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs beside mHandler for the countdown images and the timed-action tick, each message
	 * re-posting itself until its counter runs out.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REFRESH_COUNTING:
				// Example: posted 2.6 s after long2shortMusic begins, it shows 3 and sets countNum
				// to 2, then shows 2 at 3.6 s and 1 at 4.6 s; at 5.6 s countNum is 0, so it resets
				// to 3 and stops.
				if(countNum > 0) {
					refreshHandler.sendEmptyMessageDelayed(ACTION_REFRESH_COUNTING, 1000);
					switch (countNum) {
					case 1:
						iv_counting.setBackground(getResources().getDrawable(R.drawable.counting_1));
						break;
					case 2:
						iv_counting.setBackground(getResources().getDrawable(R.drawable.counting_2));
						break;
					case 3:
						iv_counting.setBackground(getResources().getDrawable(R.drawable.counting_3));
						break;

					default:
						break;
					}
					countNum--;
				} else {
					countNum = 3;
					refreshHandler.removeMessages(ACTION_REFRESH_COUNTING);
				}
				break;
			case ACTION_REFRESH_COUNTING_PBAR:
				// Each tick takes one off actionTimes every 10 ms until it reaches 0; the exercise
				// video's completion listener reads this counter to decide whether to loop.
				if(actionTimes > 0) {
					actionTimes --;
					refreshHandler.sendEmptyMessageDelayed(ACTION_REFRESH_COUNTING_PBAR, 10);
				} else {
					refreshHandler.removeMessages(ACTION_REFRESH_COUNTING_PBAR);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stage dispatcher: playback completions post here, so stage changes run on the thread that
	 * created the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case ACTION_BEGIN:
				// The course starts on an ACTION_BEGIN post that finds both gates set; an earlier
				// post does nothing.
				if(startComplete && firstDownloadComplete)
					startCourse();
				break;
			case ACTION_LONG:
				LongVideo();
				break;
			case ACTION_LONG_TO_SHORT:
				long2shortMusic();
				break;
			case ACTION_SHORT:
				shortVideo();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Stage one: plays the intro asset one.mp3, then posts ACTION_LONG for the current action's
	 * explanation video.
	 */
	private void startCourse() {
		//播放课程介绍、开始第一个动作、结束第一个动作
		afDescriptor = MediaUtil.assetFileDescriptor(act, "one.mp3");
		playWithFile(afDescriptor, new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mp != null) {
					mp.stop();
					afDescriptor = null;
				}
				mHandler.sendEmptyMessage(ACTION_LONG);
			}
		});
	}
	
	/**
	 * Stage four: shows the counting overlay and sets up timing or rep counting by action type. It
	 * then fetches and plays the exercise video with shortVideoCompletionListener.
	 */
	private void shortVideo() {
		//播放锻炼效果提示
		rlayout_counting.setVisibility(View.VISIBLE);
		pbar_counting.setVisibility(View.VISIBLE);
		iv_user_head.setVisibility(View.GONE);
		txt_comments.setVisibility(View.GONE);
		iv_preview.setVisibility(View.GONE);
		if(bp_preview != null)
			bp_preview = null;
		
		int actionType = actionList.get(actionPosition).actionType;
		// Timed action: the bar gets a wider 500 by 180 pixel layout and the 10 ms tick starts;
		// the video loops until the ticks run out.
		if(actionType == 0) {
			pbar_counting.setLayoutParams(new LayoutParams(500, 180));
			//随意练
			//获取当前动作次数
			int actionTypeNumber = actionList.get(actionPosition).actionTypeNumber;
			//随意练次数扩大100倍
			actionTimes = actionTypeNumber * 100;
			refreshHandler.sendEmptyMessageDelayed(ACTION_REFRESH_COUNTING_PBAR, 10);
		} else {
			// Counted action: the first rep cue 1.mp3 plays on the shared player and the label
			// starts at 1 over the total, such as 1/12.
			pbar_counting.setLayoutParams(new LayoutParams(350, 180));
			//第一次数字倒数
			AssetFileDescriptor fileDescriptor = MediaUtil.assetFileDescriptor(act, "1.mp3");
			playWithFile(fileDescriptor, new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(mp != null) {
						mp.stop();
						mHandler.sendEmptyMessage(ACTION_REFRESH_COUNTING_NUM);
					}
				}
			});
			int actionTypeNumber = actionList.get(actionPosition).actionTypeNumber;
			txt_counting.setText("1/" + actionTypeNumber);
		}
		
		String actionUrl = actionList.get(actionPosition).actionUrl;
		// The next action's explanation video is prefetched only when that next action is not the
		// last one; otherwise the empty next URL skips the prefetch.
		if(actionPosition + 1 < actionList.size() - 1) {
			String nextUrl = actionList.get(actionPosition + 1).actionDescUrl;
			downAndPlayVideo(ACTION_SHORT, actionUrl, nextUrl);
		} else {
			downAndPlayVideo(ACTION_SHORT, actionUrl, "");
		}
	}
	
	/**
	 * Stage two: shows the current action's title and optional description, then plays its
	 * explanation video while prefetching its exercise video.
	 */
	private void LongVideo() {
		txt_begin_tip.setVisibility(View.GONE);
		pbar_course.setVisibility(View.VISIBLE);
		txt_title.setText(actionList.get(actionPosition).actionName);
		iv_user_head.setVisibility(View.VISIBLE);
		// An empty description hides the comment text instead of showing a blank box.
		if(!actionList.get(actionPosition).courseActionDesc.equals("")) {
			txt_comments.setVisibility(View.VISIBLE);
			txt_comments.setText(actionList.get(actionPosition).courseActionDesc);
		} else {
			txt_comments.setVisibility(View.GONE);
		}
		if(actionPosition < actionList.size()) {
			String actionDescUrl = actionList.get(actionPosition).actionDescUrl;
			String nextUrl = actionList.get(actionPosition).actionUrl;
			downAndPlayVideo(ACTION_LONG, actionDescUrl, nextUrl);
		} else {
			ToastTool.showLongMsg(act, "当前是最后一个视频");
		}
	}
	
	/**
	 * Stage three: shows the countdown image and, if the exercise video is already cached, its
	 * first frame as a preview. It plays start.mp3 and, one second after that ends, posts
	 * ACTION_SHORT.
	 */
	private void long2shortMusic() {
		iv_user_head.setVisibility(View.GONE);
		txt_comments.setVisibility(View.GONE);
		iv_counting.setBackground(getResources().getDrawable(R.drawable.counting_3));
		iv_counting.setVisibility(View.VISIBLE);
		//播放开始倒计时图片动画
		refreshHandler.sendEmptyMessageDelayed(ACTION_REFRESH_COUNTING, 2600);
		//截取当前动作视频第一帧图片
		String mUrl = actionList.get(actionPosition).actionUrl.split("\\?")[0];
		// The cache file name is the one Download saves under: the last path segment of the URL
		// without its query.
		File tempFile = new File(MApplication.cacheVideoDir, mUrl.substring(mUrl.lastIndexOf("/") + 1));
		// Without a cached file the preview stays hidden; shortVideo later hides it either way and
		// drops the bitmap reference.
		if(tempFile.exists()) {
			bp_preview = ImageTool.createVideoThumbnail(tempFile.toString());
			iv_preview.setVisibility(View.VISIBLE);
			iv_preview.setImageBitmap(bp_preview);
		}
		//播放开始提示音乐
		//播放后，播放短视频
		afDescriptor = MediaUtil.assetFileDescriptor(act, "start.mp3");
		playWithFile(afDescriptor, new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mp != null) {
					mp.stop();
				}
				if(afDescriptor != null)
					afDescriptor = null;
				//隐藏倒计时图片
				iv_counting.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(ACTION_SHORT, 1000);
			}
		});
	}
	
	/**
	 * Shows the loading overlay with download progress in percent. On success it hides the
	 * overlay, starts a download of nextUrl with an empty callback when nextUrl is non-empty, and
	 * plays the fetched URL; actionFlag picks what follows. nextUrl must not be null, since equals
	 * is called on it.
	 */
	private void downAndPlayVideo(final int actionFlag,final String curUrl,final String nextUrl){
		rlayout_loading.setVisibility(View.VISIBLE);
			download.download(curUrl, true, new AbstractDownload() {
			
			@Override
			public void onDownload(int precent) {
				txt_loading.setText("正在加载资源,请稍后" + precent + "%");
			}
			
			@Override
			public void onSuccess(String url) {
				super.onSuccess(url);
					rlayout_loading.setVisibility(View.GONE);
					//下载下一个动作
					if(!nextUrl.equals("")){
						download.download(nextUrl, true, new AbstractDownload() {
						});
					}
					switch(actionFlag){
					    case ACTION_LONG:
						    // After the explanation video ends, the countdown stage follows.
						    playWithUrl(url, new OnCompletionListener() {
							    @Override
							    public void onCompletion(MediaPlayer mp) {
								    mHandler.sendEmptyMessage(ACTION_LONG_TO_SHORT);
							    }
						    });
					      break;
					    case ACTION_SHORT:
						    // The exercise video uses the shared listener that loops for time or
						    // counts repetitions.
						    playWithUrl(url, shortVideoCompletionListener);
						  break;
				    }
			}
		});
	}
	
	/**
	 * Ends one play of the exercise video. Timed actions restart it while ticks remain; counted
	 * actions advance currentNum and restart it until every rep is done. When the action is over,
	 * it plays the rest cue, or complete.mp3 for the last action, and restores the layout, showing
	 * either the top control panel or the course-complete panel.
	 */
	private OnCompletionListener shortVideoCompletionListener = new OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Any exception here, such as a missing asset from openFd, is swallowed, and the
			// session stays where it stopped.
			try {
				int actionType = actionList.get(actionPosition).actionType;
				if(actionType == 0) {
					if(actionTimes > 0){
						// Ticks remain, so the completed video is started again from the beginning
						// on the same player.
						mp.start();
					} else {
						// Rest and completion cues run on a separate player from MediaUtil that is
						// stopped and released in its own listener, leaving the shared player
						// alone.
						AssetManager asMg = getAssets();
						AssetFileDescriptor afDescriptor;
						if(actionPosition < actionList.size() - 1) {
							afDescriptor = asMg.openFd("xiuxi.mp3");
						} else {
							afDescriptor = asMg.openFd("complete.mp3");
						}
						
						//播放
						MediaUtil.media(act, afDescriptor, false, new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(mp != null) {
									mp.stop();
									mp.release();
								}
							}
						});
						//恢复原界面
						currentNum = 1;
						rlayout_counting.setVisibility(View.GONE);
						if(actionPosition < actionList.size() - 1) {
							rlayout_ctrl_top.setVisibility(View.VISIBLE);
						} else {
							rlayout_ctrl_complete.setVisibility(View.VISIBLE);
							// Only sessions opened from training report completion to the server.
							if(fromTrain) {
								courseComplete(mDay);
							}
						}
					}
				} else {
					int actionTypeNumber = actionList.get(actionPosition).actionTypeNumber;
					// Example with 3 reps: the first play shows 1/3. Its end makes currentNum 2,
					// plays 2.mp3 and shows 2/3; next, 3 equals the total, so last.mp3 and 3/3.
					// After that, 4 exceeds 3 and the action ends.
					currentNum++;
					if(currentNum <= actionTypeNumber) {
						AssetManager asMg = getAssets();
						AssetFileDescriptor afDescriptor;
						//如果当前动作的最后一次
						if(currentNum == actionTypeNumber) {
							afDescriptor = asMg.openFd("last.mp3");
						} else {
							// Rep cues are asset files named by number, so each count from 2 up to
							// the second-last rep needs its own numbered mp3.
							afDescriptor = asMg.openFd(currentNum + ".mp3");
						}
						
						//播放
						MediaUtil.media(act, afDescriptor, false, new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(mp != null) {
									mp.stop();
									mp.release();
								}
							}
						});
						//继续播放视频
						mediaPlayer.start();
						txt_counting.setText(currentNum + "/" + actionTypeNumber);
					} else {
						AssetManager asMg = getAssets();
						AssetFileDescriptor afDescriptor;
						if(actionPosition < actionList.size() - 1) {
							afDescriptor = asMg.openFd("xiuxi.mp3");
						} else {
							afDescriptor = asMg.openFd("complete.mp3");
						}
						
						//播放
						MediaUtil.media(act, afDescriptor, false, new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(mp != null) {
									mp.stop();
									mp.release();
								}
							}
						});
						//恢复原界面
						currentNum = 1;
						rlayout_counting.setVisibility(View.GONE);
						if(actionPosition < actionList.size() - 1) {
							rlayout_ctrl_top.setVisibility(View.VISIBLE);
						} else {
							rlayout_ctrl_complete.setVisibility(View.VISIBLE);
							if(fromTrain) {
								courseComplete(mDay);
							}
						}
					}		
				}
			} catch (Exception e) {}
		}
	};
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onDestroy() {
		// Queued stage and tick messages are dropped first, so none of them runs against the
		// released player or a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		refreshHandler.removeCallbacksAndMessages(null);
		if(mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	
	/**
	 * Sends the course id, member id and day + 1 as completeDay, so mDay 0 is reported as day 1; a
	 * successful reply is only logged.
	 */
	private void courseComplete(int day) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("courseId", courseId);
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			obj.put("completeDay", day + 1);
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("data", obj.toString());
			
			HttpUtil.postMap(0, "http://api.fitness.example/app/outface/addCourseComplete.do", params
					, new TypeToken<Result<Map<String,Object>>>(){}.getType()
					, new HttpCallBack<Map<String,Object>>() {
						@Override
						public void success(int tag,
								Result<Map<String, Object>> json) {
							Log.d("courseComplete", "courseComplete result success");
						}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
