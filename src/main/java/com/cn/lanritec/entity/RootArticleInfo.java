/*
 * Wraps a single NewArticleInfo in the article field.
 */
package com.cn.lanritec.entity;

public class RootArticleInfo {
	public NewArticleInfo article;
}
