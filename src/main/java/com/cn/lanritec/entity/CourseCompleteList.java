/*
 * The same progress fields as CourseComplete plus the course's CourseInfo, which
 * KechengUserFragment reads to build its rows.
 */
package com.cn.lanritec.entity;

public class CourseCompleteList {
	public String courseCompleteId;
	public String courseId;
	public String memberId;
	public int isComplete;
	// 完成天数
	public int completeDay;
	// 总天数
	public int allDays;
	public String createTime;
	public CourseInfo courseInfo;
}
