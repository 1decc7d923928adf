package com.cn.lanritec.entity;

import java.util.ArrayList;

/**
 * Course record; the int code fields use the numeric meanings in their own comments, and 0 is left
 * for a value the response did not set.
 */
public class CourseInfo {
	public String courseId;
	public String courseName;
	public int courseDays;
	public String courseDesc;
	public String courseImage;
	public String courseMachineId;
	public String courseMachine;
	public String createTime;
	/** 课程时长 */
	public int courseLong;
	/** 锻炼计划 1--减脂 2--增肌 3--健身 */
	public int coursePlan;
	/** 课程性别 1--男 2--女 */
	public int courseSex;
	/** 难度 1--初级 2--中级 3--高级 */
	public int courseTrain;
	/** 课程针对时间 1--早上 2--中午 3--晚上 */
	public int courseOpen;
	public int actionCalorie;
	public int actionNums;
	/** 状态 1--可用 2--不可用 */
	public int status;
	public String memberCoachId;
	/** 收藏数 */
	public int favourCount;
	/** 课程内容 */
	public ArrayList<CourseActionList> allActionList;
	/** 课程完成详细 */
	public CourseComplete courseComplete;
	/** 课程完成人数 */
	public int courseCompleteDays;
	/**
	 * The code does not give the values of isFavour; isJoin below defaults to 0 for "not joined".
	 */
	public int isFavour;
	/** 教练头像 */
	public String head;
	/** 教练签名 */
	public String solgan;
	/** 教练昵称 */
	public String nick;
	/** 是否已经加入到自主课程 */
	public int isJoin = 0;
	/** 是否关注 */
	public int isAttention;
	/** 是否已经进行过评论 */
	public boolean flag = false;
	/** 课程已经被评论数 */
	public int commontCount;
	/** 课程已经阅读的人数 */
	public ArrayList<CourseRead> readList;
}
