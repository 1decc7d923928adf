/*
 * Shows each ActionType in the shared name-only popup list, using its label name as the row text.
 */
package com.cn.lanritec.adapter;

import android.content.Context;

import com.cn.lanritec.entity.ActionType;

import java.util.List;

/**
 * 弹窗列表：课程公开类型（公开/不公开）
 */
public class ActionTypeAdapter extends LabelListAdapter<ActionType> {

	public ActionTypeAdapter(Context context, List<ActionType> list) {
		super(context, list);
	}

	@Override
	protected String label(ActionType item) {
		return item.getLabelName();
	}
}
