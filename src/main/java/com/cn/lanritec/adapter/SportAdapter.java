/*
 * Shows MemberSpecial entries as cells a quarter of the screen wide, each with a square head
 * image, nick and slogan. getView ignores convertView: it keeps one inflated view per position in
 * a SparseArray, inflating it on the first request and reusing it later, while still rebinding the
 * texts and image on every call.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.MemberSpecial;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

public class SportAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MemberSpecial> data;
	/**
	 * Cache of inflated views by position; entries are never removed, so a position keeps its view
	 * for the adapter's lifetime.
	 */
	private SparseArray<View> sparseArray = new SparseArray<View>();
	private int w_4 = 0;

	public SportAdapter(Context context, List<MemberSpecial> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		// Quarter of the screen width, e.g. 1080 gives 270; used for both the cell width and the
		// square icon size.
		this.w_4 = MApplication.screenInfo.getWidth() / 4;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The cache is keyed by position alone, so a position reuses its view even if the data
		// behind it has changed.
		if (sparseArray.get(position) == null) {
			convertView = inflater.inflate(R.layout.item_sport, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(w_4, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);

			viewHolder = new ViewHolder();
			viewHolder.image_sport_icon = (ImageView) convertView.findViewById(R.id.image_sport_icon);

			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w_4, w_4);
			viewHolder.image_sport_icon.setLayoutParams(para);

			viewHolder.text_sport_name = (TextView) convertView.findViewById(R.id.text_sport_name);
			viewHolder.text_sport_slogan = (TextView) convertView.findViewById(R.id.text_sport_slogan);
			convertView.setTag(viewHolder);
			sparseArray.put(position, convertView);
		} else {
			convertView = sparseArray.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MemberSpecial ob = data.get(position);

		viewHolder.text_sport_name.setText(ob.nick);
		viewHolder.text_sport_slogan.setText(ob.solgan);
		String urlHead = ob.head;
		// Passes the head URL both with a suffix and as is, plus a default drawable, to
		// ImageLoaderUt.
		ImageLoaderUt.displayImage(true, viewHolder.image_sport_icon, urlHead + "%3F190", urlHead, R.drawable.icon_def_head);
		return convertView;
	}

	class ViewHolder {
		ImageView image_sport_icon;
		TextView text_sport_name;
		TextView text_sport_slogan;
	}
}
