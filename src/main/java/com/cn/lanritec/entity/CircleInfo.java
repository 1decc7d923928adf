package com.cn.lanritec.entity;

/**
 * Which of record, course and article applies depends on circleType, as the comments below list.
 */
public class CircleInfo {
	public String circleId;
	public String memberId;
	public String content;
	public String address;
	public String latitude;
	public String longitude;
	public int commentCount;
	public int favourCount;
	public String createTime;
	public int isFavour;
	// 1、文字图片 2、免费课程 3、话题 4、收费课程 5、团课
	public int circleType;
	// 根据 1、文字图片 4、收费课程 5、团课
	public String recordeId;
	public String shareId;
	public RecordInfo record;
	// 根据 2、免费课程 4、收费课程 5、团课
	public CourseInfo course;
	public NewArticleInfo article;
	
	public Member member;
}
