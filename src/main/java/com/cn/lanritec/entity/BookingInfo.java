/*
 * One booking between a coach and a member: begin and end times, comment, flag, timestamps, murl
 * and the member's name.
 */
package com.cn.lanritec.entity;

public class BookingInfo {
    public String uuid;
    public String coachid;
    public String comment;
    public String beginTime;
    public String endTime;
    // 1、使用 0、释放
    public int flag;
    public String memberid;
    public String createTime;
    public String processTime;
    public String murl;
    public String memberName;
}
