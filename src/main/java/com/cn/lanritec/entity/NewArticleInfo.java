/*
 * Serializable article record with ids, name, subtitle, description, image, body content, author
 * and coach head and solgan, comment and collect counts, and recommendation fields. Most of these
 * fields share names with ReadChannelInfo.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;

public class NewArticleInfo implements Serializable{
	private static final long serialVersionUID = 1422381959413639634L;
	public String readId;
	public String coachId;
	public String readName;
	public String readLabelString;
	public String readDesc;
	public String readSubTitle;
	public int commontCount;
	public String readImage;
	public String content;
	public String author;
	public String readImageName;
	public String createTime;
	public String head;
	public String solgan;
	public String htmlUrl;
	public String recommendDate;
	public int collectCount;
	public int isRecommend;
}
