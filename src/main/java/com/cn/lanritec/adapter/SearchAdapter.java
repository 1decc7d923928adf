/*
 * Adapter for mixed search results, showing each result's image, title and description. Rows are
 * inflated from item_search once, and their views are cached in a ViewHolder set as the row's tag.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.SearchResult;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

/**
 * 搜索结果列表(课程、专题、文章):图片、标题、描述
 */
public class SearchAdapter extends BaseAdapter {
	protected Context context;
	protected List<SearchResult> list;
	protected LayoutInflater mInflater;

	public SearchAdapter(Context context, List<SearchResult> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the XML root are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_search, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView.findViewById(R.id.search_img);
			vh.title = (TextView) convertView.findViewById(R.id.search_title);
			vh.desc = (TextView) convertView.findViewById(R.id.search_desc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SearchResult data = (SearchResult) getItem(position);
		vh.title.setText(data.title);
		vh.desc.setText(data.desc);
		// imagePath is the only real address given, with an empty second address, and
		// bg_def_course is the default image passed to the loader.
		ImageLoaderUt.displayImage(true, vh.img, data.imagePath, "", R.drawable.bg_def_course);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView desc;
	}
}
