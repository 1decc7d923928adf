/*
 * Converts between age and birth year by subtracting from the current calendar year, ignoring
 * month and day.
 */
package com.cn.lanritec.util;

import java.util.Calendar;

/**
 * 年龄与出生年份互换(按当前年份计算)
 */
public class YearAgeUtil {

	public static int getYear(int age) {
		return Calendar.getInstance().get(Calendar.YEAR) - age;
	}

	public static int getAge(int year) {
		return Calendar.getInstance().get(Calendar.YEAR) - year;
	}
}
