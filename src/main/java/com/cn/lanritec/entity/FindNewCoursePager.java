/*
 * Page of CourseInfo entries that declares its own paging counters rather than extending
 * PagerInfo.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class FindNewCoursePager {
	public List<CourseInfo> datas;
	public int dataCount;
	public int pageCount;
	public int pageIndex;
	public int pageSize;
	public int startRow;
	public int endRow;
}
