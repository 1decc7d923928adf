/*
 * Response wrapper whose topicArticle field holds NewArticleInfo entries.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

/**
 * 话题列表
 *
 */
public class ArticleRoot {
	public ArrayList<NewArticleInfo> topicArticle;
}
