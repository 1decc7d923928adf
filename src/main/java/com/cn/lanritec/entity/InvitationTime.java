/*
 * Binds a BookWorkTime slot to its TextView and list position. The constructor reads
 * time.workTime, so time must not be null. From that value it derives minValue, maxValue as
 * minValue plus 5, and begin and end time strings.
 */
package com.cn.lanritec.entity;

import android.widget.TextView;

import com.cn.lanritec.util.DateTool;

public class InvitationTime {
	public BookWorkTime time;
	public int position;
	public TextView view;
	public int maxValue;
	public int minValue;
	public String beginTime;
	public String endTime;

	public InvitationTime(BookWorkTime time, TextView view, int position) {
		this.position = position;

		this.view=view;
		// 最小时间
		this.minValue = DateTool.StringTime2Int(time.workTime);
		this.maxValue=minValue+5;
		this.beginTime=time.workTime;
		this.endTime=DateTool.halfHourAfterTime(beginTime);

	}
}
