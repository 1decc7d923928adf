/*
 * Wraps a MemberCommentPager in the findMemberCommentPager field.
 */
package com.cn.lanritec.entity;

public class MemberCommentPagerRoot {
	public MemberCommentPager findMemberCommentPager;
}
