/*
 * One comment by memberCommentId on the target named by belongType and belongId. It carries both
 * members, a circle or course object, and oneCommentId.
 */
package com.cn.lanritec.entity;

public class CommentInfo {
	public String commentId;
	public String memberCommentId;
	public int commentType;
	// 0、会员 1、文章 2、课程 3、分享 4、课程评论 5、文章评论
	public int belongType;
	public String belongId;
	public String belongMemberId;
	public String content;
	public String oneCommentId;
	public String createTime;

	public Member commentMember;
	public Member belongMember;

	public CircleInfo circle;
	public CourseInfo course;
}
