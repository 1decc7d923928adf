/*
 * Collects birthday, weight and height, then either forwards them with the target extra it was
 * started with to TrainActivityDialog_3 or, on skip, posts the member id with isPro set to 1 to
 * the server. Each field opens its own PopupWindow built from WheelView columns. Each wheel stores
 * its value as an index from the column's minimum. The popup's tip previews the value once
 * scrolling stops, and OK writes the value back to the field with a unit suffix. onClick and each
 * popup parse that field text, so they depend on the exact format the OK handlers write.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.zalrefen.wheel.OnWheelChangedListener;
import com.cn.zalrefen.wheel.OnWheelScrollListener;
import com.cn.zalrefen.wheel.WheelView;
import com.cn.zalrefen.wheel.adapter.NumericWheelAdapter;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the five views wired in initview, so every tap goes
 * through one switch.
 */
public class TrainActivityDialog_2 extends BaseActivity implements OnClickListener {
	/**
	 * Fitness goal read from the "target" extra; it is only relayed unchanged to the next step and
	 * is null if the extra was absent.
	 */
	private String target;
	/**
	 * Screen height read once in onCreate and used as the base for each popup's vertical offset.
	 */
	private int screenHeight;

	/**
	 * Shared UserInfo instance that a successful skip response updates through dealUser.
	 */
	protected UserInfo userInfo = UserInfo.getUserInfo();

