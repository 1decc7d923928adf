/*
 * Shows each MachineList entry in the shared name-only popup list, using its machineName as the
 * row text.
 */
package com.cn.lanritec.adapter;

import android.content.Context;

import com.cn.lanritec.entity.MachineList;

import java.util.List;

/**
 * 弹窗列表：课程类型（器械）
 */
public class KechengQixieAdapter extends LabelListAdapter<MachineList> {

	public KechengQixieAdapter(Context context, List<MachineList> list) {
		super(context, list);
	}

	@Override
	protected String label(MachineList item) {
		return item.machineName;
	}
}
