/*
 * Wraps the list of CourseType tags held in the machineList field.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class CourseTypeRoot {
	public ArrayList<CourseType> machineList;
}
