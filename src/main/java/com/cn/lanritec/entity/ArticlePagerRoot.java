/*
 * Response wrapper holding a single ArticlePager under articlePager.
 */
package com.cn.lanritec.entity;

/**
 * 所有文章list
 *
 */
public class ArticlePagerRoot {
	public ArticlePager articlePager;
}
