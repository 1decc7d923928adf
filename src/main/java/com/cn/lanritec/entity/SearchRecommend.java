/*
 * Holds recommended CourseInfo and SuperMember entries for search.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class SearchRecommend {
	public List<CourseInfo> courseList;
	public List<SuperMember> memberList;
}
