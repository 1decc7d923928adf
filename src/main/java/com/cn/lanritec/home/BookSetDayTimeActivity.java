/*
 * Lets the user pick a day from a row of up to seven days, load that day's time slots from the
 * server, mark each slot bookable or not, and save the result. onCreate reads the chosen date and
 * the week list from the intent, builds the day row and fetches the slots, and every day tap
 * repeats that fetch. Slots are drawn as tappable cells in a flow layout; a tap changes the shared
 * slot list and records the slot in choiceMap. The switch flips closeAllDay, and Save posts either
 * every slot as unbookable or only the tapped slots, closing the screen on success.
 */
package com.cn.lanritec.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalrefen.flowlayout.FlowLayout;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.BookDaySettingInfo;
import com.cn.lanritec.entity.BookWeekData;
import com.cn.lanritec.entity.RootBookDaySetting;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskIHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置一周内某天的可预约时间
 *
 */
public class BookSetDayTimeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView top_left_back_img;
	private TextView top_middle_text, top_right_text;
	private FlowLayout booktime_flayout;
	private View day1_info_view, day2_info_view, day3_info_view, day4_info_view, day5_info_view, day6_info_view,
			day7_info_view;
	/**
	 * Order matches weekDataList: view i shows entry i, and onClick maps day1 to day7 onto indices
	 * 0 to 6.
	 */
	private View[] dayViews;
	/**
	 * Slots of the selected day in server order; initTimesState receives this same list, so cell
	 * taps change its entries directly, and child i of the flow layout shows entry i.
	 */
	private List<BookDaySettingInfo> daySettingList = new ArrayList<BookDaySettingInfo>();
	private ImageView timeSwitch_img;
	/**
	 * True means the whole day is closed for booking. It is set again when a day loads, cleared by
	 * setTimeState whenever a bookable slot is drawn, and flipped by the switch image.
	 */
	private boolean closeAllDay = true;
	private ArrayList<BookWeekData> weekDataList = new ArrayList<BookWeekData>();
	/**
	 * Slots tapped since the last load, keyed by their position in daySettingList; cleared on
	 * every load and sent alone when saving with the day open.
	 */
	private HashMap<Integer, BookDaySettingInfo> choiceMap = new HashMap<Integer, BookDaySettingInfo>();
	/**
	 * Selected date, matched by string equality against BookWeekData.day and sent as workDay.
	 */
	private String mCheckDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_setdaytime);
		mCheckDay = getIntent().getStringExtra("checkday");
		// A missing or empty extra falls back to today's date.
		if (mCheckDay == null || mCheckDay.equals("")) {
			mCheckDay = DateTool.getToday();
		}
		// Must hold at most seven entries, because SetDaysState indexes dayViews by list position
		// and day taps read indices up to 6.
		weekDataList = (ArrayList<BookWeekData>) getIntent().getSerializableExtra("weekDatas");
		initLayout();
		// The day row is highlighted before the request so the selection shows while the slots
		// load.
		SetDaysState(dayViews, weekDataList, mCheckDay);
		getData();

	}

	private void initLayout() {
		top_left_back_img = (ImageView) findViewById(R.id.left1);
		top_middle_text = (TextView) findViewById(R.id.headMiddle);
		top_left_back_img.setImageResource(R.drawable.arrow_back);
		top_left_back_img.setVisibility(View.VISIBLE);
		top_left_back_img.setOnClickListener(this);
		top_middle_text.setText("设置可预约时间");
		top_right_text = (TextView) findViewById(R.id.headRight);
		top_right_text.setText("保存");

		day1_info_view = findViewById(R.id.booking_setday_day1);
		day2_info_view = findViewById(R.id.booking_setday_day2);
		day3_info_view = findViewById(R.id.booking_setday_day3);
		day4_info_view = findViewById(R.id.booking_setday_day4);
		day5_info_view = findViewById(R.id.booking_setday_day5);
		day6_info_view = findViewById(R.id.booking_setday_day6);
		day7_info_view = findViewById(R.id.booking_setday_day7);
		dayViews = new View[] { day1_info_view, day2_info_view, day3_info_view, day4_info_view, day5_info_view,
				day6_info_view, day7_info_view };

		booktime_flayout = (FlowLayout) findViewById(R.id.flow_key);
		timeSwitch_img = (ImageView) findViewById(R.id.booking_setday_switch_img);
		day1_info_view.setOnClickListener(this);
		day2_info_view.setOnClickListener(this);
		day3_info_view.setOnClickListener(this);
		day4_info_view.setOnClickListener(this);
		day5_info_view.setOnClickListener(this);
		day6_info_view.setOnClickListener(this);
		day7_info_view.setOnClickListener(this);
		timeSwitch_img.setOnClickListener(this);
		top_right_text.setOnClickListener(this);
	}

	private void getData() {
		JSONObject object = new JSONObject();
		try {
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			object.put("workDay", mCheckDay);
			// start shows a loading dialog and end dismisses it; success replaces the slot list
			// and choices with the server's data.
			HttpUtil.postTaskJson(0, "http://api.example/reservationmgr//schedul/findSchedulDetail", object,
					new TypeToken<TaskResult<RootBookDaySetting>>() {
					}.getType(), new TaskIHttpCallBack<RootBookDaySetting>() {

						@Override
						public void success(int tag, TaskResult<RootBookDaySetting> json) {
							if (json.isSuccess()) {
								daySettingList.clear();
								choiceMap.clear();
								// Reset before drawing because setTimeState clears the flag for
								// each bookable slot; it stays true only if no slot has available
								// 0, e.g. three slots all at 1 leave it true and the switch shows
								// book_setting_open.
								closeAllDay = true;
								daySettingList.addAll(json.body.datas);
								initTimesState(daySettingList);
								setSwitch();
							} else {
								ToastTool.showShortMsg(act, json.desc);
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
							// On failure the grid, choices and flag are reset, so slots of the
							// previously shown day are not kept under the new date.
							daySettingList.clear();
							choiceMap.clear();
							closeAllDay = true;
							initTimesState(daySettingList);
							setSwitch();
							ToastTool.showShortMsg(act, desc);
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化预约时间段状态-状态 0 可预约 1 不可预约
	 * 
	 * @param times
	 */
	private void initTimesState(final List<BookDaySettingInfo> times) {
		// Old cells are removed first; with a null or empty list the grid stays empty.
		booktime_flayout.removeAllViews();
		if (times == null || times.size() == 0) {
			return;
		}
		// Each cell is a quarter of the screen width with a fixed height of 144.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(MApplication.screenInfo.getWidth() / 4, 144);
		for (int i = 0; i < times.size(); i++) {
			final TextView textView = (TextView) LayoutInflater.from(act).inflate(R.layout.item_booking_time, null);
			String time = times.get(i).workTime;
			textView.setText(time);
			textView.setPadding(20, 20, 20, 20);
			setTimeState(times.get(i).available, textView);
			// Copied into a final so each cell's listener keeps its own index.
			final int position = i;
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A slot at 1 becomes 0 (bookable) and any other value becomes 1. When a slot
					// turns bookable while the day is closed, the switch image changes here and
					// setTimeState below clears closeAllDay; turning a slot back to 1 never sets
					// the flag again.
					if (times.get(position).available == 1) {
						times.get(position).available = 0;
						if (closeAllDay) {
							timeSwitch_img.setImageResource(R.drawable.book_setting_close);
						}
					} else {
						times.get(position).available = 1;
					}
					// Recorded before redrawing so Save sends the latest value of every tapped
					// slot.
					markChoiceItem(position, times.get(position));
					setTimeState(times.get(position).available, textView);
				}
			});
			booktime_flayout.addView(textView, params);
		}
	}

	/**
	 * The first tap stores the slot object; later taps copy its available value onto the stored
	 * entry, so the map keeps one entry per position with the newest value.
	 */
	private void markChoiceItem(int position, BookDaySettingInfo timeInfo) {
		if (choiceMap.containsKey(position)) {
			choiceMap.get(position).available = timeInfo.available;
		} else {
			choiceMap.put(position, timeInfo);
		}
	}

	/**
	 * A value of 1 draws the gray unbookable look; any other value draws the bookable look and
	 * clears closeAllDay, which is how a day load decides whether the day is closed.
	 */
	private void setTimeState(int available, TextView tv) {
		if (available == 1) {// 不可预约
			tv.setBackgroundResource(R.drawable.shape_gray_rectangle);
			tv.setTextColor(getResources().getColor(R.color.appoint_tv_disable));
		} else {// 可预约
			closeAllDay = false;
			tv.setBackgroundResource(R.drawable.shape_rectangle);
			tv.setTextColor(getResources().getColor(R.color.font_dark_grey));
		}
	}

	/**
	 * 设置日期控件样式
	 * 
	 * @param views
	 * @param weekDatas
	 * @param currentDay
	 *            当前选中日期
	 */
	private void SetDaysState(View[] views, List<BookWeekData> weekDatas, String currentDay) {
		// Loops over weekDatas, not views: fewer than seven entries leave the remaining day views
		// as they were, and more than seven would index past dayViews.
		for (int i = 0; i < weekDatas.size(); i++) {
			int flag = weekDatas.get(i).flag;
			String day = weekDatas.get(i).day;
			String week = weekDatas.get(i).week;
			TextView mTv = (TextView) views[i].findViewById(R.id.booking_info_day_text);
			mTv.setText(week + "\n" + DateTool.formatBookDate(day));
			if (currentDay.equals(day)) {// 当前选中日期
				mTv.setTextColor(getResources().getColor(R.color.white));
				mTv.setBackgroundResource(R.drawable.book_choice_day_bg);
			} else {
				// For days not selected, the first entry is red, flag 2 is green and others dark
				// grey; the empty drawable removes a highlight left from an earlier selection.
				if (i == 0) {
					mTv.setTextColor(getResources().getColor(R.color.red));
				} else if (flag == 2) {
					mTv.setTextColor(getResources().getColor(R.color.green));
				} else {
					mTv.setTextColor(getResources().getColor(R.color.font_dark_grey));
				}
				mTv.setBackground(new BitmapDrawable());
			}
		}
	}

	/**
	 * 提交当天可预约时间设置
	 * 
	 * @param closeAllDay
	 *            是否关闭全天预约
	 */
	private void setData(final boolean closeAllDay) {
		JSONObject object = new JSONObject();
		try {
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			object.put("workDay", mCheckDay);
			JSONArray array = new JSONArray();
			// With the day closed, every loaded slot is sent with available 1 whatever its own
			// value, so 8 loaded slots give 8 entries.
			if (closeAllDay) {
				for (int i = 0; i < daySettingList.size(); i++) {
					JSONObject coachSchedulDetail = new JSONObject();
					coachSchedulDetail.put("available", 1);// 全天不可预约
					coachSchedulDetail.put("state", daySettingList.get(i).state);
					coachSchedulDetail.put("workTime", daySettingList.get(i).workTime);
					coachSchedulDetail.put("schedulId", daySettingList.get(i).schedulId);
					coachSchedulDetail.put("uuid", daySettingList.get(i).uuid);
					coachSchedulDetail.put("sort", daySettingList.get(i).sort);
					array.put(coachSchedulDetail);
				}
			} else {
				// With the day open, only tapped slots are sent with their current value; order
				// follows HashMap iteration rather than position, each entry carrying its own
				// sort, and if nothing was tapped the array is empty.
				Iterator<Map.Entry<Integer, BookDaySettingInfo>> iter = choiceMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, BookDaySettingInfo> entry = iter.next();
					BookDaySettingInfo info = entry.getValue();
					JSONObject coachSchedulDetail = new JSONObject();
					coachSchedulDetail.put("available", info.available);
					coachSchedulDetail.put("state", info.state);
					coachSchedulDetail.put("workTime", info.workTime);
					coachSchedulDetail.put("schedulId", info.schedulId);
					coachSchedulDetail.put("uuid", info.uuid);
					coachSchedulDetail.put("sort", info.sort);
					array.put(coachSchedulDetail);
				}
			}
			object.put("coachSchedulDetails", array);

			HttpUtil.postTaskJson(0, "http://api.example/reservationmgr/schedul/updateCoachSchedulDetail", object,
					new TypeToken<TaskResult<JSONObject>>() {
					}.getType(), new TaskIHttpCallBack<JSONObject>() {

						@Override
						public void success(int tag, TaskResult<JSONObject> json) {
							// A successful save closes the screen; a server refusal shows its
							// message and keeps the edits on screen.
							if (json.isSuccess()) {
								finish();
							} else {
								ToastTool.showShortMsg(act, json.desc);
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A true flag shows book_setting_open and a false flag shows book_setting_close.
	 */
	private void setSwitch() {
		if (closeAllDay) {
			timeSwitch_img.setImageResource(R.drawable.book_setting_open);
		} else {
			timeSwitch_img.setImageResource(R.drawable.book_setting_close);
		}
	}

	/**
	 * Only repaints cells; slot values are not changed, so flipping the switch back restores the
	 * earlier look, and Save decides what is sent from the flag.
	 */
	private void controlAll() {
		if (daySettingList == null || daySettingList.size() == 0) {
			return;
		}
		for (int i = 0; i < booktime_flayout.getChildCount(); i++) {
			TextView textView = (TextView) booktime_flayout.getChildAt(i);
			// Child i is paired with daySettingList entry i; a cell looks bookable only when the
			// day is open and its slot has available 0.
			if (!closeAllDay && daySettingList.get(i).available == 0) {
				textView.setBackgroundResource(R.drawable.shape_rectangle);
				textView.setTextColor(getResources().getColor(R.color.font_dark_grey));
			} else {
				textView.setBackgroundResource(R.drawable.shape_gray_rectangle);
				textView.setTextColor(getResources().getColor(R.color.appoint_tv_disable));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.booking_setday_day1:
			// Each day tap selects that date, moves the highlight and reloads its slots, dropping
			// choices not yet saved.
			mCheckDay = weekDataList.get(0).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_day2:
			mCheckDay = weekDataList.get(1).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_day3:
			mCheckDay = weekDataList.get(2).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_day4:
			mCheckDay = weekDataList.get(3).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_day5:
			mCheckDay = weekDataList.get(4).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_day6:
			mCheckDay = weekDataList.get(5).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_day7:
			mCheckDay = weekDataList.get(6).day;
			SetDaysState(dayViews, weekDataList, mCheckDay);
			getData();
			break;
		case R.id.booking_setday_switch_img:
			// The flip changes only the flag and the look; nothing is sent until Save.
			closeAllDay = !closeAllDay;
			setSwitch();
			controlAll();
			break;
		case R.id.left1:
			act.finish();
			break;
		case R.id.headRight:
			// Save sends with the flag as it stands now, after any switch flips or slot taps.
			setData(closeAllDay);
			break;
		}
	}
}
