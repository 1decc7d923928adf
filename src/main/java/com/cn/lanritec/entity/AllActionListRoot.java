/*
 * Response wrapper holding the CourseActionList groups under allActionList.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class AllActionListRoot {
	public ArrayList<CourseActionList> allActionList;
}
