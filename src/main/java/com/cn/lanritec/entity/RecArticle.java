/*
 * Recommendation entry that wraps a NewArticleInfo together with type, hot and new flags.
 */
package com.cn.lanritec.entity;

public class RecArticle {
	
	public String recommendId;
	public String recommendValue;
	public int recommendType;
	public int isNew;
	public int isHot;
	public NewArticleInfo article;
	public String createTime;
}
