/*
 * Shows a member's profile page for the memberId passed in the intent, then lets the current user
 * follow or unfollow that member, chat with them, or open their photos and info pages. Loading
 * runs in a fixed chain: onCreate calls ajax, whose success posts message 0 to the handler; the
 * handler runs ajaxIsAttention, whose callback posts message 1; the handler then runs initView.
 * This order guarantees that member, isAttention and isSpecial are filled in before the views that
 * read them are wired up. After that, onClick dispatches every tap, and the follow button changes
 * isAttention through the attention endpoint.
 */
package com.cn.lanritec.dongtai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.jiaolian.JiaoLianMessageActivity;
import com.cn.lanritec.me.UserMessageActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongTaiActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Tab labels, filled in initView; index 0 and 1 line up with the positions in fragments.
	 */
	private TextView[] tabs = new TextView[2];
	/**
	 * Built in initView, so it stays null until the follow-state reply has arrived.
	 */
	private Fragment[] fragments;
	private ImageView userImg;
	private Handler handler;
	private ImageViewUtil imageUtil;
	private TextViewUtil textUtil;
	/**
	 * Follow state of the current user toward this member, set by ajaxIsAttention and by
	 * successful follow or unfollow replies; it picks which branch the follow button takes.
	 */
	private boolean isAttention;
	/**
	 * memberId is the profiled member taken from the intent, jpushName comes from the detail reply
	 * and is needed to open chat, and userType "1" selects the coach variant of the page.
	 */
	private String memberId, jpushName, userType;
	/**
	 * Set only when the detail request succeeds; initView, the chat button and the follow requests
	 * all dereference it.
	 */
	private Member member;
	/**
	 * Becomes true only when the detail reply reports at least one image; it gates the photo row
	 * tap.
	 */
	private boolean isPhoto = false;
	/**
	 * Integer from the follow-state reply kept as text; "1" makes the follow button ignore taps,
	 * and the default "0" leaves it active.
	 */
	private String isSpecial = "0";
	private UserInfo userInfo = UserInfo.getUserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai);
		memberId = getIntent().getStringExtra("memberId");
		userType = getIntent().getStringExtra("userType");
		// Runs each step of the loading chain on the main thread: 0 queries the follow state once
		// the details are known, and 1 builds the views once the follow state is known.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ajaxIsAttention();
					break;
				case 1:
					initView();
					break;

				default:
					break;
				}
			}
		};
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		userImg = (ImageView) findViewById(R.id.userImg);
		// Only userType "1" reveals the coach flag; null or any other value leaves the layout as
		// it is.
		if (userType != null && userType.equals("1")) {
			imageUtil.id(R.id.iv_coach_flag).visible();
		}
		ajax();
	}

	/**
	 * Sends memberId as a JSON string under the "data" parameter. Only a successful reply with
	 * non-null data fills the counters and advances the chain, so on any other reply initView
	 * never runs.
	 */
	private void ajax() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberId", memberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0, "http://www.sportsapp.example/sportsapp/outface/memberDetail.do", params, new TypeToken<Result<RootMember>>() {
		}.getType(), new HttpCallBack<RootMember>() {
			@Override
			public void success(int tag, Result<RootMember> json) {
				if (json.data != null && json.isSuccess()) {
					SuperMember sMember = json.data.member;
					member = sMember.member;
					jpushName = member.jpushName;
					int memberImageCount = sMember.memberImage;
					if (memberImageCount > 0) {
						isPhoto = true;
					}
					textUtil.id(R.id.photoNum).text(memberImageCount + "");
					textUtil.id(R.id.guanzhuNum).text((sMember.memberAttention == 0) ? "0" : sMember.memberAttention + "");
					textUtil.id(R.id.fensiNum).text((sMember.memberFans == 0) ? "0" : sMember.memberFans + "");
					// Message 0 triggers the follow-state query, which needs member to be loaded
					// already.
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void initView() {
		textUtil.id(R.id.headMiddle).text(member.nick).clicked(this);
		final String headurl = member.head;
		// First tries the head URL with a fixed suffix appended. If that load fails or completes
		// without a bitmap, it retries the plain URL, and if the retry completes with a null
		// bitmap it falls back to the default head icon.
		ImageLoader.getInstance().displayImage(headurl + "%3F190", userImg, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageLoader.getInstance().displayImage(headurl, userImg, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null)
							userImg.setImageBitmap(loadedImage);
						else {
							userImg.setImageResource(R.drawable.icon_def_head);
						}
					}
				});
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null)
					userImg.setImageBitmap(loadedImage);
				else {
					ImageLoader.getInstance().displayImage(headurl, userImg, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null)
								userImg.setImageBitmap(loadedImage);
							else {
								userImg.setImageResource(R.drawable.icon_def_head);
							}
						}
					});
				}
			}
		});
		// Tapping the avatar opens the image viewer with a one-element JSON array holding
		// {imageUrl: head} at position 0.
		userImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject obj = new JSONObject();
				JSONArray ja;
				try {
					obj.put("imageUrl", headurl);
					ja = new JSONArray();
					ja.put(obj);
					Intent intent_image = new Intent(act, ImageViewPageActivity.class);
					intent_image.putExtra("position", 0);
					intent_image.putExtra("datas", ja.toString());
					startActivity(intent_image);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		imageUtil.id(R.id.btAttion).clicked(this);
		textUtil.id(R.id.btSend).clicked(this);
		findViewById(R.id.ll_photo).setOnClickListener(this);
		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		imageUtil.id(R.id.right1).background(R.drawable.user_head_default).visible().clicked(this);
		tabs[0] = (TextView) findViewById(R.id.tab1);
		tabs[0].setOnClickListener(this);
		tabs[1] = (TextView) findViewById(R.id.tab2);
		tabs[1].setOnClickListener(this);
		tabs[0].setSelected(true);
		// Coaches ("1") get the course fragment with the tab text "his courses"; everyone else
		// gets the training fragment with "his training".
		if (userType != null && userType.equals("1")) {
			tabs[1].setText("他的课程");
			fragments = new Fragment[] { new DongTaiCircleFragment(), new KechengCoachFragment() };
		} else {
			tabs[1].setText("他的训练");
			fragments = new Fragment[] { new DongTaiCircleFragment(), new KechengUserFragment() };
		}
		// Tab 0 starts selected, so its fragment is shown first.
		setShowFragment(0);
	}

	@SuppressLint("NewApi")
	protected void setShowFragment(int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fragment_tab, fragments[position]);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Along with switching the fragment, the selected tab's indicator bar turns red and the
		// other returns to bg_lv3.
		case R.id.tab1:
			setShowFragment(0);
			imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.red));
			imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			break;
		case R.id.tab2:
			setShowFragment(1);
			imageUtil.id(R.id.tab1b).backgroundColor(getResources().getColor(R.color.bg_lv3));
			imageUtil.id(R.id.tab2b).backgroundColor(getResources().getColor(R.color.red));
			break;
		case R.id.left1:
			finish();
			break;
		// Coaches open the coach info page and other members open the member info page; both
		// receive memberId.
		case R.id.right1:
			if (userType != null && userType.equals("1")) {
				Intent intent = new Intent(act, JiaoLianMessageActivity.class);
				intent.putExtra("memberId", memberId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(act, UserMessageActivity.class);
				intent.putExtra("memberId", memberId);
				startActivity(intent);
			}
			break;
		// Opens the image viewer with memberId instead of a datas array, and does so only when the
		// member has photos.
		case R.id.ll_photo:
			if (isPhoto) {
				Intent intent = new Intent(act, ImageViewPageActivity.class);
				intent.putExtra("memberId", memberId);
				startActivity(intent);
			}
			break;
		case R.id.btAttion:
			// When isSpecial is "1", taps on the follow button do nothing.
			if (!isSpecial.equals("1")) {
				final JSONObject obj = new JSONObject();
				try {
					// If the user already follows this member, a confirmation dialog is shown and
					// the unfollow request is sent only when OK is tapped; otherwise the follow
					// request is sent at once.
					if (isAttention) {
						final Dialog dialog = new Dialog(act, R.style.dialog_view);
						dialog.setContentView(R.layout.dialog_view);
						dialog.show();
						((TextView) dialog.findViewById(R.id.dialog_title)).setText("取消确定");
						TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
						btn_ok.setText("确定");
						((TextView) dialog.findViewById(R.id.dialog_content)).setText("是否取消关注？");
						dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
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
									// Type 1 means unfollow: memberAttenId is the profiled member
									// and memberId is the logged-in user.
									obj.put("type", 1);
									obj.put("memberAttenId", member.memberId);
									obj.put("memberId", UserInfo.getUserInfo().getMemberId());
									Map<String, Object> params2 = new HashMap<String, Object>();
									params2.put("data", obj.toString());
									HttpUtil.postMap(1, "http://www.sportsapp.example/sportsapp/outface/attention.do", params2,
											new TypeToken<Result<Map<String, Object>>>() {
											}.getType(), new HttpCallBack<Map<String, Object>>() {
										@Override
										public void success(int tag, Result<Map<String, Object>> json) {
											try {
												// Only a successful reply switches the icon to
												// not-followed and clears isAttention; a failed
												// reply leaves both unchanged.
												if (json.isSuccess()) {
													((ImageView) findViewById(R.id.btAttion))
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
						if (!isAttention) {
							// Type 0 means follow, with the same two ids as the unfollow request.
							obj.put("type", 0);
							obj.put("memberAttenId", member.memberId);
							obj.put("memberId", UserInfo.getUserInfo().getMemberId());
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("data", obj.toString());
							HttpUtil.postMap(4, "http://www.sportsapp.example/sportsapp/outface/attention.do", params,
									new TypeToken<Result<Map<String, Object>>>() {
									}.getType(), new HttpCallBack<Map<String, Object>>() {
								@Override
								public void success(int tag, Result<Map<String, Object>> json) {
									try {
										if (json.isSuccess()) {
											isAttention = true;
											((ImageView) findViewById(R.id.btAttion))
													.setBackgroundResource(R.drawable.focused_small_icon);
											// A successful follow may return an "attent" map. When
											// its taskResult is true, a task dialog shows the
											// subject and score it carries. If that key is
											// missing, the unboxing throws and the catch below
											// swallows it.
											Map<String, Object> result_data = json.data;
											if (result_data != null) {
												Map<String, Object> attent = (Map<String, Object>) result_data.get("attent");
												if (attent != null) {
													boolean taskResult = (Boolean)attent.get("taskResult");
													if (taskResult) {
														String tosubject = (String)attent.get("tosubject");
														String toscore = (String)attent.get("toscore");
														ToastTool.showTaskDialog(act, tosubject, toscore);
													}
												}
											}
										} else {
											// Any unsuccessful follow reply shows a short message
											// saying you cannot follow yourself.
											ToastTool.showShortMsg(act, "不能关注自己");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btSend:
			// Stores the other member's head URL in the shared UserInfo before the chat screen
			// opens.
			userInfo.setOtherHead(null);
			userInfo.setOtherHead(member.head);
			// Without a jpushName from the detail reply, chat does not open and a toast asks the
			// user to log in again.
			if (jpushName == null) {
				ToastTool.showShortMsg(act, "账户信息异常，请重新登录");
				break;
			}
			Intent intent = new Intent(act, ChatActivity.class);
			intent.putExtra("JPushName", jpushName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server whether the logged-in user follows memberId, then sets isAttention and the
	 * matching icon. Message 1 is sent whether or not the reply succeeds, so the page is built
	 * even when the check fails.
	 */
	protected void ajaxIsAttention() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("memberId", userInfo.getMemberId());
			obj.put("memberAttenId", memberId);
		} catch (Exception e) {
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		HttpUtil.postMap(1, "http://www.sportsapp.example/sportsapp/outface/memberAttention.do", params,
				new TypeToken<Result<Map<String, Object>>>() {
				}.getType(), new HttpCallBack<Map<String, Object>>() {
			@Override
			public void success(int tag, Result<Map<String, Object>> json) {
				if (json.isSuccess()) {
					boolean memberAttention = (Boolean) json.data.get("memberAttention");
					if (memberAttention) {
						isAttention = true;
						((ImageView) findViewById(R.id.btAttion)).setBackgroundResource(R.drawable.focused_small_icon);
					} else {
						isAttention = false;
						((ImageView) findViewById(R.id.btAttion)).setBackgroundResource(R.drawable.focus_small_icon);
					}
					// Gson reads JSON numbers in an untyped map as Double, so a reply of 1 becomes
					// 1.0, then intValue 1, then "1".
					isSpecial = ((Double) json.data.get("isSpecial")).intValue() + "";
				} else {
					ToastTool.showShortMsg(act, "不能关注自己");
				}
				handler.sendEmptyMessage(1);
			}
		});
	}
}
