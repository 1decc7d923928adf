/*
 * Base adapter for popup lists that show one line of text per item. Subclasses only supply label,
 * which turns an item into its row text. Rows use item_label_list and reuse the view the list
 * passes back.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.lanritec.R;
import java.util.List;

/**
 * 弹窗里只显示名称的列表
 */
public abstract class LabelListAdapter<T> extends BaseAdapter {

	private List<T> list;
	private LayoutInflater inflater;

	public LabelListAdapter(Context context, List<T> list) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_label_list, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_label)).setText(label(list.get(position)));
		return convertView;
	}

	/** 条目显示的名称 */
	protected abstract String label(T item);

}
