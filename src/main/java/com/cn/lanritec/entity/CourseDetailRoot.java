/*
 * Response wrapper holding a single CourseInfo under courseInfo.
 */
package com.cn.lanritec.entity;

public class CourseDetailRoot {
    public CourseInfo courseInfo;
}
