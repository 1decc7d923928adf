/*
 * Shows a coach's base profile inside a support Fragment. When the viewed member is the logged-in
 * user, it lets them edit the avatar, nickname, age, sex, area and signature. Taps go through
 * onClick. Age and sex are chosen in place, in a wheel popup and a dialog, and each choice is sent
 * at once as a JSON object with "coachId" and "baseInfo" through manageMember. Nickname, area and
 * signature open other activities, and onActivityResult writes their returned extras into the
 * matching TextViews. Both popups dim the host window through the shared layout params and restore
 * full opacity when dismissed.
 */
package com.cn.lanritec.jiaolian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.me.AreaChoiceActivity;
import com.cn.lanritec.me.NickActivity;
import com.cn.lanritec.me.SignatureActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.IntentTool;
import com.cn.lanritec.util.ScreenInfo;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLianBaseMessageFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Inflated once and cached, so later onCreateView calls return the same view and AQuery
	 * wrapper.
	 */
	private View view;
	private AQuery aq;
	private Activity act;
	/**
	 * Holds the sex dialog created in the layout_sex branch; the tv_nan and tv_nv branches dismiss
	 * it, so they rely on that dialog having been shown first.
	 */
	private Dialog dialog;
	private WindowManager.LayoutParams p_lp;// 当前窗口的布局参数，用于调整背景透明度
	private Window window;// 当前Activity的窗口
	private int screenHeight;// 屏幕高度
	/**
	 * Static, so the capture path chosen by the camera button stays readable from other code after
	 * the camera activity returns.
	 */
	public static File imgFile;// 拍摄照片的保存路径
	/**
	 * Request codes; onActivityResult compares the result code, not the request code, against
	 * to_NICK, to_SIGNATURE and 3001.
	 */
	public final static int TO_CAMERA = 1000;
	public final static int to_XIANGCE = 1001;
	public final static int to_CAIJIAN = 1002;
	public final static int to_CAIJIAN1dd = 1111111;
	public static final int to_NICK = 1003;
	public static final int to_SIGNATURE = 1004;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window and its attributes object are captured once here; both popups mutate this
		// same p_lp, so onCreate must run before any popup is shown.
		act = getActivity();
		screenHeight = new ScreenInfo(act).getHeight();
		window = act.getWindow();
		p_lp = window.getAttributes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("fragment", "fragment onDestroy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_jiaolian_base_message,
					container, false);
			aq = AQuery.get(view);
		}
		// Runs on every onCreateView, so listeners are registered again even when the cached view
		// is reused.
		initView();
		return view;
	}

	private void initView() {
		// 只有查看自己的资料时才可编辑
		if (UserInfo.getUserInfo().getMemberId()
				.equals(JiaoLianMessageActivity.memberId)) {
			aq.id(R.id.layout_head).clicked(this);
			aq.id(R.id.layout_nick).clicked(this);
			aq.id(R.id.layout_memberid).clicked(this);
			aq.id(R.id.layout_age).clicked(this);
			aq.id(R.id.layout_sex).clicked(this);
			aq.id(R.id.layout_area).clicked(this);
			aq.id(R.id.layout_project).clicked(this);
			aq.id(R.id.layout_signature).clicked(this);
		}
	}

	/**
	 * Second-resolution local timestamp in yyyyMMdd_HHmmss form, used as part of the camera
	 * temp-file prefix.
	 */
	private String getFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	/**
	 * i runs from 1 to 100 inclusive, so the list holds 100 objects whose labelName is 1 through
	 * 100.
	 */
	private List<JSONObject> initData() throws JSONException {
		List<JSONObject> data = new ArrayList<JSONObject>();
		for (int i = 1; i < 101; i++) {
			data.add(new JSONObject().put("labelName", i));
		}
		return data;
	}

	/**
	 * Index 0 is 男 and index 1 is 女; the requests in onClick encode these as 1 and 2.
	 */
	private List<JSONObject> initSexData() throws JSONException {
		List<JSONObject> data = new ArrayList<JSONObject>();
		data.add(new JSONObject().put("labelName", "男"));
		data.add(new JSONObject().put("labelName", "女"));
		return data;
	}

	/**
	 * The whole JSON object is sent as one string under the "data" key with tag 1. The success
	 * callback does nothing, so callers update the UI themselves regardless of the server's
	 * answer.
	 */
	private void manageMember(JSONObject obj) {
		Map<String, Object> params = new HashMap<>();
		params.put("data", obj.toString());
		HttpUtil.postMap(
				1,
				"http://www.coach-service.example/app/outface/manageCoach.do",
				params,
				new TypeToken<Result<JSONObject>>() {
				}.getType(),
				new HttpCallBack<JSONObject>() {

					@Override
					public void success(int tag,
							Result<JSONObject> json) {

					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent carries no extras, so nothing is updated.
		if (data != null) {
			// The called activities must finish with result codes 1004, 3001 or 1003 for their
			// text to be applied; a null extra leaves the old text in place.
			switch (resultCode) {
			case to_SIGNATURE:
				TextView signature = (TextView) view.findViewById(R.id.u8);
				String signatureString = data.getStringExtra("solgan");
				if (signatureString != null) {
					signature.setText(signatureString);
				}
				break;
			case 3001:
				TextView area = (TextView) view.findViewById(R.id.u6);
				String areaString = data.getStringExtra("area");
				if (areaString != null) {

					area.setText(areaString);
				}
				break;

			case to_NICK:
				TextView nick = (TextView) view.findViewById(R.id.u2);
				String nickString = data.getStringExtra("nick");
				if (nickString != null) {
					nick.setText(nickString);
				}
				break;

			default:
				break;
			}
		}
	}

	private void popPhoto(View v) {
		View pop_photo_view = LayoutInflater.from(act).inflate(
				R.layout.pop_photo, null);
		// Used only as a source of MATCH_PARENT width and WRAP_CONTENT height for the popup's
		// size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		final PopupWindow popPhoto = new PopupWindow(pop_photo_view);
		popPhoto.setHeight(lp.height);
		popPhoto.setWidth(lp.width);
		// A background drawable lets outside touches and the back key dismiss the popup on older
		// platform versions.
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setOutsideTouchable(true);
		popPhoto.setFocusable(true);

		// Every dismiss path (choice, cancel, outside touch) returns the window to full opacity,
		// undoing the 0.5 dim below.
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
			// Dims the window to half opacity, then anchors the popup from the top-left with a y
			// offset of screenHeight minus the popup's height setting.
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			popPhoto.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0,
					(screenHeight - popPhoto.getHeight()));
		}
		pop_photo_view.findViewById(R.id.paizhao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
						// createTempFile inserts random characters between the "image_<timestamp>"
						// prefix and ".jpg" inside the FileTool directory. On IOException the
						// camera is not started and imgFile keeps its previous value.
						File file = FileTool.createFile("xingan", "image");
						try {
							imgFile = File.createTempFile("image_"
									+ getFileName(), ".jpg", file);
							IntentTool.camera(act, imgFile.toString(),
									MApplication.outFile, 0, 16);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});
		pop_photo_view.findViewById(R.id.xiangce).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
						// Opens the gallery with request code to_XIANGCE (1001) from the host
						// activity.
						IntentTool.localImage(act,
								JiaoLianBaseMessageFragment.to_XIANGCE);
					}
				});
		pop_photo_view.findViewById(R.id.quite).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popPhoto.dismiss();
					}
				});

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Sex is sent as 1 for 男 and 2 for 女. The label and dialog are updated before the request
		// is posted.
		case R.id.tv_nan:
			try {
				JSONObject coachInfo = new JSONObject();
				coachInfo.put("coachId", UserInfo.getUserInfo().getMemberId());
				JSONObject baseInfo = new JSONObject();
				baseInfo.put("sex", 1);
				aq.id(R.id.u5).text("男");
				dialog.dismiss();
				coachInfo.put("baseInfo", baseInfo);
				manageMember(coachInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_nv:
			try {
				JSONObject coachInfo = new JSONObject();
				coachInfo.put("coachId", UserInfo.getUserInfo().getMemberId());
				JSONObject baseInfo = new JSONObject();
				baseInfo.put("sex", 2);
				aq.id(R.id.u5).text("女");
				dialog.dismiss();
				coachInfo.put("baseInfo", baseInfo);
				manageMember(coachInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case R.id.layout_head:// 用户头像
			popPhoto(v);
			break;
		case R.id.layout_nick:// 修改昵称
			intent = new Intent(act, NickActivity.class);
			intent.putExtra("str", aq.id(R.id.u2).getText().toString());
			// Passes the current nickname as "str" with request code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.layout_age:// 修改年龄
			popAgo(v);
			break;
		case R.id.layout_sex:// 修改性别
			// Each tap builds a new dialog and replaces the field. The fragment listens to both
			// options, so their taps return to the tv_nan and tv_nv branches.
			View view_sex = LayoutInflater.from(act).inflate(R.layout.dialog_sex, null);
			dialog = DialogView
					.creatDialog(act, view_sex);
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.findViewById(R.id.tv_nan).setOnClickListener(this);
			dialog.findViewById(R.id.tv_nv).setOnClickListener(this);
			dialog.findViewById(R.id.tv_nan).setOnClickListener(this);
			dialog.findViewById(R.id.tv_nv).setOnClickListener(this);

			break;
		case R.id.layout_area:// 修改地区
			intent = new Intent(act, AreaChoiceActivity.class);
			// Started through the host activity, so the result is delivered to that activity's
			// onActivityResult rather than directly to this fragment.
			getActivity()
					.startActivityForResult(intent, 2);
			break;
		case R.id.layout_signature:// 修改签名
			intent = new Intent(act, SignatureActivity.class);
			intent.putExtra("str", aq.id(R.id.u8).getText().toString());
			// Passes the current signature as "str" with request code 3.
			startActivityForResult(intent, 3);
			break;

		default:
			break;
		}
	}

	private void popAgo(View v) {
		// The wheel shows ages 1 to 101 and item index equals age minus 1.
		final int MAX_HEIGHT = 101;// 年龄最大选择范围
		int currentHeight = 25;
		// 年龄默认值，如界面上已有年龄，则以其为准
		String _height = aq.id(R.id.u4).getText().toString();
		// Empty text or "0" keeps the default 25. Otherwise the label is parsed, so "30" starts
		// the wheel at index 29. Non-numeric text throws NumberFormatException.
		if (!_height.equals("") && !_height.equals("0")) {
			currentHeight = Integer.parseInt(_height);
		}

		View pop_height_view = LayoutInflater.from(act).inflate(
				R.layout.pop_height, null);
		final WheelView wv_height = (WheelView) pop_height_view
				.findViewById(R.id.wv_height);
		wv_height.setViewAdapter(new NumericWheelAdapter(act, 1, MAX_HEIGHT));
		// Cyclic, so scrolling past 101 wraps back to 1.
		wv_height.setCyclic(true);
		wv_height.setCurrentItem(currentHeight - 1);// 初始化时显示的数据
		wv_height.setVisibleItems(7);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		final PopupWindow popHeight = new PopupWindow(pop_height_view);
		popHeight.setHeight(lp.height);
		popHeight.setWidth(lp.width);
		popHeight.setBackgroundDrawable(new BitmapDrawable());
		popHeight.setOutsideTouchable(true);
		popHeight.setFocusable(true);
		popHeight.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				p_lp.alpha = 1f;
				window.setAttributes(p_lp);
			}
		});
		if (popHeight.isShowing()) {
			popHeight.dismiss();
		} else {
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			popHeight.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0,
					(screenHeight - popHeight.getHeight()));
		}
		final TextView tv_pop_tip = (TextView) pop_height_view
				.findViewById(R.id.tv_pop_tip);
		// Shows the starting age with the 岁 suffix; the scroll listener below refreshes it.
		tv_pop_tip.setText(currentHeight + "岁");

		pop_height_view.findViewById(R.id.tv_pop_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popHeight.dismiss();
					}
				});
		pop_height_view.findViewById(R.id.tv_pop_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Converts the wheel index back to an age (index 29 sends 30), posts it,
						// then writes the same number into the label.
						popHeight.dismiss();
						try {
							JSONObject coachInfo = new JSONObject();
							coachInfo.put("coachId", UserInfo.getUserInfo().getMemberId());
							JSONObject baseInfo = new JSONObject();
							baseInfo.put("age",
									wv_height.getCurrentItem() + 1);
							coachInfo.put("baseInfo", baseInfo);
							manageMember(coachInfo);
							aq.id(R.id.u4).text(
									wv_height.getCurrentItem() + 1 + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Only a finished scroll refreshes the tip, so it lags during a fling and catches up when
		// the wheel stops.
		OnWheelScrollListener _listener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				tv_pop_tip.setText(wv_height.getCurrentItem() + 1 + "岁");
			}
		};
		wv_height.addScrollingListener(_listener);
	}
}
