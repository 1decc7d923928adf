/*
 * Lets a coach view and edit booking hours for three periods (morning, afternoon, evening), each
 * with begin and end times and an open or closed switch. onCreate binds the views, then getData
 * posts the coach id and fills the labels, switches and uuid from the server reply. Tapping a time
 * label opens a popup with an hour wheel and a half-hour wheel, and CheckDate and CheckFunction
 * must accept the pick before it is written back to the label. The save icon posts every label,
 * the three switch states and the stored uuid, and closes the screen on a successful reply.
 */
package com.cn.lanritec.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.ArrayWheelAdapter;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.DefaultBookSetting;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskIHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSettingActivity extends BaseActivity implements View.OnClickListener {
	private WindowManager.LayoutParams windowParams;
	private Window window;
	private View view;
	private ImageView left_back_img;
	private ImageView save_settting_img;
	private TextView title_text;
	private TextView mBeginTime, mEndTime;
	private TextView aBeginTime, aEndTime;
	private TextView nBeginTime, nEndTime;
	private ImageView mOperate_img, aOperate_img, nOperate_img;
	/**
	 * Open state of each period, indexed by MORNING_OPERATE, AFTERNOON_OPERATE and NIGHT_OPERATE;
	 * all start false (closed), become true only for periods the server reports with flag 0, and
	 * are then flipped by taps.
	 */
	private boolean[] operates = new boolean[3];
	private final int MORNING_OPERATE = 0;
	private final int AFTERNOON_OPERATE = 1;
	private final int NIGHT_OPERATE = 2;
	private int screenHeight;
	/**
	 * Request tags handed to HttpUtil and passed back to the callbacks; the callbacks here do not
	 * branch on them.
	 */
	private final int getSettingData = 1001;
	private final int saveSettingData = 1002;
	/**
	 * Labels for the minute wheel; an index times 30 gives the minute, so index 0 is minute 0 and
	 * index 1 is minute 30.
	 */
	private String[] bookMinArray = new String[] { "00", "30" };
	/**
	 * Identifier of the stored schedule, copied from the fetch reply and sent back on save; it
	 * stays empty if the fetch never succeeds.
	 */
	private String uuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_setting);
		initLayout();
		getData();
	}

	/**
	 * The loading dialog opened in start is closed in end; only a successful reply touches the
	 * views, otherwise its desc is shown as a toast.
	 */
	private void getData() {
		try {
			JSONObject object = new JSONObject();
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			HttpUtil.postTaskJson(getSettingData,
					"http://www.coach-booking.example/reservationmgr/schedul/findCoachSchedul", object,
					new TypeToken<TaskResult<DefaultBookSetting>>() {
					}.getType(), new TaskIHttpCallBack<DefaultBookSetting>() {
						@Override
						public void success(int tag, TaskResult<DefaultBookSetting> json) {
							if (json.isSuccess()) {
								DefaultBookSetting data = json.body;
								mBeginTime.setText(data.morningBeginTime);
								mEndTime.setText(data.morningEndTime);
								aBeginTime.setText(data.afternoonBeginTime);
								aEndTime.setText(data.afternoonEndTime);
								nBeginTime.setText(data.eveningBeginTime);
								nEndTime.setText(data.eveningEndTime);
								// Kept so SaveSettingData can send it back with the edits.
								uuid = data.uuid;
								// 0 为开放 1 为关闭
								initOperateImg(data.morningFlag, mOperate_img, MORNING_OPERATE);
								initOperateImg(data.afternoonFlag, aOperate_img, AFTERNOON_OPERATE);
								initOperateImg(data.eveningFlag, nOperate_img, NIGHT_OPERATE);
							} else
								ToastTool.showShortMsg(act, json.desc);
						}

						@Override
						public void start(int tag) {
							DialogView.creatLoadingDialog(act, "", 0);
						}

						@Override
						public void error(int tag, String desc) {
						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a flag of 0 changes anything: the icon becomes the open image and the period is marked
	 * open; any other flag leaves the layout's icon and the false state.
	 */
	private void initOperateImg(int flag, ImageView view, int position) {
		if (flag == 0) {
			view.setImageResource(R.drawable.book_setting_open);
			operates[position] = true;
		}
	}

	/**
	 * Must run before getData and any popup, since both use the views, the window and the screen
	 * height cached here; the window attributes are kept so the popup can dim and later restore
	 * the screen.
	 */
	private void initLayout() {
		window = act.getWindow();
		windowParams = window.getAttributes();
		ScreenInfo screen = new ScreenInfo(act);
		screenHeight = screen.getHeight();
		view = findViewById(R.id.book_main_layout);

		title_text = (TextView) findViewById(R.id.headMiddle);
		left_back_img = (ImageView) findViewById(R.id.left1);
		title_text.setText(getResources().getString(R.string.set_my_book_time));
		left_back_img.setImageResource(R.drawable.arrow_back);
		left_back_img.setVisibility(View.VISIBLE);
		left_back_img.setOnClickListener(this);
		mBeginTime = (TextView) findViewById(R.id.morning_begintime);
		mEndTime = (TextView) findViewById(R.id.morning_endtime);
		aBeginTime = (TextView) findViewById(R.id.afternoon_begintime);
		aEndTime = (TextView) findViewById(R.id.afternoon_endtime);
		nBeginTime = (TextView) findViewById(R.id.night_begintime);
		nEndTime = (TextView) findViewById(R.id.night_endtime);
		mOperate_img = (ImageView) findViewById(R.id.morning_operation_img);
		aOperate_img = (ImageView) findViewById(R.id.afternoon_operation_img);
		nOperate_img = (ImageView) findViewById(R.id.night_operation_img);
		save_settting_img = (ImageView) findViewById(R.id.save_book_setting);
		save_settting_img.setOnClickListener(this);
		mBeginTime.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		aBeginTime.setOnClickListener(this);
		aEndTime.setOnClickListener(this);
		nBeginTime.setOnClickListener(this);
		nEndTime.setOnClickListener(this);
		mOperate_img.setOnClickListener(this);
		aOperate_img.setOnClickListener(this);
		nOperate_img.setOnClickListener(this);
	}

	/**
	 * The new value is what SaveSettingData later turns into flag 0 for open or 1 for closed.
	 */
	private void setOperate(ImageView view, int position) {
		operates[position] = !operates[position];
		if (operates[position])
			view.setImageResource(R.drawable.book_setting_open);
		else
			view.setImageResource(R.drawable.book_setting_close);
	}

	/**
	 * Builds a fresh picker popup for one label on each call. type picks the period range for
	 * CheckDate, and isBeginTime decides whether the pick must also come after that period's begin
	 * label. The wheels start at the label's current time, the tip text follows the wheels when
	 * they stop, cancel just closes, and OK writes the hour and minute joined by a colon only if
	 * the check passes, otherwise the popup stays open.
	 */
	private void popWindow(final TextView textView, final int type, final boolean isBeginTime) {
		String currentTime = "";
		if (textView.getText() != null && !textView.getText().equals(""))
			currentTime = textView.getText().toString();
		View pop_time_view = LayoutInflater.from(act).inflate(R.layout.pop_weight, null);
		final WheelView wv_hour = (WheelView) pop_time_view.findViewById(R.id.weight_bef);
		wv_hour.setViewAdapter(new NumericWheelAdapter(act, 0, 23));
		wv_hour.setCyclic(true);
		wv_hour.setCurrentItem(DateTool.getBookHour(currentTime));
		wv_hour.setVisibleItems(7);

		final WheelView wv_second = (WheelView) pop_time_view.findViewById(R.id.weight_aft);
		wv_second.setViewAdapter(new ArrayWheelAdapter<String>(act, bookMinArray));
		wv_second.setCyclic(true);
		// Dividing the label's minutes by 30 maps minute 0 to index 0 and minute 30 to index 1.
		wv_second.setCurrentItem(DateTool.getBookMin(currentTime) / 30);
		wv_second.setVisibleItems(7);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);
		final PopupWindow popTime = new PopupWindow(pop_time_view);
		popTime.setHeight(lp.height);
		popTime.setWidth(lp.width);
		popTime.setBackgroundDrawable(new BitmapDrawable());
		popTime.setOutsideTouchable(true);
		popTime.setFocusable(true);
		// Restores full window opacity on every way the popup closes: cancel, a passing OK, or an
		// outside tap.
		popTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				windowParams.alpha = 1;
				window.setAttributes(windowParams);
			}
		});
		if (popTime.isShowing()) {
			popTime.dismiss();
		} else {
			// Dims the activity to half opacity while the picker is shown; the dismiss listener
			// above undoes it.
			windowParams.alpha = 0.5f;
			window.setAttributes(windowParams);
			popTime.showAtLocation(view, 0x33, 0, screenHeight - popTime.getHeight());
		}
		final TextView tv_pop_tip = (TextView) pop_time_view.findViewById(R.id.tv_pop_tip);
		tv_pop_tip.setText(currentTime);
		pop_time_view.findViewById(R.id.tv_pop_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popTime.dismiss();
			}
		});
		// CheckDate receives the minute index times 30, so index 1 is checked as 30 minutes; on
		// failure CheckFunction has already shown a toast.
		pop_time_view.findViewById(R.id.tv_pop_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 检测所选时间 **/
				if (CheckDate(wv_hour.getCurrentItem(), (wv_second.getCurrentItem() * 30), type, isBeginTime)) {
					popTime.dismiss();
					textView.setText(DateTool.formatTime(wv_hour.getCurrentItem()) + ":"
							+ DateTool.formatTime((wv_second.getCurrentItem() * 30)));
				}
			}
		});
		// One listener on both wheels refreshes the preview text whenever either wheel stops,
		// using the same hour and minute formula as OK.
		OnWheelScrollListener listener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				tv_pop_tip.setText(DateTool.formatTime(wv_hour.getCurrentItem()) + ":"
						+ DateTool.formatTime((wv_second.getCurrentItem() * 30)));
			}
		};

		wv_hour.addScrollingListener(listener);
		wv_second.addScrollingListener(listener);
	}

	/**
	 * Maps a period to its allowed hour window and the label holding that period's begin time:
	 * morning 6 to 12, afternoon 12 to 18, evening 18 to 24. An unknown type returns false with no
	 * toast.
	 */
	private boolean CheckDate(int hour, int min, int type, boolean isbeginTime) {
		boolean result = false;
		switch (type) {
		case MORNING_OPERATE:
			result = CheckFunction(hour, min, 12, 6, isbeginTime, mBeginTime, "上午时间范围06：00-12：00");
			break;
		case AFTERNOON_OPERATE:
			result = CheckFunction(hour, min, 18, 12, isbeginTime, aBeginTime, "下午时间范围12：00-18：00");
			break;
		case NIGHT_OPERATE:
			result = CheckFunction(hour, min, 24, 18, isbeginTime, nBeginTime, "晚上时间范围18：00-24：00");
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * A time is in range when its hour runs from limit to max minus 1 at any minute, or equals max
	 * at minute 0. For the morning (limit 6, max 12), 11:30 and 12:00 pass, while 12:30 and 05:30
	 * fail and show toastTip. End times must also be strictly later than the begin label's time.
	 */
	private boolean CheckFunction(int hour, int min, int max, int limit, boolean isbeginTime, TextView view,
			String toastTip) {
		boolean result = false;
		if ((hour >= limit && hour <= (max - 1)) || (hour == max && min == 0)) {
			if (isbeginTime) {
				result = true;
			} else {
				String beginTime = view.getText().toString();
				int beginHour = DateTool.getBookHour(beginTime);
				int beginMin = DateTool.getBookMin(beginTime);
				// With a begin of 08:00, an end of 08:00 fails and 08:30 passes; 09:00 passes on
				// the hour test alone.
				if (hour > beginHour || (hour == beginHour && min > beginMin)) {
					result = true;
				} else {
					ToastTool.showShortMsg(act, "结束时间须晚于开始时间");
					result = false;
				}
			}
		} else {
			ToastTool.showShortMsg(act, toastTip);
			result = false;
		}
		return result;
	}

	/**
	 * Sends the labels exactly as shown, so an untouched label goes out with whatever text it
	 * holds. The open states are inverted to the server's 0 for open and 1 for closed, and the
	 * uuid from getData ties the update to the fetched schedule.
	 */
	private void SaveSettingData() {
		try {
			JSONObject object = new JSONObject();
			object.put("morningBeginTime", mBeginTime.getText().toString());
			object.put("morningEndTime", mEndTime.getText().toString());
			object.put("morningFlag", (operates[MORNING_OPERATE] ? 0 : 1));
			object.put("afternoonBeginTime", aBeginTime.getText().toString());
			object.put("afternoonEndTime", aEndTime.getText().toString());
			object.put("afternoonFlag", (operates[AFTERNOON_OPERATE] ? 0 : 1));
			object.put("eveningBeginTime", nBeginTime.getText().toString());
			object.put("eveningEndTime", nEndTime.getText().toString());
			object.put("eveningFlag", (operates[NIGHT_OPERATE] ? 0 : 1));
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			object.put("uuid", uuid);
			HttpUtil.postTaskJson(saveSettingData,
					"http://www.coach-booking.example/reservationmgr/schedul/updateCoachSchedul", object,
					new TypeToken<TaskResult<JSONObject>>() {
					}.getType(), new TaskIHttpCallBack<JSONObject>() {

						@Override
						public void success(int tag, TaskResult<JSONObject> json) {
							// A refused save keeps the edits on screen and shows the server's
							// desc.
							if (json.isSuccess())
								finish();
							else
								ToastTool.showShortMsg(act, json.desc);
						}

						@Override
						public void start(int tag) {
							DialogView.creatLoadingDialog(act, "", 0);
						}

						@Override
						public void error(int tag, String desc) {
						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Time labels open the picker for their period, switch icons toggle their period, the save
	 * icon posts the settings and the back arrow closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.morning_begintime:
			popWindow(mBeginTime, MORNING_OPERATE, true);
			break;
		case R.id.morning_endtime:
			popWindow(mEndTime, MORNING_OPERATE, false);
			break;
		case R.id.morning_operation_img:
			setOperate(mOperate_img, MORNING_OPERATE);
			break;
		case R.id.afternoon_begintime:
			popWindow(aBeginTime, AFTERNOON_OPERATE, true);
			break;
		case R.id.afternoon_endtime:
			popWindow(aEndTime, AFTERNOON_OPERATE, false);
			break;
		case R.id.afternoon_operation_img:
			setOperate(aOperate_img, AFTERNOON_OPERATE);
			break;
		case R.id.night_begintime:
			popWindow(nBeginTime, NIGHT_OPERATE, true);
			break;
		case R.id.night_endtime:
			popWindow(nEndTime, NIGHT_OPERATE, false);
			break;
		case R.id.night_operation_img:
			setOperate(nOperate_img, NIGHT_OPERATE);
			break;
		case R.id.save_book_setting:
			SaveSettingData();
			break;
		case R.id.left1:
			finish();
			break;
		default:
			break;
		}
	}

}
