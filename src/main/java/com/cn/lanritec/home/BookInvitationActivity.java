/*
 * Lets a coach invite a member to a class by picking a day, picking a run of adjacent free slots,
 * adding a comment and sending it. The day starts as today. Each day change, at startup or from
 * the wheel popup, posts the coach id and day to the free-time endpoint, and the reply fills times
 * and is redrawn as tappable chips in flow_key. Chip taps go through ChangeTextState, which keeps
 * choiceTimeList ordered and contiguous and copies its first and last entries into beginTime,
 * endTime, minValue and maxValue. The send button builds the invitation JSON from day, those
 * bounds and the comment; with no memberId it hands the JSON to InvitationFansActivity, otherwise
 * it posts it and returns the server's uuid to the caller.
 */
package com.cn.lanritec.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.zalrefen.wheel.OnWheelChangedListener;
import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.BookWorkTime;
import com.cn.lanritec.entity.BookingDayFreetime;
import com.cn.lanritec.entity.InvitationTime;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.network.TaskIHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//上课邀请页面
public class BookInvitationActivity extends BaseActivity implements OnClickListener {

	private TextView top_right_text, top_title_text;
	private ImageView top_left_img;
	private TextView choiceDate_text, choiceTime_text;
	private TextView comments_text;
	private TextView tv_commit;
	private EditText et_comments;
	private RelativeLayout comment_layout;
	private View dismiss_view;

	private FlowLayout flow_key;

	/**
	 * Selected day as year-month-day text; shown in choiceDate_text, sent as workDay, and put in
	 * front of beginTime and endTime in the invitation.
	 */
	private String day;
	/**
	 * Invitee id from the launching intent; when it is null or empty, sending hands off to the
	 * fans picker instead of posting.
	 */
	private String memberId;
	/**
	 * Start and end text of the selection, taken from the first and last chosen slots; both are
	 * empty when nothing is chosen.
	 */
	private String beginTime = "";
	private String endTime = "";
	/**
	 * Numeric bounds of the selection, from the first entry's minValue and the last entry's
	 * maxValue; ChangeTextState compares each tapped slot against them.
	 */
	private int minValue;
	private int maxValue;
	/**
	 * Chosen slots, earliest first; slots are only added at either end, so index 0 and the last
	 * index always hold the bounds.
	 */
	private List<InvitationTime> choiceTimeList = new ArrayList<InvitationTime>();
	private final int SHOW_SOFTINPUT = 1001;

