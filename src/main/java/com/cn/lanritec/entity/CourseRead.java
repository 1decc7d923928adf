package com.cn.lanritec.entity;

/**
 * 课程阅读者集合
 *
 */
public class CourseRead {
	/** 课程ID */
	public String courseId;
	/** 课程阅读ID */
	public String readId;
	/** 阅读会员ID */
	public String memberId;
	/** 阅读会员用户昵称 */
	public String nick;
	/** 阅读会员用户头像 */
	public String head;
}
