/*
 * Carries the single boolean returned after deleting a course.
 */
package com.cn.lanritec.entity;

public class DeleteCourseResult {
	/** 是否为完成课程 */
	public boolean deleteCourseComplete;
}
