/*
 * Carries Actionlist entries alongside SeriesLabelList attribute labels.
 */
package com.cn.lanritec.entity;

import java.util.List;

public class ChoiceCourseActionList {
	public List<Actionlist> actionlist;
	public List<SeriesLabelList> attrList;
}
