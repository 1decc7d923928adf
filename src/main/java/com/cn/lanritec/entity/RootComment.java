/*
 * Wraps a CommentPager in findAllCommentPager; RootMyComment uses findMyCommentPager instead.
 */
package com.cn.lanritec.entity;

public class RootComment {
	public CommentPager findAllCommentPager;
}
