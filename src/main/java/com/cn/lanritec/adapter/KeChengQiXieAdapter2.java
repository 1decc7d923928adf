/*
 * Shows each CourseType in the shared name-only popup list, using its machineName as the row text.
 */
package com.cn.lanritec.adapter;

import android.content.Context;

import com.cn.lanritec.entity.CourseType;

import java.util.List;

/**
 * 弹窗列表：课程类型（器械）
 */
public class KeChengQiXieAdapter2 extends LabelListAdapter<CourseType> {

	public KeChengQiXieAdapter2(Context context, List<CourseType> list) {
		super(context, list);
	}

	@Override
	protected String label(CourseType item) {
		return item.machineName;
	}
}
