/*
 * Links an article to a label by id and also carries the label name.
 */
package com.cn.lanritec.entity;

public class ArticleLabel {
	public String articleLabelId;
	public String labelId;
	public String articleId;
	public String createTime;
	
	public String labelName;
}
