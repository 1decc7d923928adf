/*
 * Appointment as listed for one member: the same time, coach and flag fields as AppointDesc plus
 * curl, but without address or memberName.
 */
package com.cn.lanritec.entity;

/**
 * 我的预约
 */
public class AppointMy {

    public String beginTime;
    public String endTime;
    public String coachid;
    public String uuid;
    public String createTime;
    public String comment;
    public String curl;
    public int flag;
    public String memberid;
    public String processTime;
    public String coachName;
}
