/*
 * Wraps a ChoiceCourseActionList in the courseActionList field.
 */
package com.cn.lanritec.entity;

public class RootCourseAction {
	public ChoiceCourseActionList courseActionList;
}