	/**
	 * Sets the layout before initview so its findViewById lookups resolve. It also reads the
	 * target and the screen height here because click handlers use both later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_dialog_2);
		// 获取传值过来的健身目标
		target = getIntent().getStringExtra("target");
		// 获取当前机器的屏幕高度
		ScreenInfo screenInfo = new ScreenInfo(act);
		screenHeight = screenInfo.getHeight();

		initview();
	}

	/**
	 * The three value fields act as buttons that open pickers; the other two views are the next
	 * and skip actions.
	 */
	private void initview() {
		findViewById(R.id.target_next_2).setOnClickListener(this);
		findViewById(R.id.target_skip_2).setOnClickListener(this);
		findViewById(R.id.registerfinal_birth_2).setOnClickListener(this);
		findViewById(R.id.registerfinal_weight_2).setOnClickListener(this);
		findViewById(R.id.registerfinal_height_2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.target_next_2:
			// These fields hold only what the popups wrote, for example "1985-6-15", "65.3kg" and
			// "170cm", or empty text if never set.
			String birthday = ((TextView) findViewById(R.id.registerfinal_birth_2)).getText().toString();
			String weight = ((TextView) findViewById(R.id.registerfinal_weight_2)).getText().toString();
			String height = ((TextView) findViewById(R.id.registerfinal_height_2)).getText().toString();
			// All three must be filled. If any is empty, the user gets the toast and nothing is
			// sent.
			if (!birthday.equals("") && !weight.equals("") && !height.equals("")) {
				// 点击下一步时，跳转到trainactivitydialog_3的同时把用户输入的数据也传过去
				Intent intent = new Intent(act, TrainActivityDialog_3.class);
				intent.putExtra("birthday", birthday);
				// Dropping the last two characters removes the unit, so "65.3kg" is passed as
				// "65.3" and "170cm" as "170". The birthday is passed as written.
				intent.putExtra("weight", weight.substring(0, weight.length() - 2));
				intent.putExtra("height", height.substring(0, height.length() - 2));
				intent.putExtra("target", target);
				startActivity(intent);
				// Finishing removes this step from the back stack once the next one starts.
				finish();
			} else {
				// 如果用户没有填写完个人资料，提醒填写
				ToastTool.showShortMsg(act, "请完善个人资料");
			}
			break;
		case R.id.target_skip_2:
			// 如果跳过，直接提交跳过标记
			try {
				// The activity closes on skip only after the server reports success in
				// manageMember.
				JSONObject obj = new JSONObject();
				obj.put("memberId", UserInfo.getUserInfo().getMemberId());
				obj.put("isPro", "1");
				manageMember(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.registerfinal_birth_2:
			// 弹出生日选择对话框
			popBirthday(v);
			break;
		case R.id.registerfinal_weight_2:
			// 弹出体重选择对话框
			popWeight(v);
			break;
		case R.id.registerfinal_height_2:
			// 弹出身高选择对话框
			popHeight(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a single-column height picker for 100 to 240 cm, preselected with the field value or
	 * 170, and on OK writes the choice back as, for example, "182cm".
	 */
	private void popHeight(View v) {
		// 设置身高选择的最大值
		int MAX_HEIGHT = 240;
		// 当点击身高控件时，显示出上次输入的数字，默认为170
		int currentHeight = 170;

		// 从UI界面获取输入的身高
		String heightText = ((TextView) findViewById(R.id.registerfinal_height_2)).getText().toString();
		if (!heightText.equals("")) {
			// Strips the "cm" suffix before parsing, so "182cm" gives 182; the OK handler below
			// always appends that suffix.
			currentHeight = Integer.parseInt(heightText.substring(0, heightText.length() - 2));
		}

		// 将要弹出的对话框的布局文件放入
		View pop_height_view = LayoutInflater.from(act).inflate(R.layout.pop_height, null);

		// 设置身高的wheelview控件
		final WheelView wv_height = (WheelView) pop_height_view.findViewById(R.id.wv_height);
		// Item index i stands for i + 100 cm, so every read of this wheel below adds 100 back.
		wv_height.setViewAdapter(new NumericWheelAdapter(act, 100, MAX_HEIGHT));// 设置最小值(100),最大值
		wv_height.setCyclic(true);// 循环滚动
		// Converts the value to an index, so 170 becomes item 70.
		wv_height.setCurrentItem(currentHeight - 100);
		wv_height.setVisibleItems(7);

		// 设置弹出对话框的大小，宽度填满，高度自适应
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		// 设置弹出对话框的高度，宽度，背景，是否可点击，监听
		final PopupWindow popHeight = new PopupWindow(pop_height_view);
		// lp.height and lp.width hold the WRAP_CONTENT and FILL_PARENT constants, which
		// PopupWindow takes as size modes: full width, content height.
		popHeight.setHeight(lp.height);
		popHeight.setWidth(lp.width);
		// A background together with outside-touchable and focusable lets an outside touch or the
		// back key dismiss the popup.
		popHeight.setBackgroundDrawable(new BitmapDrawable());
		popHeight.setOutsideTouchable(true);
		popHeight.setFocusable(true);
		popHeight.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		if (popHeight.isShowing()) {
			popHeight.dismiss();// 关闭
		} else {
			// 点出自定义窗口
			popHeight.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popHeight.getHeight());
		}

		final TextView tv_pop_tip = ((TextView) pop_height_view.findViewById(R.id.tv_pop_tip));
		// The tip starts at the preselected value and is refreshed only when scrolling finishes,
		// not on every change.
		tv_pop_tip.setText(new StringBuilder().append(currentHeight).append("cm"));

		pop_height_view.findViewById(R.id.tv_pop_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popHeight.dismiss();
			}
		});

		// OK writes the wheel value back with the "cm" suffix, which onClick and the next opening
		// of this picker strip again.
		pop_height_view.findViewById(R.id.tv_pop_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popHeight.dismiss();
				TextView tv_height_2 = (TextView) findViewById(R.id.registerfinal_height_2);
				tv_height_2.setText(new StringBuilder().append(wv_height.getCurrentItem() + 100).append("cm"));
			}
		});

		// Scrolling listener
		OnWheelScrollListener listener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// Rebuilds the preview from the index, so item 82 shows "182cm".
			public void onScrollingFinished(WheelView wheel) {
				tv_pop_tip.setText(new StringBuilder().append(wv_height.getCurrentItem() + 100).append("cm"));
			}
		};
		// Adding listener
		wv_height.addScrollingListener(listener);
	}

	/**
	 * Opens a weight picker with two columns: whole kilograms from 30 to 200 and one decimal digit
	 * from 0 to 9. It defaults to 45.0 and on OK writes, for example, "65.3kg".
	 */
	private void popWeight(View v) {
		// 当点击体重控件时，显示出上次输入的数字，默认为45.0
		int currentBef = 45;
		int currentAft = 0;

		// 从UI界面获取体重的数字
		String weightText = ((TextView) findViewById(R.id.registerfinal_weight_2)).getText().toString();
		// An empty field keeps the 45.0 default. Otherwise the "kg" suffix is removed and the text
		// is split at the decimal point.
		if (!weightText.equals("")) {
			weightText = weightText.substring(0, weightText.length() - 2);
			String[] weightParts = weightText.split("\\.");
			currentBef = Integer.parseInt(weightParts[0]);
			// The OK handler below always writes a point followed by one digit, so text it
			// produced has a second part.
			String afterText = weightParts[1];
			// One digit is used as is, since n % 10 equals n for 0 to 9. With two digits only the
			// first is kept, so "35" gives 3.
			if (afterText.length() == 1) {
				currentAft = Integer.parseInt(weightParts[1]) % 10;
			} else if (afterText.length() == 2) {
				currentAft = Integer.parseInt(weightParts[1]) / 10;
			}
		}
		// 将要弹出的对话框的布局文件放入
		View view = LayoutInflater.from(act).inflate(R.layout.pop_weight, null);

		// 设置体重整数部分的wheelview控件
		final WheelView wv_bef = (WheelView) view.findViewById(R.id.weight_bef);
		// Index i stands for i + 30 kg, so 65 becomes item 35 and reads add 30 back.
		wv_bef.setViewAdapter(new NumericWheelAdapter(act, 30, 200));// 设置最小值(30),最大值(200)
		wv_bef.setCyclic(true);// 循环滚动
		wv_bef.setCurrentItem(currentBef - 30);
		wv_bef.setVisibleItems(7);

		// 设置体重小数部分的wheelview控件
		final WheelView wv_aft = (WheelView) view.findViewById(R.id.weight_aft);
		// The decimal column's index equals its digit because its range starts at 0.
		wv_aft.setViewAdapter(new NumericWheelAdapter(act, 0, 9));// 设置最小值(0),最大值(9)
		wv_aft.setCyclic(true);// 循环滚动
		wv_aft.setCurrentItem(currentAft);
		wv_aft.setVisibleItems(7);

		// 设置弹出对话框的大小，宽度填满，高度自适应
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		// 设置弹出对话框的高度，宽度，背景，是否可点击，监听
		final PopupWindow popWeight = new PopupWindow(view);
		popWeight.setHeight(lp.height);
		popWeight.setWidth(lp.width);
		popWeight.setBackgroundDrawable(new BitmapDrawable());
		popWeight.setOutsideTouchable(true);
		popWeight.setFocusable(true);
		popWeight.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		if (popWeight.isShowing()) {
			popWeight.dismiss();// 关闭
		} else {
			// 点出自定义窗口
			popWeight.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popWeight.getHeight());
		}

		final TextView tv_pop_tip = (TextView) view.findViewById(R.id.tv_pop_tip);
		tv_pop_tip.setText(new StringBuilder().append(currentBef).append(".").append(currentAft).append("kg"));

		view.findViewById(R.id.tv_pop_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWeight.dismiss();
			}
		});

		view.findViewById(R.id.tv_pop_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWeight.dismiss();
				TextView tv_weight_2 = (TextView) findViewById(R.id.registerfinal_weight_2);
				tv_weight_2.setText(new StringBuilder().append(wv_bef.getCurrentItem() + 30).append(".")
						.append(wv_aft.getCurrentItem()).append("kg"));
			}
		});

		// Scrolling listener
		OnWheelScrollListener listener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// Both columns share this listener, so stopping either one rebuilds the whole value
			// from both wheels.
			public void onScrollingFinished(WheelView wheel) {
				tv_pop_tip.setText(new StringBuilder().append(wv_bef.getCurrentItem() + 30).append(".")
						.append(wv_aft.getCurrentItem()).append("kg"));
			}
		};
		// Adding listener
		wv_bef.addScrollingListener(listener);
		wv_aft.addScrollingListener(listener);
	}

	/**
	 * Opens a three-column date picker for the years 1950 to 1997, preselected from the field or
	 * 1985-6-15. It keeps the day column's length in step with the chosen month and year.
	 */
	private void popBirthday(View v) {
		// 当点击生日控件时，上次输入的数字会被放到UI界面上，默认为1985-6-15
		int currentYear = 1985;
		int currentMonth = 6;
		int currentDay = 15;

		// 从UI界面获取生日的数字
		try {
			// An empty field splits into one empty string, and parsing it throws
			// NumberFormatException, which is caught so the defaults stay. Parts parsed before a
			// throw keep their new values.
			String birthday = ((TextView) findViewById(R.id.registerfinal_birth_2)).getText().toString();
			String[] birthdays = birthday.split("-");
			currentYear = Integer.parseInt(birthdays[0]);
			currentMonth = Integer.parseInt(birthdays[1]);
			currentDay = Integer.parseInt(birthdays[2]);
		} catch (NumberFormatException e) {
		}

		// 判断大小月及是否闰年,用来确定 "日" 列的最大值
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		// Months are compared as strings, so month numbers go through String.valueOf first. For
		// months 1 to 12, the only month in neither list is February.
		String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 将要弹出的对话框的布局文件放入
		View view = LayoutInflater.from(this).inflate(R.layout.pop_birthday, null);
		// 获取年，获取月，获取日
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);

		// 设置年的wheelview控件
		wv_year.setViewAdapter(new NumericWheelAdapter(this, 1950, 1997));// 设置最小值(1950),最大值(1997)
		wv_year.setCyclic(true);// 循环滚动
		wv_year.setCurrentItem(currentYear - 1950);
		wv_year.setVisibleItems(7);

		// 设置月的wheelview控件
		wv_month.setViewAdapter(new NumericWheelAdapter(this, 1, 12));// 设置最小值(1),最大值(12)
		wv_month.setCyclic(true);// 循环滚动
		wv_month.setCurrentItem(currentMonth - 1);
		wv_month.setVisibleItems(7);

		// Day counts are 31 for the first list and 30 for the second. February gets 29 only in
		// years divisible by 4 but not by 100, or divisible by 400, so 1996 gives 29 and 1997
		// gives 28.
		wv_day.setCyclic(true);// 循环滚动
		// 判断大小月及是否闰年,年份和月份
		if (list_big.contains(String.valueOf(currentMonth))) {
			wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 31));// 设置最小值(1),最大值(31)
		} else if (list_little.contains(String.valueOf(currentMonth))) {
			wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 30));// 设置最小值(1),最大值(30)
		} else {
			// 闰年
			if ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0)
				wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 29));// 设置最小值(1),最大值(29)
			else
				wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 28));// 设置最小值(1),最大值(28)
		}
		// Day d is item d - 1, so 15 is item 14.
		wv_day.setCurrentItem(currentDay - 1);// 设置当前值
		wv_day.setVisibleItems(7);// 设置显示行数

		// 添加change事件，年份改变时重新确定"日"的最大数量
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Item 46 is 1996. The month comes from the month wheel, so a year change only
				// alters the day count when February is selected.
				int year_num = newValue + 1950;
				// 判断大小月及是否闰年,用来确定"日"的最大数量
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 29));
					else
						wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 28));
				}
			}
		};

		// 添加change事件
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 is January. For February, the year is the year wheel's current item plus
				// 1950.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的最大数量
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 30));
				} else {
					if (((wv_year.getCurrentItem() + 1950) % 4 == 0
							&& (wv_year.getCurrentItem() + 1950) % 100 != 0)
							|| (wv_year.getCurrentItem() + 1950) % 400 == 0)
						wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 29));
					else
						wv_day.setViewAdapter(new NumericWheelAdapter(act, 1, 28));
				}
			}
		};
		// 添加"年"监听
		wv_year.addChangingListener(wheelListener_year);
		// 添加"月"监听
		wv_month.addChangingListener(wheelListener_month);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 20, 0);

		final PopupWindow popBirthday = new PopupWindow(view); // 声明一个弹出框

		popBirthday.setHeight(lp.height);
		popBirthday.setWidth(lp.width);
		popBirthday.setBackgroundDrawable(new BitmapDrawable()); // 要为popuWindow设置一个背景才有效
		popBirthday.setOutsideTouchable(true); // 设置popupWindow外部可点击
		popBirthday.setFocusable(true);
		popBirthday.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		if (popBirthday.isShowing()) {
			popBirthday.dismiss();// 关闭
		} else {
			// 点出自定义窗口
			popBirthday.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, screenHeight - popBirthday.getHeight());
		}

		// Cancel only dismisses and leaves the field untouched.
		TextView tv_pop_pre = (TextView) view.findViewById(R.id.tv_pop_cancle);
		tv_pop_pre.setText("取消");
		tv_pop_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popBirthday.dismiss();
			}
		});

		// 点击确定按钮，将获取的日期放到textview上去
		TextView tv_pop_next = (TextView) view.findViewById(R.id.tv_pop_ok);
		tv_pop_next.setText("确定");
		tv_pop_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popBirthday.dismiss();
				TextView tv_birth_2 = (TextView) findViewById(R.id.registerfinal_birth_2);
				// Written as year-month-day without zero padding, for example "1996-2-9", which is
				// the shape split("-") parses when the picker reopens.
				tv_birth_2.setText(new StringBuilder().append(wv_year.getCurrentItem() + 1950).append("-")
						.append(wv_month.getCurrentItem() + 1).append("-").append(wv_day.getCurrentItem() + 1));
			}
		});

		final TextView mTextTip = (TextView) view.findViewById(R.id.tv_pop_tip);
		mTextTip.setText(new StringBuilder().append(currentYear).append("-").append(currentMonth).append("-")
				.append(currentDay));

		// Scrolling listener
		OnWheelScrollListener listener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// All three columns share this listener, so stopping any one refreshes the whole date
			// preview.
			public void onScrollingFinished(WheelView wheel) {
				mTextTip.setText(new StringBuilder().append(wv_year.getCurrentItem() + 1950).append("-")
						.append(wv_month.getCurrentItem() + 1).append("-").append(wv_day.getCurrentItem() + 1));
			}
		};

		// Adding listener
		wv_year.addScrollingListener(listener);
		wv_month.addScrollingListener(listener);
		wv_day.addScrollingListener(listener);
	}

	// 将跳过标记提交到服务器，成功后更新用户信息并关闭页面
	private void manageMember(JSONObject obj) {
		// The JSON body is sent as a string under the single form key "data".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		// The TypeToken gives HttpUtil the full generic type Result<MemberRoot> for parsing the
		// response, and tag 0 comes back in both callbacks.
		HttpUtil.postMap(0, "http://www.trainer-app.example/trainer/outface/manageMember.do", params,
				new TypeToken<Result<MemberRoot>>() {
				}.getType(), new HttpCallBack<MemberRoot>() {

			@Override
			public void success(int tag, Result<MemberRoot> json) {
				// Only a success result stores the returned member and closes the screen.
				// Otherwise the screen stays open, and this callback shows no message.
				if (json.isSuccess()) {
					Member member = json.data.member;
					TrainActivityDialog_2.this.userInfo.dealUser(member);
					TrainActivityDialog_2.this.finish();
				}
			}

			@Override
			public void error(int tag, String desc) {
				// Errors go to HttpCallBack's default handling.
				super.error(tag, desc);
			}
		});
	}
}
