/*
 * Page of CourseInfo entries built on PagerInfo's shared counters.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class PagerCourseInfo extends PagerInfo {
	public List<CourseInfo> datas;
}