	/**
	 * Free slots for day; a slot's state is 1 while chosen and 0 otherwise, and its index is the
	 * position stored in InvitationTime.
	 */
	private List<BookWorkTime> times = new ArrayList<BookWorkTime>();
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_invitation);
		// initLayout must run first because it sets day, which the first load reads.
		initLayout();
		getTimesData(day);
	}

	private void initLayout() {

		day = DateTool.getToday();
		memberId = getIntent().getStringExtra("memberId");
		screenHeight = new ScreenInfo(act).getHeight();

		top_left_img = (ImageView) findViewById(R.id.left1);
		top_title_text = (TextView) findViewById(R.id.headMiddle);
		top_left_img.setImageResource(R.drawable.arrow_back);
		top_left_img.setVisibility(View.VISIBLE);
		top_left_img.setOnClickListener(this);
		top_title_text.setText("上课邀请");
		top_right_text = (TextView) findViewById(R.id.headRight);
		top_right_text.setText("发送");
		top_right_text.setOnClickListener(this);

		choiceDate_text = (TextView) findViewById(R.id.choice_date_text);
		choiceDate_text.setText(day);
		choiceDate_text.setOnClickListener(this);
		choiceTime_text = (TextView) findViewById(R.id.choice_time_text);
		choiceTime_text.setText("");
		comments_text = (TextView) findViewById(R.id.comments_text);
		comments_text.setOnClickListener(this);

		tv_commit = (TextView) findViewById(R.id.tv_commit);
		dismiss_view = findViewById(R.id.dismiss_view);
		dismiss_view.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		et_comments = (EditText) findViewById(R.id.et_comments);

		flow_key = (FlowLayout) findViewById(R.id.flow_key);
		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
	}

	/**
	 * Loads the free slots for checkDay; the request is asynchronous, so times and the chips
	 * change only when the reply arrives.
	 */
	private void getTimesData(String checkDay) {
		JSONObject object = new JSONObject();
		try {
			// Queries the logged-in coach's schedule, not the invitee's.
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			object.put("workDay", checkDay);

			Type type = new TypeToken<TaskResult<BookingDayFreetime>>() {
			}.getType();
			HttpUtil.postTaskJson(0, "https://www.booking-service.example/reservationmgr/schedul/findFreeSchedulTime", object, type,
					new TaskIHttpCallBack<BookingDayFreetime>() {

						@Override
						public void success(int tag,
								TaskResult<BookingDayFreetime> json) {

							// A successful reply always replaces times, so an empty reply clears
							// the old chips as well as showing a toast.
							if (json.isSuccess()) {
								times.clear();
								if (null != json.body.datas
										&& 0 != json.body.datas.size()) {
									times.addAll(json.body.datas);
								} else {
									ToastTool.showShortMsg(act, "无可用时间");
								}
								SetTimesState();
							} else {
								ToastTool.showShortMsg(act, json.desc);
							}
						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}

						@Override
						public void error(int tag, String desc) {

						}

						@Override
						public void start(int tag) {
							// The loading dialog opened here is closed in end.
							DialogView.creatLoadingDialog(act, "", 0);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every chip from scratch; each chip is a quarter of the screen width wide and 144 px
	 * tall.
	 */
	private void SetTimesState() {
		flow_key.removeAllViews();
		if (times == null || times.size() == 0) {
			return;
		}
		FlowLayout.LayoutParams p = new FlowLayout.LayoutParams(
				MApplication.screenInfo.getWidth() / 4, 144);
		for (int i = 0; i < times.size(); i++) {
			final TextView textView = (TextView) LayoutInflater.from(act)
					.inflate(R.layout.item_booking_time, null);
			textView.setText(times.get(i).workTime);
			// The position is captured so the listener can index times and record the chip's own
			// slot.
			final int position = i;
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ChangeTextState(textView, position);
				}
			});
			flow_key.addView(textView, p);
		}
	}

	/**
	 * Applies one tap to the selection, then restyles the tapped chip and recomputes the bounds
	 * and the time label.
	 */
	private void ChangeTextState(TextView view, int position) {
		String clickTime = times.get(position).workTime;
		int clickValue = DateTool.StringTime2Int(clickTime);
		int size = choiceTimeList.size();
		// With nothing chosen, any tapped slot starts a new selection.
		if (size == 0) {
			times.get(position).state = 1;
			InvitationTime invitationTime = new InvitationTime(
					times.get(position), view, position);
			choiceTimeList.add(invitationTime);
		} else {
			// 只能选择与已选时间段相邻的时间，最多4段
			if (clickValue + 5 < minValue
					|| clickValue > maxValue) {
				// Reached when the tap is more than 5 below minValue or above maxValue; with
				// bounds 20 and 30, a tap of 10 or 35 lands here.
				ToastTool.showShortMsg(act, "时间必须连续");
			} else if (clickValue + 5 == minValue) {
				// Adds the slot just before the run (clickValue + 5 == minValue) at index 0, but
				// only while fewer than four are chosen; with minValue 20, a tap of 15 lands here.
				if (size < 4) {
					// The state check keeps a slot that is already chosen from being added twice.
					if (times.get(position).state == 0) {
						times.get(position).state = 1;
						InvitationTime invitationTime = new InvitationTime(
								times.get(position), view, position);
						choiceTimeList.add(0, invitationTime);
					}
				} else {
					ToastTool.showShortMsg(act, "时长最多2小时");
				}
			} else if (clickValue == maxValue) {
				// Adds the slot whose value equals maxValue to the end of the run, under the same
				// four-slot cap.
				if (size < 4) {
					if (times.get(position).state == 0) {
						times.get(position).state = 1;
						InvitationTime invitationTime = new InvitationTime(
								times.get(position), view, position);
						choiceTimeList.add(invitationTime);
					}
				} else {
					ToastTool.showShortMsg(act, "时长最多2小时");
				}
			} else if (clickValue == minValue) {
				// Tapping the first chosen slot drops only that slot, and the rest stay selected.
				times.get(position).state = 0;
				choiceTimeList.remove(0);
			} else {
				// A tap inside the run, such as 25 with bounds 20 and 30, removes every chosen
				// entry whose times index is at or after the tapped one. The list is walked
				// backwards so removals do not shift entries not yet visited.
				for (int i = size - 1; i >= 0; i--) {
					int choicePosition = choiceTimeList.get(i).position;
					if (choicePosition >= position) {
						times.get(choicePosition).state = 0;
						choiceTimeList.get(i).view.setTextColor(getResources()
								.getColor(R.color.font_dark_grey));
						choiceTimeList.get(i).view
								.setBackgroundResource(R.drawable.shape_rectangle);
						choiceTimeList.remove(i);
					}
				}
			}
		}
		// The tapped chip's colours follow its state; other chips are restyled only in the
		// trimming loop above.
		if (times.get(position).state == 0) {
			view.setTextColor(getResources().getColor(R.color.font_dark_grey));
			view.setBackgroundResource(R.drawable.shape_rectangle);
		} else {
			view.setTextColor(getResources().getColor(R.color.white));
			view.setBackgroundResource(R.color.green);
		}
		// An empty selection resets all four bounds, so the next tap starts a fresh run.
		if (choiceTimeList.size() == 0) {
			beginTime = "";
			endTime = "";
			minValue = 0;
			maxValue = 0;
		} else {
			beginTime = choiceTimeList.get(0).beginTime;
			minValue = choiceTimeList.get(0).minValue;
			endTime = choiceTimeList.get(choiceTimeList.size() - 1).endTime;
			maxValue = choiceTimeList.get(choiceTimeList.size() - 1).maxValue;
		}
		// With nothing chosen, this shows a lone "-".
		choiceTime_text.setText(beginTime + "-" + endTime);
	}

	// 发送邀请
	private void sendInvitation() {

		JSONObject object = new JSONObject();
		try {
			object.put("address", "");
			// ":00" is added to each time after the day and a space, so a beginTime of "09:30" is
			// sent as the day followed by "09:30:00".
			object.put("beginTime", day + " " + beginTime + ":00");
			object.put("endTime", day + " " + endTime + ":00");
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			// Only text confirmed through tv_commit reaches comments_text, so unsaved edits in the
			// overlay are not sent.
			object.put("comment", comments_text.getText().toString());
			object.put("memberid", memberId);
			object.put("flag", 1);

			// Without an invitee, the finished JSON goes to InvitationFansActivity as the
			// invitationInfo extra and this screen closes without posting anything.
			if (null == memberId || memberId.equals("")) {
				Intent intent = new Intent();
				intent.setClass(act, InvitationFansActivity.class);
				intent.putExtra("invitationInfo", object.toString());
				startActivity(intent);
				finish();

			} else {
				Type type = new TypeToken<TaskResult<Map<String, String>>>() {
				}.getType();
				HttpUtil.postTaskJson(0, "https://www.booking-service.example/reservationmgr/invitation/sendInvitation", object, type,
						new TaskHttpCallBack<Map<String, String>>() {

							@Override
							public void success(
									int tag,
									TaskResult<Map<String, String>> json) {
								if (json.isSuccess()) {
									String uuid = json.body.get("uuid");
									Intent intent = new Intent(
											BookInvitationActivity.this,
											ChatActivity.class);
									intent.putExtra("content", uuid);
									// Result code 2 carries the uuid under "content"; it reaches
									// the caller only if the caller started this screen for a
									// result.
									setResult(2, intent);
									finish();
								} else {
									ToastTool.showShortMsg(act, json.desc);
								}
							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a month and day wheel popup starting at the date in choiceDate_text. Confirming writes
	 * the new day back and reloads the slots for it.
	 */
	private void popBirthday(final View v) {
		// Indices 0, 1 and 2 are read as year, month and day; these are the fallback values if the
		// text cannot be parsed.
		int currentYear = DateTool.getValueFromDate(0);
		int currentMonth = DateTool.getValueFromDate(1);
		int currentDay = DateTool.getValueFromDate(2);

		try {
			TextView tv_birth = (TextView) findViewById(R.id.choice_date_text);
			String birthday = tv_birth.getText().toString();
			String[] birthdays = birthday.split("-");
			// A part that is not a number raises NumberFormatException, which is caught, so the
			// DateTool defaults are kept.
			currentYear = Integer.parseInt(birthdays[0]);
			currentMonth = Integer.parseInt(birthdays[1]);
			currentDay = Integer.parseInt(birthdays[2]);
		} catch (NumberFormatException e) {

		}

		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		View view = LayoutInflater.from(this).inflate(R.layout.pop_date, null);

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		wv_month.setCyclic(true);
		// Wheel items are zero-based, so month m is item m-1, and the same holds for days.
		wv_month.setCurrentItem(currentMonth - 1);
		wv_month.setVisibleItems(7);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(currentMonth))) {
			wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 31));
		} else if (list_little.contains(String.valueOf(currentMonth))) {
			wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 30));
		} else {
			// 闰年
			if ((currentYear % 4 == 0 && currentYear % 100 != 0)
					|| currentYear % 400 == 0) {
				// Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400,
				// gives February 29 days. A year divisible by 100 but not by 400 gets 28.
				wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 29));
			} else {
				wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 28));
			}
		}
		wv_day.setCurrentItem(currentDay - 1);
		wv_day.setVisibleItems(7);
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// newValue is the item index, so adding one gives the month number used in the
				// lookups.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 30));
				} else {
					// This leap test uses the current year from DateTool, not the year parsed from
					// the date text.
					int cYear = DateTool.getValueFromDate(0);
					if (((cYear % 4 == 0) && (cYear % 100 != 0))
							|| (cYear % 400 == 0)) {
						wv_day.setViewAdapter(new NumericWheelAdapter(act, 1,
								29));
					} else {
						wv_day.setViewAdapter(new NumericWheelAdapter(act, 1,
								28));
					}
				}
			}
		};
		wv_month.addChangingListener(wheelListener_month);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		final PopupWindow popDate = new PopupWindow(view);

		// PopupWindow reads these layout constants as fill-width and wrap-content sizing.
		popDate.setHeight(lp.height);
		popDate.setWidth(lp.width);

		// A background set together with outside-touchable and focusable lets a tap outside the
		// popup or the back key dismiss it.
		popDate.setBackgroundDrawable(new BitmapDrawable());
		popDate.setOutsideTouchable(true);
		popDate.setFocusable(true);
		popDate.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		if (popDate.isShowing()) {
			popDate.dismiss(); // 关闭
		} else {
			popDate.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0,
					screenHeight - popDate.getHeight());
		}

		// 取消按钮
		TextView tv_pop_pre = (TextView) view.findViewById(R.id.tv_pop_cancle);
		// Cancel only dismisses the popup; day, the slots and the selection stay as they were.
		tv_pop_pre.setText("取消");
		tv_pop_pre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popDate.dismiss();
			}
		});

		// 确定日期按钮
		TextView tv_pop_next = (TextView) view.findViewById(R.id.tv_pop_ok);
		tv_pop_next.setText("确定");
		tv_pop_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popDate.dismiss();
				// Confirming stores the date, reloads free slots and clears the selection.
				int cYear = DateTool.getValueFromDate(0);
				TextView tv_birth_2 = (TextView) findViewById(R.id.choice_date_text);
				// The year comes from DateTool, and the month and day come from the wheels without
				// zero padding; items 2 and 8 give month 3 and day 9.
				day = cYear + "-" + (wv_month.getCurrentItem() + 1) + "-"
						+ (wv_day.getCurrentItem() + 1);
				tv_birth_2.setText(day);
				// The reply arrives later, so the selection is already cleared before the new
				// chips are drawn.
				getTimesData(day);
				choiceTimeList.clear();
				beginTime = "";
				endTime = "";
			}
		});

		// 中间显示当前选择的日期
		final TextView mTextTip = (TextView) view.findViewById(R.id.tv_pop_tip);
		// The tip first shows the parsed date, including its year.
		mTextTip.setText(currentYear + "-" + currentMonth + "-" + currentDay);

		OnWheelScrollListener listener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Built the same way as on confirm, so the tip previews exactly what OK will
				// store.
				int cYear = DateTool.getValueFromDate(0);
				String mDate = cYear + "-" + (wv_month.getCurrentItem() + 1)
						+ "-" + (wv_day.getCurrentItem() + 1);
				mTextTip.setText(mDate);
			}
		};
		wv_month.addScrollingListener(listener);
		wv_day.addScrollingListener(listener);
	}

	private void hideInput(View v) {
		// Hides the soft keyboard using the clicked view's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the header, the date text and the comment overlay; chips have their
		// own listeners.
		switch (v.getId()) {
		case R.id.choice_date_text:
			popBirthday(v);
			break;
		case R.id.comments_text:
			// Opens the comment overlay with the saved comment already filled in.
			comment_layout.setVisibility(View.VISIBLE);
			String comments_old = comments_text.getText().toString();
			et_comments.setText(comments_old);
			break;
		case R.id.tv_commit:
			// Copies the edited text into comments_text, which is what sendInvitation reads.
			comment_layout.setVisibility(View.GONE);
			String comments = et_comments.getText().toString();
			comments_text.setText(comments);
			hideInput(v);
			break;
		case R.id.dismiss_view:
			// Closing through dismiss_view throws away the edits in et_comments.
			comment_layout.setVisibility(View.GONE);
			hideInput(v);
			break;
		case R.id.left1:
			act.finish();
			break;
		case R.id.headRight:
			sendInvitation();
			break;
		default:
			break;
		}
	}

}
