/*
 * Shows each CommonLabelInfo in the shared name-only popup list, using its labelName field as the
 * row text.
 */
package com.cn.lanritec.adapter;

import android.content.Context;

import com.cn.lanritec.entity.CommonLabelInfo;

import java.util.List;

/**
 * 弹窗列表：通用标签名称
 */
public class CommonLabelAdapter extends LabelListAdapter<CommonLabelInfo> {

	public CommonLabelAdapter(Context context, List<CommonLabelInfo> list) {
		super(context, list);
	}

	@Override
	protected String label(CommonLabelInfo item) {
		return item.labelName;
	}
}
