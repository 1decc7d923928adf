/*
 * Booking grid data: day columns, time-row labels and BookingInfo entries.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class BookingDetial {
    // 一周的天数
    public List<BookWeekData> weekDatas;
    // 左边时间段集合
    public List<String> timeDatas;
    public List<BookingInfo> listDatas;
}
