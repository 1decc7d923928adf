/*
 * Search results grouped by kind into courses, articles, members and topics, with topics reusing
 * the NewArticleInfo type.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

/**
 * 搜索
 * 
 * 
 */
public class FuzzySearch {
	/** 课程 */
	public ArrayList<CourseInfo> courseList;
	public ArrayList<NewArticleInfo> articleList;
	public ArrayList<SuperMember> memberList;
	public ArrayList<NewArticleInfo> topicList;
}
