/*
 * Serializable snapshot of one training day: the day number plus the saved action entries for that
 * day.
 */
package com.cn.lanritec.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseSaveInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 当前锻炼的天数 */
	public int courseDay;

	/** 课程当前天数内容 */
	public ArrayList<ActionSaveInfo> actionList;
}
