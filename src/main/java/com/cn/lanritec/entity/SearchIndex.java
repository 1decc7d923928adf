/*
 * Search results in four lists; unlike FuzzySearch, the topics here are TopicPO entries.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class SearchIndex {
	public ArrayList<CourseInfo> courseList;
	public ArrayList<NewArticleInfo> articleList;
	public ArrayList<SuperMember> memberList;
	public ArrayList<TopicPO> topicList;

}
