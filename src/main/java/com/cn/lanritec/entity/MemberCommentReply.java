/*
 * Reply entry with the same fields as MemberComment, but belongMemberId holds a Member and
 * belongMember a String. Its replyList holds further replies of this same type, so a thread can
 * nest to any depth.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class MemberCommentReply {
	public String memberCommentId;
	public String commentId;
	public Member belongMemberId;
	public String oneCommentId;
	/** 回复类型 1--文章 2--课程 3--动态 */
	public int commentType;
	/** 归属类型 1--文章 2--课程 3--动态 */
	public int belongType;
	public String belongId;
	public String content;
	public Object circle;
	public CourseInfo course;
	public String belongMember;// 会员
	public String createTime;
	public Member commentMember;
	public ArrayList<MemberCommentReply> replyList;

}
