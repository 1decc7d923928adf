/*
 * Wraps a CommentPager in the findMyCommentPager field.
 */
package com.cn.lanritec.entity;

public class RootMyComment {
	public CommentPager findMyCommentPager;
}
