/*
 * Groups the recommended articles, courses, members and topics into four separate lists.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class Recommend {
	public ArrayList<RecArticle> articleList;
	public ArrayList<CourseInfo> courseList;
	public ArrayList<RecMember> memberList;
	public ArrayList<RecTopic> topicList;
}
