/*
 * Lets a coach browse appointments one day at a time across a seven-day strip, narrow them to one
 * time slot, and accept single requests. On start the day comes from the intent or falls back to
 * today. getDataByDay then fetches that day's appointments, week strip and slot labels in one
 * response. Its callback refills infoList, stores bookDetial, repaints the strip and slot chips,
 * and picks the empty or filled layout. Tapping a slot chip calls getDataByDayAndTime, which
 * replaces only the list contents. mCheckDate is the shared selected day, read by every request,
 * the free-time popup and the outgoing intents.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.lanritec.R;
import com.cn.lanritec.adapter.BookingInfoAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.BookWeekData;
import com.cn.lanritec.entity.BookWorkTime;
import com.cn.lanritec.entity.BookingDetial;
import com.cn.lanritec.entity.BookingInfo;
import com.cn.lanritec.entity.RootBookDetial;
import com.cn.lanritec.entity.RootBookingInfo;
import com.cn.lanritec.entity.RootEAndCTime;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.network.TaskIHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetialActivity extends BaseActivity implements OnClickListener {


	private View day1_info_view;
	private View day2_info_view;
	private View day3_info_view;
	private View day4_info_view;
	private View day5_info_view;
	private View day6_info_view;
	private View day7_info_view;

	private ImageView top_left_back_img;

	private TextView top_middle_text;
	private TextView top_right_edit_time_text;

	/**
	 * Holds the slot chip that is currently highlighted. ChangeTextState keeps it at zero or one
	 * entry.
	 */
	private List<TextView> currentTimeList = new ArrayList<TextView>();

	/**
	 * Last successful day response. It stays null until the first getDataByDay succeeds, so day
	 * taps before then do nothing.
	 */
	private BookingDetial bookDetial;

	private RelativeLayout has_data_layout;
	private RelativeLayout no_data_layout;

	/**
	 * The seven day views in strip order. View i is painted from weekDatas entry i, and tapping it
	 * selects that entry's day.
	 */
	private View[] dayViews;

	private FlowLayout booktime_flayout;

	/**
	 * Selected day string, sent as "today" or "workDay" and passed on as "checkday". SetDaysState
	 * compares it by string equality with each weekDatas day.
	 */
	private String mCheckDate;
	private String mCoachId;

	private TextView receive_booking_text;
	private TextView setting_text;
	private TextView booking_success_text;
	private TextView check_freetime_text;

	private TaskCommonListView<RootBookingInfo> taskCommonListView;
	private ListView mListview;

	/**
	 * Backing list shared with mBookingAdapter. It is cleared and refilled in place, so the
	 * adapter keeps holding the same list object.
	 */
	private List<BookingInfo> infoList = new ArrayList<BookingInfo>();
	private BookingInfoAdapter mBookingAdapter;

	/**
	 * Window attributes captured once in initLayout. The popup dims the screen by changing alpha
	 * on this object and writing it back to window.
	 */
	private WindowManager.LayoutParams p_lp;
	private Window window;

	private View view;
	private int screenHeight;

	/**
	 * Schedule slots from the free-time request, rebuilt on each press of the check-free-time
	 * button.
	 */
	private List<BookWorkTime> EAndCTimeList = new ArrayList<BookWorkTime>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_detial);

		// The coach id comes from the logged-in user. An absent or empty "beginTime" extra falls
		// back to today, so the first load has a date.
		mCoachId = UserInfo.getUserInfo().getMemberId();
		mCheckDate = getIntent().getStringExtra("beginTime");
		if (mCheckDate == null || mCheckDate.equals("")) {
			mCheckDate = DateTool.getToday();
		}
		// Views and the adapter must be bound before the request, because the success callback
		// uses mBookingAdapter, dayViews and booktime_flayout.
		initLayout();
		initTitleData();
		getDataByDay(mCoachId, mCheckDate);
	}

	/**
	 * Loads the appointments that start at one slot of the selected day into the list. The strip,
	 * the chips and the empty/filled layouts are left as they are.
	 */
	private void getDataByDayAndTime(String coachId, String currentDay,
									 String beginTime) {

		try {
			JSONObject object = new JSONObject();
			// The slot label is joined to the day with seconds appended, so the chip text "09:30"
			// becomes "<day> 09:30:00".
			object.put("beginTime", currentDay + " " + beginTime + ":00");
			object.put("coachid", coachId);
			// Only page 1, with up to 100 rows, is requested, and no later page is fetched.
			object.put("pageIndex", 1);
			object.put("pageSize", 100);

			HttpUtil.postTaskJson(0, "https://www.booking-server.example/reservationmgr/appointment/findAppointmentsByCoachTime", object,
					new TypeToken<TaskResult<RootBookingInfo>>() {
					}.getType(),
					new TaskIHttpCallBack<RootBookingInfo>() {

						@Override
						public void success(int tag,
											TaskResult<RootBookingInfo> json) {
							if (json.isSuccess()) {
								// Clearing and then adding keeps the adapter's list instance, so
								// notifyDataSetChanged sees the new rows.
								infoList.clear();
								infoList.addAll(json.body.datas);

								mBookingAdapter.notifyDataSetChanged();
								mBookingAdapter
										.setBookItemOnClickListener(new MBookItemOnClickListener());

							} else {
								ToastTool.showShortMsg(act, json.desc);
							}

						}

						@Override
						public void start(int tag) {
							// The loading dialog opens in start and closes in end, bracketing the
							// request.
							DialogView.creatLoadingDialog(act, "", 0);

						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}

						@Override
						public void error(int tag, String desc) {

						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads everything for one day: appointments, the week strip and the slot labels. A null or
	 * empty date sends nothing and leaves the screen unchanged.
	 */
	private void getDataByDay(String coachId, String date) {

		try {
			if (date != null && !date.equals("")) {
				JSONObject object = new JSONObject();
				object.put("coachid", coachId);
				object.put("pageIndex", 1);
				object.put("pageSize", 100);
				object.put("today", date);

				HttpUtil.postTaskJson(
						0,
						"https://www.booking-server.example/reservationmgr/appointment/findAppointmentsByCoachDate",
						object,
						new TypeToken<TaskResult<RootBookDetial>>() {
						}.getType(),
						new TaskIHttpCallBack<RootBookDetial>() {

							@Override
							public void success(int tag,
												TaskResult<RootBookDetial> t) {
								if (t.isSuccess()) {
									// The list is cleared before the null check, so a day whose
									// listDatas is null shows no rows instead of the previous
									// day's rows.
									BookingDetialActivity.this.infoList.clear();
									BookingDetialActivity.this.bookDetial = t.body.datas;
									if (t.body.datas.listDatas != null) {
										BookingDetialActivity.this.infoList
												.addAll(t.body.datas.listDatas);
									}

									// The strip and chips are repainted from this response. The
									// chips are rebuilt as new views, so no slot shows as
									// highlighted after a day load.
									SetDaysState(dayViews,
											bookDetial.weekDatas, mCheckDate);
									SetTimesState(bookDetial.timeDatas);

									mBookingAdapter.notifyDataSetChanged();
									mBookingAdapter
											.setBookItemOnClickListener(new MBookItemOnClickListener());

									// A null or empty listDatas shows no_data_layout. Otherwise
									// has_data_layout is shown.
									if (t.body.datas.listDatas == null
											|| t.body.datas.listDatas.size() == 0) {
										has_data_layout
												.setVisibility(View.GONE);
										no_data_layout
												.setVisibility(View.VISIBLE);
									} else {
										has_data_layout
												.setVisibility(View.VISIBLE);
										no_data_layout.setVisibility(View.GONE);
									}
								} else {
									ToastTool.showShortMsg(act, t.desc);
								}
							}

							@Override
							public void start(int tag) {
								DialogView.creatLoadingDialog(act, "", 0);
							}

							@Override
							public void end(int tag) {
								DialogView.dismiss();
							}

							@Override
							public void error(int tag, String desc) {

							}
						});

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the slot chips. Removing all views first stops repeated loads from stacking chips,
	 * and a null or empty list leaves the row empty.
	 */
	private void SetTimesState(List<String> times) {
		booktime_flayout.removeAllViews();
		if (times != null && times.size() != 0) {

			// Each chip is a quarter of the screen width with a fixed height of 144 px. On a 1080
			// px screen that gives 270 px chips, four to a row.
			final FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
					MApplication.screenInfo.getWidth() / 4, 144);
			for (int i = 0; i < times.size(); i++) {
				final TextView textView = (TextView) LayoutInflater.from(act)
						.inflate(R.layout.item_booking_time, null);
				textView.setText(times.get(i));

				// Each listener captures its own chip, so a tap reports that chip's label.
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangeTextState(textView);
					}
				});
				booktime_flayout.addView(textView, params);
			}
		}
	}

	/**
	 * Single-select highlighting for slot chips, followed by a slot query. Example: a tap on A
	 * finds the list empty, adds A and turns it green. A later tap on B resets A to grey text on
	 * the rectangle shape, removes it, then adds B and turns it green.
	 */
	private void ChangeTextState(TextView view) {

		if (currentTimeList == null) {
			currentTimeList = new ArrayList<TextView>();
		}
		final int size = currentTimeList.size();

		if (size == 0) {
			currentTimeList.add(view);
			currentTimeList.get(0)
					.setTextColor(getResources().getColor(R.color.white));
			currentTimeList.get(0).setBackgroundResource(R.color.green);
		} else {
			currentTimeList.get(0).setTextColor(
					getResources().getColor(R.color.font_dark_grey));
			currentTimeList.get(0).setBackgroundResource(
					R.drawable.shape_rectangle);
			currentTimeList.remove(0);
			currentTimeList.add(view);

			currentTimeList.get(0)
					.setTextColor(getResources().getColor(R.color.white));
			currentTimeList.get(0).setBackgroundResource(R.color.green);
		}

		// Every tap, even on the chip already highlighted, sends a new slot request for
		// mCheckDate.
		getDataByDayAndTime(mCoachId, mCheckDate, view.getText().toString());

	}

	/**
	 * Paints day views from weekDatas in order. Entry i goes to views[i], so the seven views take
	 * at most seven entries.
	 */
	private void SetDaysState(View[] views, List<BookWeekData> weekDatas,
							  String currentDay) {

		for (int i = 0; i < weekDatas.size(); i++) {
			int flag = weekDatas.get(i).flag;
			String day = weekDatas.get(i).day;
			String week = weekDatas.get(i).week;
			TextView text = (TextView) views[i]
					.findViewById(R.id.booking_info_day_text);
			ImageView messagePoint = (ImageView) views[i]
					.findViewById(R.id.booking_info_hasinfo_img);
			// The dot marks days with flag 1 and is hidden, but keeps its space, otherwise.
			if (flag == 1) {
				messagePoint.setVisibility(View.VISIBLE);
			} else {
				messagePoint.setVisibility(View.INVISIBLE);
			}

			// Each cell shows the weekday name above the formatted day.
			text.setText((week + "\n" + DateTool.formatBookDate(day)));

			// The selected day gets white text on the choice background. Among the other days, the
			// first entry gets red text and the rest dark grey.
			if (currentDay.equals(day)) {
				text.setTextColor(getResources().getColor(R.color.white));
				text.setBackgroundResource(R.drawable.book_choice_day_bg);
			} else {
				if (i == 0) {
					text.setTextColor(getResources().getColor(R.color.red));
				} else {
					if (flag == 1) {
						messagePoint.setVisibility(View.VISIBLE);
						text.setTextColor(getResources().getColor(
								R.color.font_dark_grey));
					} else {
						messagePoint.setVisibility(View.INVISIBLE);
						text.setTextColor(getResources().getColor(
								R.color.font_dark_grey));
					}
				}
				// An empty drawable replaces any earlier choice background, because the same views
				// are repainted on every day load.
				text.setBackground(new BitmapDrawable());
			}
		}
	}

	private void initLayout() {
		window = act.getWindow();
		p_lp = window.getAttributes();
		// Screen height is kept for placing the free-time popup.
		screenHeight = new ScreenInfo(act).getHeight();

		view = findViewById(R.id.booking_detial_main);

		top_left_back_img = (ImageView) findViewById(R.id.left1);
		top_middle_text = (TextView) findViewById(R.id.headMiddle);
		top_right_edit_time_text = (TextView) findViewById(R.id.headRight);

		day1_info_view = findViewById(R.id.booking_detial_day1);
		day2_info_view = findViewById(R.id.booking_detial_day2);
		day3_info_view = findViewById(R.id.booking_detial_day3);
		day4_info_view = findViewById(R.id.booking_detial_day4);
		day5_info_view = findViewById(R.id.booking_detial_day5);
		day6_info_view = findViewById(R.id.booking_detial_day6);
		day7_info_view = findViewById(R.id.booking_detial_day7);

		day1_info_view.setOnClickListener(this);
		day2_info_view.setOnClickListener(this);
		day3_info_view.setOnClickListener(this);
		day4_info_view.setOnClickListener(this);
		day5_info_view.setOnClickListener(this);
		day6_info_view.setOnClickListener(this);
		day7_info_view.setOnClickListener(this);

		has_data_layout = (RelativeLayout) findViewById(R.id.has_data_layout);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);

		dayViews = new View[] { day1_info_view, day2_info_view,
				day3_info_view, day4_info_view, day5_info_view, day6_info_view,
				day7_info_view };

		booktime_flayout = (FlowLayout) findViewById(R.id.flow_key);

		receive_booking_text = (TextView) findViewById(R.id.receive_booking_text);
		taskCommonListView = (TaskCommonListView<RootBookingInfo>) findViewById(R.id.commonListView);
		taskCommonListView.setHandler(new Handler());
		// Pull-to-refresh is off. The list changes only through the requests in this screen.
		taskCommonListView.setListViewMode(PullToRefreshBase.Mode.DISABLED);
		setting_text = (TextView) findViewById(R.id.setting_text);
		booking_success_text = (TextView) findViewById(R.id.book_success_text);

		check_freetime_text = (TextView) findViewById(R.id.check_free_time);

		mListview = taskCommonListView.getListView();

		setting_text.setOnClickListener(this);
		booking_success_text.setOnClickListener(this);
		check_freetime_text.setOnClickListener(this);

		// The adapter is bound to infoList, which the requests refill in place.
		mBookingAdapter = new BookingInfoAdapter(this, infoList, true);
		mListview.setAdapter(mBookingAdapter);

	}

	private void initTitleData() {
		top_left_back_img.setImageResource(R.drawable.arrow_back);
		top_left_back_img.setVisibility(View.VISIBLE);
		top_left_back_img.setOnClickListener(this);

		top_middle_text.setText("预约");
		// The right header text opens the day/time editor through onClick.
		top_right_edit_time_text.setText(R.string.edit_book_time);
		top_right_edit_time_text.setOnClickListener(this);
	}

	/**
	 * Fetches every schedule slot of the selected day for this coach. The popup opens only when
	 * the response reports success, and a failure shows the server's message.
	 */
	private void getEmptyAndConfirmTime() {

		try {
			JSONObject object = new JSONObject();
			object.put("coachid", mCoachId);
			object.put("workDay", mCheckDate);
			HttpUtil.postTaskJson(0, "https://www.booking-server.example/reservationmgr/schedul/findAllSchedulTime", object,
					new TypeToken<TaskResult<RootEAndCTime>>() {
					}.getType(), new TaskHttpCallBack<RootEAndCTime>() {

						@Override
						public void success(int tag,
								TaskResult<RootEAndCTime> json) {
							if (json.isSuccess()) {
								// The list is cleared first, so repeated presses do not add
								// earlier slots twice.
								EAndCTimeList.clear();
								EAndCTimeList.addAll(json.body.datas);

								popEmptyTimeWindow(EAndCTimeList);
							} else {
								ToastTool.showShortMsg(act, json.desc);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 确认和空闲 显示视图
	private void popEmptyTimeWindow(List<BookWorkTime> list) {

		View pop_time_view = LayoutInflater.from(act).inflate(
				R.layout.pop_book_empty_time, null);
		TextView title = (TextView) pop_time_view
				.findViewById(R.id.tv_pop_title);
		// The title combines the weekday and the schedule form of the selected day.
		title.setText(DateTool.getBookWeek(mCheckDate) + " "
				+ DateTool.getScheduleString(mCheckDate));
		FlowLayout flow_key = (FlowLayout) pop_time_view
				.findViewById(R.id.flow_key);
		final FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				MApplication.screenInfo.getWidth() / 4, 144);
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout time_layout = (RelativeLayout) LayoutInflater.from(
					act).inflate(R.layout.item_booking_eandc_time, null);
			TextView time = (TextView) time_layout
					.findViewById(R.id.time_text);
			ImageView confirm = (ImageView) time_layout
					.findViewById(R.id.confirm_img);
			time.setText(list.get(i).workTime);
			// State 2 shows the confirm mark and state 0 hides it. Any other state leaves the item
			// layout's own visibility.
			if (list.get(i).state == 2) {
				confirm.setVisibility(View.VISIBLE);
			} else if (list.get(i).state == 0) {
				confirm.setVisibility(View.GONE);
			}
			flow_key.addView(time_layout, params);

		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		final PopupWindow popTime = new PopupWindow(pop_time_view);
		popTime.setHeight(lp.height);
		popTime.setWidth(lp.width);
		// A background plus outside-touchable and focusable let a tap outside or the back key
		// dismiss the popup.
		popTime.setBackgroundDrawable(new BitmapDrawable());
		popTime.setOutsideTouchable(true);
		popTime.setFocusable(true);
		// Dismissing restores full alpha, undoing the 0.5 dimming applied before the popup is
		// shown.
		popTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				p_lp.alpha = 1f;
				window.setAttributes(p_lp);
			}
		});

		if (popTime.isShowing()) {
			popTime.dismiss();
		} else {
			p_lp.alpha = 0.5f;
			window.setAttributes(p_lp);
			// The popup is placed from the top-left, with its y offset taken as screenHeight minus
			// the popup height.
			popTime.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0,
					screenHeight - popTime.getHeight());
		}
		// The back control inside the popup dismisses it, which also runs the alpha restore above.
		pop_time_view.findViewById(R.id.pop_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						popTime.dismiss();
					}
				});

	}

	/**
	 * Routes every click that initLayout and initTitleData registered.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.booking_detial_day1:
			// A day tap needs the last response, because the new day string is read from
			// bookDetial.weekDatas. The index matches the view's place in the strip.
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(0).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.booking_detial_day2:
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(1).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.booking_detial_day3:
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(2).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.booking_detial_day4:
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(3).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.booking_detial_day5:
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(4).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.booking_detial_day6:
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(5).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.booking_detial_day7:
			if (bookDetial == null) break;
			mCheckDate = bookDetial.weekDatas.get(6).day;
			getDataByDay(mCoachId, mCheckDate);
			break;

		case R.id.setting_text:
			Intent intent = new Intent();
			intent.setClass(this, BookSettingActivity.class);
			startActivity(intent);
			break;

		// The success screen receives the selected day.
		case R.id.book_success_text:
			Intent intent1 = new Intent();
			intent1.setClass(act, BookSuccessActivity.class);
			intent1.putExtra("checkday", mCheckDate);
			startActivity(intent1);
			break;

		case R.id.check_free_time:

			getEmptyAndConfirmTime();
			break;

		case R.id.left1:
			finish();
			break;

		case R.id.headRight:
			Intent editIntent = new Intent();
			editIntent.setClass(act, BookSetDayTimeActivity.class);
			editIntent.putExtra("checkday", mCheckDate);
			// weekDatas is added only when present. The cast needs the list object to be an
			// ArrayList, or a ClassCastException is thrown.
			if (bookDetial != null && bookDetial.weekDatas != null) {
				editIntent.putExtra("weekDatas",
						(ArrayList<BookWeekData>) bookDetial.weekDatas);
			}
			startActivity(editIntent);
			break;
		}

	}

	/**
	 * Handles accept taps from adapter rows. It is attached after each load, so rows reach it
	 * through infoList.
	 */
	class MBookItemOnClickListener implements
			BookingInfoAdapter.BookItemOnClickListener {

		@Override
		public void onAcceptClick(final int childPosition, View convertView,
				ViewGroup parent) {

			// Asks for confirmation before accepting. Cancel only closes the dialog.
			final Dialog dialog = new Dialog(act, R.style.dialog_view);
			dialog.setContentView(R.layout.dialog_view);
			dialog.show();

			// 标题
			TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
			title.setText("确定接受该预约？");

			TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
			btn_ok.setText("确定");
			// 内容
			TextView content = (TextView) dialog
					.findViewById(R.id.dialog_content);
			content.setText("同一时段只允许接受一个预约");
			// 取消按钮
			dialog.findViewById(R.id.btn_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// 确定按钮
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the request is sent, so a failure appears only as a
					// toast.
					dialog.dismiss();
					try {
						JSONObject object = new JSONObject();
						// childPosition indexes infoList, so it must match the adapter's current
						// rows.
						object.put("uuid",
								infoList.get(childPosition).uuid
										);
						// Flag 2 is sent with the row's uuid to the accept endpoint.
						object.put("flag", 2);

						HttpUtil.postTaskJson(
								0,
								"https://www.booking-server.example/reservationmgr/appointment/acceptAppointmentByCoach",
								object,
								new TypeToken<TaskResult<JSONObject>>() {
								}.getType(),
								new TaskHttpCallBack<JSONObject>() {
									@Override
									public void success(
											int tag,
											com.cn.lanritec.entity.TaskResult<JSONObject> json) {
										if (json.isSuccess()) {
											// On success the whole day is reloaded, refreshing the
											// list, strip dots and slot chips together.
											getDataByDay(mCoachId, mCheckDate);
										} else {
											ToastTool.showShortMsg(act,
													json.desc);
										}
									};
								});

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});
		}

	}

}
