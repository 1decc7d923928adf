/*
 * Per-day work slot setting for a coach: slot time and day, schedule id, int state, availability
 * and sort order.
 */
package com.cn.lanritec.entity;

public class BookDaySettingInfo {

    public String uuid;
    public String coachid;
    public String workTime;
    public String workDay;
    public String schedulId;
    public int state;
    public int available;
    public int sort;
}
