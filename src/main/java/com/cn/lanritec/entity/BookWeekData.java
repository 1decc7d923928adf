/*
 * One day column for booking, adding week, day and flag to the fields of SeriesLabelList.
 */
package com.cn.lanritec.entity;

public class BookWeekData extends SeriesLabelList{
    public String week;
    public String day;
    // 0 选中，1 不选中，2 不可选
    public int flag;
}
