package com.cn.lanritec.entity;

/**
 * Only one of course or circle is expected to be filled, depending on belongType (1 course, 2
 * circle).
 */
public class FavourInfo {
	public String favourId;
	public String memberId;
	public String belongId;
	/** 所属类型 1--课程 2--个人圈 */
	public int belongType;
	/** 所属归属者头像 */
	public String belongHead;
	/** 所属归属者昵称 */
	public String belongNick;
	/** 创建时间 */
	public String createTime;
	/** 收藏类型 */
	public int favourType;
	/** 收藏内容 */
	public String favourValue;
	/** 会员信息 */
	public Member member;
	/** 课程 */
	public CourseInfo course;
	/** 圈子 */
	public CircleInfo circle;

}
