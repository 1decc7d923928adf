/*
 * Wraps the list of course-completion entries held in courseCompleteList.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class CourseRoot {
	public ArrayList<CourseCompleteList> courseCompleteList;
}
