/*
 * A member's progress on a course: completion flag, plus completed and total days.
 */
package com.cn.lanritec.entity;

public class CourseComplete {
	public String courseCompleteId;
	public String courseId;
	public String memberId;
	public int isComplete;
	// 总天数
	public int allDays;
	// 完成天数
	public int completeDay;
	public String createTime;
}
