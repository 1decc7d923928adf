/*
 * Lists a coach's bookings for one chosen day, with a strip of seven day cells for moving between
 * days. onCreate takes the day from the checkday extra or falls back to today, binds the views,
 * and getData posts that day; a successful reply replaces both the week list behind the day cells
 * and the booking list behind the list adapter. SetDaysState then labels and colours each cell,
 * and tapping a cell loads that cell's day through getData again.
 */
package com.cn.lanritec.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.BookingInfoAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.BookWeekData;
import com.cn.lanritec.entity.BookingInfo;
import com.cn.lanritec.entity.RootBookSuccess;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskIHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSuccessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_left_back_img;
	private TextView top_middle_text;
	private View day1_info_view, day2_info_view, day3_info_view, day4_info_view, day5_info_view, day6_info_view,
			day7_info_view;
	/**
	 * The seven day cells in display order; cell i shows weekList entry i.
	 */
	private View[] dayViews;
	private List<BookWeekData> weekList = new ArrayList<BookWeekData>();
	private List<BookingInfo> bookingList = new ArrayList<BookingInfo>();
	/**
	 * The day currently shown; compared with each week entry's day to pick the highlighted cell.
	 */
	private String mCheckDay;
	private RelativeLayout has_data_layout, no_data_layout;
	private ListView listview;
	private BookingInfoAdapter mBookingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_success);
		mCheckDay = getIntent().getStringExtra("checkday");
		if (mCheckDay == null || mCheckDay.equals("")) {
			mCheckDay = DateTool.getToday();
		}
		initLayout();
		getData(mCheckDay);
	}

	private void initLayout() {
		top_left_back_img = (ImageView) findViewById(R.id.left1);
		top_middle_text = (TextView) findViewById(R.id.headMiddle);
		top_left_back_img.setImageResource(R.drawable.arrow_back);
		top_left_back_img.setVisibility(View.VISIBLE);
		top_left_back_img.setOnClickListener(this);
		top_middle_text.setText("预约成功");
		day1_info_view = findViewById(R.id.booking_success_day1);
		day2_info_view = findViewById(R.id.booking_success_day2);
		day3_info_view = findViewById(R.id.booking_success_day3);
		day4_info_view = findViewById(R.id.booking_success_day4);
		day5_info_view = findViewById(R.id.booking_success_day5);
		day6_info_view = findViewById(R.id.booking_success_day6);
		day7_info_view = findViewById(R.id.booking_success_day7);
		dayViews = new View[] { day1_info_view, day2_info_view, day3_info_view, day4_info_view, day5_info_view,
				day6_info_view, day7_info_view };
		has_data_layout = (RelativeLayout) findViewById(R.id.has_data_layout);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		listview = (ListView) findViewById(R.id.success_listview);

		day1_info_view.setOnClickListener(this);
		day2_info_view.setOnClickListener(this);
		day3_info_view.setOnClickListener(this);
		day4_info_view.setOnClickListener(this);
		day5_info_view.setOnClickListener(this);
		day6_info_view.setOnClickListener(this);
		day7_info_view.setOnClickListener(this);
		// bookingList is only cleared and refilled, never reassigned, before notifyDataSetChanged
		// is called, so the list passed here stays the one that is refreshed.
		mBookingAdapter = new BookingInfoAdapter(this, bookingList, false);
		listview.setAdapter(mBookingAdapter);
	}

	/**
	 * Requests page 1 with up to 100 entries for the given day. day is captured so SetDaysState
	 * highlights the day that was asked for.
	 */
	private void getData(final String day) {
		try {
			JSONObject object = new JSONObject();
			object.put("coachid", UserInfo.getUserInfo().getMemberId());
			object.put("flag", 2);
			object.put("pageIndex", 1);
			object.put("pageSize", 100);
			object.put("today", day);

			HttpUtil.postTaskJson(0,
					"http://www.coach-booking.example/reservationmgr/appointment/findAppointmentsByCoachCheck",
					object, new TypeToken<TaskResult<RootBookSuccess>>() {
			}.getType(), new TaskIHttpCallBack<RootBookSuccess>() {
				@Override
				public void success(int tag, TaskResult<RootBookSuccess> json) {
					if (json.isSuccess()) {
						weekList.clear();
						weekList.addAll(json.body.datas.weekDatas);
						SetDaysState(dayViews, weekList, day);
						bookingList.clear();
						bookingList.addAll(json.body.datas.listDatas);
						mBookingAdapter.notifyDataSetChanged();
						// Exactly one of the list layout and the empty-state layout is shown,
						// chosen by whether the day has bookings.
						if (bookingList.size() > 0) {
							has_data_layout.setVisibility(View.VISIBLE);
							no_data_layout.setVisibility(View.GONE);
						} else {
							has_data_layout.setVisibility(View.GONE);
							no_data_layout.setVisibility(View.VISIBLE);
						}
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
	 * Expects at most seven week entries, one per cell, since views[i] is indexed directly. Each
	 * cell shows the week name over the formatted date. The selected day gets white text on the
	 * highlight background; every other cell loses its background and is coloured red at the first
	 * position, green when its flag is 2, or dark grey otherwise.
	 */
	private void SetDaysState(View[] views, List<BookWeekData> weekDatas, String currentDay) {
		for (int i = 0; i < weekDatas.size(); i++) {
			int flag = weekDatas.get(i).flag;
			String day = weekDatas.get(i).day;
			String week = weekDatas.get(i).week;
			final TextView text = ((TextView) views[i].findViewById(R.id.booking_info_day_text));
			ImageView view = (ImageView) views[i].findViewById(R.id.booking_info_hasinfo_img);
			text.setText(week + "\n" + DateTool.formatBookDate(day));
			if (currentDay.equals(day)) {
				text.setTextColor(getResources().getColor(R.color.white));
				text.setBackgroundResource(R.drawable.book_choice_day_bg);
			} else {
				if (i == 0)
					text.setTextColor(getResources().getColor(R.color.red));
				else {
					if (flag == 2)
						text.setTextColor(getResources().getColor(R.color.green));
					else
						text.setTextColor(getResources().getColor(R.color.font_dark_grey));
				}
				text.setBackground(new BitmapDrawable());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// indexOf gives a cell's position, or -1 for the back arrow, which always passes the test
		// below. A cell with no loaded week entry is ignored: with three entries, cells at indexes
		// 3 to 6 do nothing, and before the first reply every cell does nothing.
		int dayIndex = Arrays.asList(dayViews).indexOf(v);
		if (dayIndex >= weekList.size())
			return;
		// Each day case stores that cell's day and refetches, which moves the highlight to the new
		// day and replaces the list.
		switch (v.getId()) {
		case R.id.booking_success_day1:
			mCheckDay = weekList.get(0).day;
			getData(mCheckDay);
			break;
		case R.id.booking_success_day2:
			mCheckDay = weekList.get(1).day;
			getData(mCheckDay);
			break;
		case R.id.booking_success_day3:
			mCheckDay = weekList.get(2).day;
			getData(mCheckDay);
			break;
		case R.id.booking_success_day4:
			mCheckDay = weekList.get(3).day;
			getData(mCheckDay);
			break;
		case R.id.booking_success_day5:
			mCheckDay = weekList.get(4).day;
			getData(mCheckDay);
			break;
		case R.id.booking_success_day6:
			mCheckDay = weekList.get(5).day;
			getData(mCheckDay);
			break;
		case R.id.booking_success_day7:
			mCheckDay = weekList.get(6).day;
			getData(mCheckDay);
			break;
		case R.id.left1:
			finish();
			break;
		default:
			break;
		}
	}
}
