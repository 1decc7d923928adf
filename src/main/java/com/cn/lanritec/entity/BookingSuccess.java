/*
 * Like BookingDetial but without timeDatas: day columns plus BookingInfo entries.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class BookingSuccess {
    // 一周的天数
    public List<BookWeekData> weekDatas;
    public List<BookingInfo> listDatas;
}
