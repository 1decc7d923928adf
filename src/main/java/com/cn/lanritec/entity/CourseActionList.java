/*
 * A course's actions in actionList, with counts for the number of actions, total length and days.
 */
package com.cn.lanritec.entity;

import java.util.ArrayList;

public class CourseActionList {
    public int courseActionNums;
    public int courseActionLong;
    public int courseDays;
    public ArrayList<CourseAction> actionList;
}
