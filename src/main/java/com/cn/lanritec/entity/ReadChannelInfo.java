/*
 * Article entry listed under a reading channel. It holds name, description, subtitle, readType,
 * recommendation flag and date, image, coach head and solgan, author, and an HTML URL.
 */
package com.cn.lanritec.entity;

public class ReadChannelInfo {
	/** 文章编号 */
	public String readId;
	public String readName;
	/** 栏目内容 */
	public String content;
	public String readDesc;
	public String readSubTitle;
	public int readType;
	public int isRecommend;
	public String readImage;
	public String readImageName;
	public String createTime;
	public String head;
	public String solgan;
	public String coachId;
	public String htmlUrl;
	public String recommendDate;
	public String author;
}
