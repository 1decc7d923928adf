/*
 * Wraps a NewCoursePager in the findNewCoursePager field.
 */
package com.cn.lanritec.entity;

public class NewCourseRoot {
	public NewCoursePager findNewCoursePager;
}
