/*
 * Adapter for a flat list of series labels that shows each label's name in one text view and
 * styles it by level. Items whose level is the string "3" get dark text on white. Every other
 * level gets light text on a grey background, which marks it as a group heading.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.SeriesLabelList;

import java.util.List;

/**
 * 动作系列标签列表（已展开成一层）：三级标签可选，其它级别作为灰色分组标题
 */
public class ActionSeriesAdapter extends BaseAdapter {

	private Context context;
	private List<SeriesLabelList> list;
	private LayoutInflater inflater;

	public ActionSeriesAdapter(Context context, List<SeriesLabelList> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_label_list, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_label);
		name.setText(list.get(position).labelName);
		// Level is compared as a string, so a null level or any value other than "3" gets the
		// heading style.
		if ("3".equals(list.get(position).level)) {
			name.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			name.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.font_light_grey));
			name.setBackgroundColor(context.getResources().getColor(R.color.bg_lv3));
		}
		return convertView;
	}

}
