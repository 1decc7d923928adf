/*
 * One comment on an article, course or dynamic post. It carries the commenting member, the owning
 * member, an optional course or untyped circle payload, and a nested list of MemberCommentReply
 * entries.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class MemberComment {
	public String memberCommentId;
	public String commentId;
	public String belongMemberId;
	public String oneCommentId;
	/** 回复类型 1--文章 2--课程 3--动态 */
	public int commentType;
	/** 归属类型 1--文章 2--课程 3--动态 */
	public int belongType;
	public String belongId;
	public String content;
	public Object circle;
	public CourseInfo course;
	public Member belongMember;// 会员
	public String createTime;

	public Member commentMember;
	public ArrayList<MemberCommentReply> replyList; // 回复列表
}
