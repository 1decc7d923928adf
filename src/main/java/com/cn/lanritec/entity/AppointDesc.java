/*
 * Data holder for one appointment: begin and end times, coach and member ids and names, address,
 * comment and timestamps. All fields are strings except the int flag.
 */
package com.cn.lanritec.entity;

/**
 * 预约详情
 *
 */
public class AppointDesc {

    public String beginTime;
    public String endTime;
    public String coachid;
    public String uuid;
    public String createTime;
    public String comment;
    public int flag;
    public String memberid;
    public String processTime;
    public String address;
    public String coachName;
    public String memberName;
}
