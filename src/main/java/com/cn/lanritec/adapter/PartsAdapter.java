/*
 * Shows SeriesLabelList entries as items with an icon and a name cut to at most two characters.
 * The item at position 0 is tinted red, both text and background, and every other item gray. A new
 * item_buweis row is inflated on every call, so nothing is recycled.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.SeriesLabelList;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class PartsAdapter extends BaseAdapter {

	private List<SeriesLabelList> list;
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private Context context;

	public PartsAdapter(Context context, List<SeriesLabelList> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		// convertView is overwritten, so each call builds a fresh row and no earlier colour
		// carries over.
		convertView = inflater.inflate(R.layout.item_buweis, null);
		TextView name = (TextView) convertView.findViewById(R.id.item_part_text);
		RelativeLayout bg = (RelativeLayout) convertView.findViewById(R.id.imgBg);
		String labelName = list.get(position).labelName;
		// labelName must be non-null. A name longer than two characters keeps only its first two,
		// so a four-character name shows two, and shorter names are shown whole.
		if (labelName.length()>2) {
			name.setText(list.get(position).labelName.substring(0, 2));
		}else{
			name.setText(list.get(position).labelName);
		}
		
		ImageView image = (ImageView) convertView
				.findViewById(R.id.item_part_icon);
		String imgUrl = list.get(position).labelImageUrl;
		// displaySrcImageView gets the label image URL and icon_def_head as the default drawable.
		ImageLoaderUtil.displaySrcImageView(image, imgUrl,
				R.drawable.icon_def_head);
		// The highlight is fixed to index 0 and does not follow any selection. 0xFFFF0000 is
		// opaque red in ARGB.
		if (position == 0) {
			name.setTextColor(0xFFFF0000);
			bg.setBackgroundColor(0xFFFF0000);
		} else {
			name.setTextColor(Color.GRAY);
			bg.setBackgroundColor(Color.GRAY);
		}
		return convertView;
	}

}
