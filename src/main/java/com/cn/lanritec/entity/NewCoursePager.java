/*
 * Page of CourseInfo entries with the same standalone layout as FindNewCoursePager.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class NewCoursePager {
	public List<CourseInfo> datas;
	public int dataCount;
	public int pageCount;
	public int pageIndex;
	public int pageSize;
	public int startRow;
	public int endRow;
}
