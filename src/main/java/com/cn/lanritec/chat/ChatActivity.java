/*
 * Runs a one-to-one chat screen with a single peer through the JMessage IM client. It loads the
 * conversation history into a list, sends messages and refreshes the list when new ones arrive.
 * Every outgoing message is a CustomContent whose extras carry content, sender, receiver and a
 * numeric dialogType chosen by send or sendInvitation. Photos, gallery images and voice clips are
 * first uploaded over HTTP by ajax, and the returned server file path is stored in path and then
 * sent as the message content. Course, article, body-data and booking items come back from child
 * screens through onActivityResult, which maps their result codes onto send calls.
 */
package com.cn.lanritec.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ChatMsgAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.chat.receiver.MessageEventReceiver;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.LoginTask;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberBasic;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.home.BookInvitationActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ImageTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.uraroji.garage.android.lame.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements OnClickListener {
	private Conversation mConv;
	private String courseId;
	private EditText mEditTextContent;
	private ListView listView;
	private String memberId, content, path;
	private String userType;
	private ChatMsgAdapter adapter;
	private RelativeLayout more;
	private TextView send;
	/**
	 * Peer's IM user name from the "JPushName" extra; it is the conversation target, the id used
	 * for the profile lookup and the memberDialogId of every outgoing message.
	 */
	private String mTargetID = "";
	/**
	 * Replaced in initView by the conversation's stored messages, and that list is handed to the
	 * adapter.
	 */
	private List<Message> mMsgList = new ArrayList<Message>();
	/**
	 * TO_CAMERA and to_XIANGCE are request codes that are also passed to ajax, so the upload
	 * response knows which send to make. to_SEND is the request code for every child picker, and
	 * from_SEND, from_COLLECTION, BODY_DATA and INVITATION_DATA are the result codes those pickers
	 * return.
	 */
	public static final int TO_CAMERA = 1000;
	public static final int to_XIANGCE = 1001;
	public static final int to_VIDEO = 1002;
	public static final int to_SEND = 1003;
	public static final int from_SEND = 1110;
	public static final int from_COLLECTION = 1004;
	public static final int to_VIOCE = 1007;
	public static final int INVITATION_DATA = 2;
	public static final int BODY_DATA = 1;
	private TextViewUtil textUtil;
	// 语音功能
	private LinearLayout rcChat_popup;
	private ImageView yuyin, jia;
	private TextView speak;
	private LinearLayout linear;
	private RecMicToMp3 mRecMicToMp3;
	private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding,
			voice_rcd_hint_tooshort;
	/**
	 * 1 while idle and 2 while a recording runs, so ACTION_UP only stops and uploads after an
	 * ACTION_DOWN has started recording.
	 */
	private int flag = 1;
	private Handler mHandler = new Handler();
	private boolean isShosrt = false;
	private long startVoiceT, endVoiceT;
	private ImageView volume;
	/**
	 * Length in whole seconds of the last clip; send copies it into every message built through
	 * its common path, not only voice messages.
	 */
	private int voice_length;
	/**
	 * True while voice mode shows the hold-to-talk button instead of the text row.
	 */
	private boolean btn_vocie = false;
	/**
	 * True while the "more" panel is hidden; jia toggles it and send resets it to true.
	 */
	private boolean tag = true;
	private String articleId;
	private ImageViewUtil imageUtil;
	/**
	 * Set after the chat task endpoint reports success, so later sends stop calling doChatTask.
	 */
	private boolean completeTask = false;
	private String voiceName;

	/**
	 * Same file the recorder is built to write in initView; each recording overwrites it and ajax
	 * uploads it from here.
	 */
	private String soundPath = Environment.getExternalStorageDirectory()
			+ "/sound.mp3";

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	private static final int POLL_INTERVAL = 300;
	// 录音时循环切换音量图标
	private Runnable mPollTask = new Runnable() {
		public void run() {
			amp += 1;
			// The remainder runs 0 to 12; for example amp 14 gives 1, which shows amp1.
			updateDisplay(amp % 13);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app may cause this activity to be recreated, so the photo path written before
		// launching it is restored here for the TO_CAMERA result to upload.
		if (savedInstanceState != null
				&& savedInstanceState.getString("imgFile") != null) {
			imgFile = new File(savedInstanceState.getString("imgFile"));
		}
		setContentView(R.layout.activity_taren_duihua);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		// 获取聊天对象
		mTargetID = this.getIntent().getStringExtra("JPushName");
		Log.i("TAG", "onCreate_mTargetID=" + mTargetID);
		// Each of these guards shows the same re-login toast and finishes before any view or
		// receiver is set up.
		if (mTargetID == null) {
			ToastTool.showShortMsg(act, "账号登陆异常，请重新登陆");
			this.finish();
			return;
		}
		mConv = Conversation.createSingleConversation(mTargetID);
		if (mConv == null) {
			ToastTool.showShortMsg(act, "账号登陆异常，请重新登陆");
			this.finish();
			return;
		}
		if (JMessageClient.getMyInfo() == null) {
			ToastTool.showShortMsg(act, "账号登陆异常，请重新登陆");
			this.finish();
			return;
		}
		// 注册消息接收者
		JMessageClient.registerEventReceiver(this);

		Log.i("TAG", "mConv=" + mConv);
		courseId = this.getIntent().getStringExtra("courseIds");
		memberId = MApplication.sharedPreferences.getString("memberId", "");
		Log.i("TAG", "memberId=" + memberId);

		// Must run after mConv and memberId are set, since it loads history from mConv and passes
		// memberId to the adapter.
		initView();

		// 根据用户类型显示选项
		if (MApplication.userType == 0) {
			// User type 0 gets the body-data choice and type 1 gets the course and booking
			// choices; only these calls make them visible here.
			findViewById(R.id.choice3).setVisibility(View.VISIBLE);
		} else if (MApplication.userType == 1) {
			findViewById(R.id.choice5).setVisibility(View.VISIBLE);
			findViewById(R.id.choice7).setVisibility(View.VISIBLE);
		}

		userType = this.getIntent().getStringExtra("userType");
		// When opened with a courseIds extra, the course is sent at once through send(3).
		if (courseId == null || courseId.equals("")) {

		} else {
			send(3);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imgFile != null) {
			outState.putString("imgFile", imgFile.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	// 聊天任务
	private void doChatTask(String cumid, String umid) {
		try {
			JSONObject json = new JSONObject();
			json.put("cumid", cumid);
			json.put("umid", umid);

			Type type = new TypeToken<TaskResult<LoginTask>>() {
			}.getType();
			HttpUtil.postTaskJson(1,
					"http://www.fitapp.example/api/task/chatTask", json,
					type, new TaskHttpCallBack<LoginTask>() {

						@Override
						public void success(int tag, TaskResult<LoginTask> json) {
							if (json.isSuccess()) {
								completeTask = true;
								// 显示任务对话框
								LoginTask body = json.body;
								ToastTool.showTaskDialog(act, body.tosubject,
										body.toscore);

							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// Fetches the peer's basic profile asynchronously to set the title to the nickname, then
		// wires all listeners and loads the history.
		JSONObject data = new JSONObject();
		try {
			data.put("memberId", mTargetID);

			Map<String, Object> map = new HashMap<String, Object>();
			// The server expects one form field "data" holding the JSON as a string.
			map.put("data", data.toString());

			Type type = new TypeToken<Result<MemberBasic>>() {
			}.getType();

			HttpUtil.postMap(0, "http://www.fitapp.example/app/outface/findMemberBasic.do",
					map, type, new HttpCallBack<MemberBasic>() {
						@Override
						public void success(int tag, Result<MemberBasic> json) {
							if (json.isSuccess()) {
								MemberBasic mb = json.data;
								if (mb != null) {
									Member member = mb.memberBasic;
									textUtil.id(R.id.headMiddle).text(
											member.nick);
								}

							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		imageUtil.id(R.id.right1).background(R.drawable.user_head_default)
				.visible().clicked(this);
		 
		findViewById(R.id.choice1).setOnClickListener(this);
		findViewById(R.id.choice2).setOnClickListener(this);
		findViewById(R.id.choice3).setOnClickListener(this);
		findViewById(R.id.choice5).setOnClickListener(this);
		findViewById(R.id.choice6).setOnClickListener(this);
		findViewById(R.id.choice7).setOnClickListener(this);
		more = (RelativeLayout) findViewById(R.id.more);

		// 语音
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);

		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		yuyin = (ImageView) findViewById(R.id.yuyin);
		speak = (TextView) findViewById(R.id.speak);

		linear = (LinearLayout) findViewById(R.id.linear);
		volume = (ImageView) this.findViewById(R.id.volume);

		mRecMicToMp3 = new RecMicToMp3(Environment
				.getExternalStorageDirectory()
				+ "/"
				+ "sound.mp3", 8000);
		yuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving voice mode brings back the text row and its icon.
				if (btn_vocie) {
					speak.setVisibility(View.GONE);
					linear.setVisibility(View.VISIBLE);

					yuyin.setImageResource(R.drawable.taren_duiua18);

					btn_vocie = false;
				} else {
					speak.setVisibility(View.VISIBLE);
					linear.setVisibility(View.GONE);
					yuyin.setImageResource(R.drawable.z02);

					btn_vocie = true;
					// Entering voice mode also collapses the more panel and hides the keyboard.
					if (tag == false) {
						more.setVisibility(View.GONE);
						tag = true;
					}

					closeInputMethod();

				}

			}
		});

		speak.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("TAG", "onTouch");

				// 判断sdcard是否存在
				if (!Environment.getExternalStorageDirectory().exists()) {
					ToastTool.showShortMsg(act, "没有SDCard");
					return false;
				}
				// Outside voice mode the touch is consumed and ignored.
				if (!btn_vocie)
					return true;

				int[] location = new int[2];
				speak.getLocationInWindow(location); // 获取在当前窗口内的坐标
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (!Environment.getExternalStorageDirectory().exists()) { // 判断sdcard是否存在
						ToastTool.showShortMsg(act, "没有SDCard");
						return false;
					}
					// Guards against a second ACTION_DOWN restarting a recording already in
					// progress.
					if (flag == 1) {
						System.out.println("2");
						System.out.println("3");
						rcChat_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_loading.setVisibility(View.VISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						// After 300 ms the loading hint is swapped for the recording hint.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								if (!isShosrt) {
									voice_rcd_hint_loading
											.setVisibility(View.GONE);
									voice_rcd_hint_rcding
											.setVisibility(View.VISIBLE);
								}
							}
						}, 300);
						startVoiceT = System.currentTimeMillis();
						voiceName = startVoiceT + ".mp3";
						start(voiceName);
						flag = 2;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开手势时执行录制完成

					if (flag == 2) {
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						stop();
						endVoiceT = System.currentTimeMillis();
						flag = 1;
						// Integer division of milliseconds: 1999 ms gives 1 and the clip is
						// dropped, 2000 ms gives 2 and it is uploaded.
						int time = (int) ((endVoiceT - startVoiceT) / 1000);
						voice_length = time;
						if (time > 1) {
							ajax("3", new File(soundPath), to_VIOCE); // 发送语音
						}
						// The popup is hidden whether or not the clip was long enough to send.
						rcChat_popup.setVisibility(View.GONE);

					}

				}

				return true;
			}
		});
		jia = (ImageView) findViewById(R.id.jia);
		jia.setOnClickListener(this);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.dtietext);
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Non-empty text swaps the plus button for the send button, and empty text swaps
				// them back.
				if (!TextUtils.isEmpty(s)) {
					jia.setVisibility(View.GONE);
					send.setVisibility(View.VISIBLE);
				} else {
					jia.setVisibility(View.VISIBLE);
					send.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
		mEditTextContent.setFocusable(true);
		mEditTextContent.requestFocus();
		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				more.setVisibility(View.GONE);

			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// Touching the list collapses the panel and keyboard; returning false lets the list still
		// scroll.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (tag == false) {
					more.setVisibility(View.GONE);
					tag = true;
				}

				closeInputMethod();
				return false;
			}
		});

		mMsgList = mConv.getAllMessage();
		adapter = new ChatMsgAdapter(act, mMsgList, mConv, memberId,
				mTargetID);

		listView.setAdapter(adapter);
		// Scrolls to the newest message, the last row.
		listView.setSelection(listView.getCount() - 1);
	}

	/**
	 * Starts the recorder and schedules the first icon tick; name is not used.
	 */
	private void start(String name) {
		mRecMicToMp3.start();

		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removes both pending tasks, stops the recorder if it still exists and resets the icon. It
	 * runs on ACTION_UP and from mSleepTask.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);

		if (mRecMicToMp3 != null) {
			mRecMicToMp3.stop();
		}
		volume.setImageResource(R.drawable.amp1);
	}

	/**
	 * Maps pairs of values 0 to 11 onto six icons; 12 and anything outside falls to amp7.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			ChatActivity.this.finish();
			break;
		case R.id.right1:
			Intent intent1 = new Intent(act, DongTaiActivity.class);
			// 查看对方动态
			intent1.putExtra("memberId", mTargetID);
			intent1.putExtra("userType", userType);
			startActivity(intent1);
			break;

		case R.id.send:
			// send(0) reads the text before the field is cleared, so this order matters.
			send(0);
			mEditTextContent.setText("");
			break;
		case R.id.jia:

			if (tag == true) {
				more.setVisibility(View.VISIBLE);
				tag = false;
			} else {
				more.setVisibility(View.GONE);
				tag = true;
			}

			closeInputMethod();

			break;
		case R.id.choice1:
			// 相册
			int XIANGCE = to_XIANGCE;
			IntentTool.localImage(act, XIANGCE);
			break;
		case R.id.choice2:
			// Creates a temporary png in the folder from FileTool, then starts the camera with
			// that path; imgFile keeps it for the result.
			File file = FileTool.createFile("xingan", "image");
			try {
				imgFile = File.createTempFile("image_" + getFileName(), ".png",
						file);

				// 拍照
				IntentTool.camera(act, imgFile.toString(), "", 1, TO_CAMERA);

			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case R.id.choice6:
			// 收藏
			Intent intent = new Intent(this, CollectionListActvity.class);
			intent.putExtra("memberId", memberId);
			intent.putExtra("type", "11");
			startActivityForResult(intent, to_SEND);
			break;
		case R.id.choice3:
			// 身体数据
			Intent intent2 = new Intent(this, BodyDataActivity.class);
			intent2.putExtra("memberId", memberId);
			startActivityForResult(intent2, to_SEND);
			break;
		case R.id.choice5:
			// 课程
			Intent intent3 = new Intent(this, SendKechengListActivity.class);
			startActivityForResult(intent3, to_SEND);
			break;
		case R.id.choice7:
			// 预约
			checkUserType(mTargetID);
			break;

		}

	}

	/**
	 * Static, and also saved in instance state in onSaveInstanceState.
	 */
	private static File imgFile;
	private File file;
	private double amp;

	// 检查用户类型
	private void checkUserType(String targetId) {
		// Loads the peer's member detail and opens the booking screen only when the peer's
		// userType is 0; any other type gets a toast.
		JSONObject data = new JSONObject();
		try {
			data.put("memberId", targetId);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("data", data.toString());
			Type type = new TypeToken<Result<RootMember>>() {
			}.getType();

			HttpUtil.postMap(0, "http://www.fitapp.example/app/outface/memberDetail.do",
					map, type, new HttpCallBack<RootMember>() {
						@Override
						public void success(int tag, Result<RootMember> json) {
							// data is checked for null before its member fields are read.
							if (json.data != null
									&& json.isSuccess()) {
								SuperMember sMember = json.data.member;
								Member member = sMember.member;
								if (member.userType == 0) {
									Intent intent = new Intent(ChatActivity.this,
											BookInvitationActivity.class);
									intent.putExtra("memberId", mTargetID);
									startActivityForResult(intent, to_SEND);

								} else {
									ToastTool.showShortMsg(ChatActivity.this, "只能预约学员");
								}

							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK covers the camera and gallery; the pickers' custom result codes differ from
		// RESULT_OK and land in the else branch.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case TO_CAMERA: // 拍摄完成回调
				String path = imgFile.toString();
				file = new File(path);
				ajax("1", file, TO_CAMERA);
				break;

			case to_XIANGCE: // 选择照片完成回调
				Log.i("TAG", "data=" + data);
				// The gallery result is resolved to a local path; path is later overwritten with
				// the server path when the upload succeeds.
				String path2 = ImageTool.getLocalImageUrl(act, data);
				path = new File(path2).toString();
				file = new File(path);
				ajax("1", file, to_XIANGCE);
				break;

			}
		else {
			// Each picker result code picks a send type: course 3, article 4, body data 5, booking
			// via sendInvitation.
			if (requestCode == to_SEND) {
				if (resultCode == from_SEND) {
					courseId = data.getStringExtra("courseId");
					send(3);

				} else if (resultCode == from_COLLECTION) {
					articleId = data.getStringExtra("articleId");
					send(4);
				} else if (resultCode == BODY_DATA) {
					send(5);
				} else if (resultCode == INVITATION_DATA) {
					sendInvitation(data);
				}

			}
		}
	}

	/**
	 * Uploads file as multipart with a "data" JSON field; type1 is the server fileType, "1" for
	 * images and "3" for voice, and type is the request code that decides the follow-up send.
	 */
	private void ajax(String type1, final File file, final int type) {
		JSONObject obj = new JSONObject();
		RequestParams params = new RequestParams();
		try {
			obj.put("memberId", memberId);
			obj.put("fileType", type1);
			obj.put("moduleType", 3);
			params.put("data", obj.toString());
			params.put("file", file, "application/octet-stream");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://www.fitapp.example/app/outface/uploadFile.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject data = new JSONObject(new String(arg2));
							// The server's result field is compared as the string "200".
							if (data.getString("result").equals("200")) {
							
								
								switch (type) {
								case TO_CAMERA:
									path = data.getJSONObject("data").getString(
											"filePath");
									send(1);
									break;

								case to_XIANGCE:
									path = data.getJSONObject("data").getString(
											"filePath");
									send(1);
									break;
								case to_VIDEO:
									path = data.getJSONObject("data").getString(
											"filePath");
									
									break;
				
								case to_VIOCE:
									path = data.getJSONObject("data").getString(
											"filePath");
									send(2);
									break;
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
				
					

					}
				});
	}

	private void sendInvitation(Intent data) {
		more.setVisibility(View.GONE);

		closeInputMethod();

		Message msg = null;
		CustomContent custom = null;
		Map<String, String> obj = new HashMap<String, String>();
		obj.put("content", data.getStringExtra("content"));
		// Sender id comes from UserInfo here, not from memberId, and the message has dialogType 6
		// and no completion callback, so it never triggers the chat task.
		obj.put("memberId", UserInfo.getUserInfo().getMemberId());
		obj.put("memberDialogId", mTargetID);
		obj.put("dialogType", 6 + "");

		custom = new CustomContent();
		custom.setNumberExtra("mycount", 1);
		custom.setExtras(obj);
		msg = mConv.createSendMessage(custom); // 生成要发送的消息
		JMessageClient.sendMessage(msg); // 发送消息

		// The 500 ms delay gives the sent message time to reach the conversation before the list
		// refreshes.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	// dialogType为消息类型
	private void send(int dialogType) {
		// Hides the more panel and keyboard, picks content by dialogType (0 text, 1 image, 2
		// voice, 3 course, 4 article, 5 body data) and sends one custom message.
		tag = true;
		more.setVisibility(View.GONE);

		closeInputMethod();

		Message msg = null;
		CustomContent custom = null;
		Map<String, String> obj = new HashMap<String, String>();

		if (dialogType == 0) {
			content = mEditTextContent.getText().toString();
			// Blank or whitespace-only text returns before anything is sent.
			if (content.trim().equals(""))
				return;

		} else if (dialogType == 1) { // 图片
			content = path;

		} else if (dialogType == 2) { // 语音

			content = path;
		} else if (dialogType == 3) { // 课程
			content = courseId;
			// A comma list such as "12,34" splits into two ids and sends two messages. The same
			// extras map is reused and only content changes per loop, and this path returns early
			// without mycount, voice_length or the completion callback. A single id falls through
			// to the common path.
			String[] ids = content.split(",");
			int len = ids.length;
			if (len > 1) {
				obj.put("memberId", memberId);
				obj.put("memberDialogId", mTargetID);
				obj.put("dialogType", dialogType + "");
				for (int i = 0; i < len; i++) {
					obj.put("content", ids[i]);
					custom = new CustomContent();
					custom.setExtras(obj);
					msg = mConv.createSendMessage(custom); // 生成要发送的消息
					JMessageClient.sendMessage(msg); // 发送消息
				}

				adapter.refresh();
				listView.setSelection(listView.getCount() - 1);
				return;

			}

		} else if (dialogType == 4) {// 文章
			content = articleId;
		} else if (dialogType == 5) { // 身体数据
			content = memberId;
		}

		// Common path: the extras map carries the chosen content plus sender, receiver, type and
		// the last voice length.
		obj.put("content", content);
		obj.put("memberId", memberId);
		obj.put("memberDialogId", mTargetID);
		obj.put("dialogType", dialogType + "");
		obj.put("voice_length", voice_length + "");

		custom = new CustomContent();
		custom.setNumberExtra("mycount", 1);
		custom.setExtras(obj);
		msg = mConv.createSendMessage(custom); // 生成要发送的消息
		// A result code of 0 means the send succeeded; then user type 0 reports the chat task
		// until it has been recorded once.
		msg.setOnSendCompleteCallback(new BasicCallback() {

			@Override
			public void gotResult(int arg0, String arg1) {
				if (arg0 == 0) {
					if (MApplication.userType == 0 && !completeTask) {
						doChatTask(mTargetID, memberId);
					}
				}
			}
		});

		JMessageClient.sendMessage(msg); // 发送消息

		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 反注册
		JMessageClient.unRegisterEventReceiver(this);
		// Drops pending refreshes, icon ticks and hint swaps, and releases the recorder.
		handler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);

		if (mRecMicToMp3 != null) {
			mRecMicToMp3.stop();
			mRecMicToMp3 = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("TAG", "onResume_mTargetID=" + mTargetID);
		// Enters the single conversation and clears MessageEventReceiver.isNoti while this screen
		// is in front; onPause reverses both.
		JMessageClient.enterSingleConversaion(mTargetID);

		MessageEventReceiver.isNoti = false;

	}

	@Override
	public void onPause() {
		JMessageClient.exitConversaion();

		MessageEventReceiver.isNoti = true;
		super.onPause();
	}

	// 收到消息时刷新列表
	public void onEvent(MessageEvent event) {
		// Posting through handler runs the refresh on the thread that created the handler, the
		// main thread, whatever thread delivers the event.
		Message msg = event.getMessage();
		Log.i("TAG", "Message:" + msg.getCreateTime());
		handler.sendEmptyMessage(0);
	}

	/**
	 * Timestamp in the yyyyMMdd_HHmmss pattern that makes camera file names unique per second.
	 */
	private String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	private void closeInputMethod() {

		// The window token needs a focused view, so nothing happens when no view has focus.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 刷新聊天记录
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Every message, whatever its what, reloads the adapter and scrolls to the last row.
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);
		}
	};


}
