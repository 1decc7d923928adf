/*
 * Formats a millisecond timestamp for chat lists relative to the current day, using the device's
 * 12- or 24-hour setting.
 */
package com.cn.lanritec.chat.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示：今天只显示时间，昨天显示"昨天 时间"，今年显示月日，更早显示年月日。
 */
public class TimeFormat {
	private Context context;
	private long timeStamp; // 毫秒

	public TimeFormat(Context context, long timeStamp) {
		this.context = context;
		this.timeStamp = timeStamp;
	}

	public String getDetailTime() {
		// 按系统设置用24小时制或上午/下午
		String time = DateFormat.is24HourFormat(context) ? "HH:mm" : "a h:mm";
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(timeStamp);
		String pattern;
		// The year is checked first, so a stamp from another year always gets the full date, and
		// only same-year stamps compare day of year. For example, in 24-hour mode a stamp from the
		// day before today prints as "昨天 14:05".
		if (msg.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd " + time;
		} else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = time;
		} else if (msg.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			pattern = "'昨天' " + time;
		} else {
			pattern = "MM-dd " + time;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp));
	}
}
