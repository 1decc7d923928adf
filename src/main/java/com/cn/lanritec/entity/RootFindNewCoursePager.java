/*
 * Wraps a FindNewCoursePager in the findNewCoursePager field.
 */
package com.cn.lanritec.entity;

public class RootFindNewCoursePager {
	public FindNewCoursePager findNewCoursePager;
}
