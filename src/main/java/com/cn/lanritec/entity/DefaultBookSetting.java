/*
 * Default booking windows for a coach: begin and end time strings for morning, afternoon and
 * evening, each paired with its own int flag.
 */
package com.cn.lanritec.entity;

public class DefaultBookSetting {
	public String morningBeginTime;
	public String morningEndTime;
	public String afternoonBeginTime;
	public String afternoonEndTime;
	public String eveningBeginTime;
	public String eveningEndTime;
	public String coachid;
	public String uuid;
	public int morningFlag;
	public int afternoonFlag;
	public int eveningFlag;

}
