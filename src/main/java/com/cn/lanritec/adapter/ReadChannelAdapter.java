/*
 * Binds ReadChannelInfo items to item_read_channel rows, showing a background image, title and
 * subtitle for each. A tag's text and background colour, and whether the head image appears, are
 * chosen from readType: 1 shows and loads the head image, 2 hides it. Views are cached in a
 * ViewHolder on each row's tag so recycled rows skip the lookups.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.ReadChannelInfo;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class ReadChannelAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private SparseBooleanArray sparseArray = new SparseBooleanArray();
	private List<ReadChannelInfo> data;
	
	public ReadChannelAdapter(Context context,List<ReadChannelInfo> data) {
		super();
		this.context = context;
		sparseArray.clear();
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// data must be non-null before the list first asks for a count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout params on the layout's root are not applied.
			convertView = inflater.inflate(R.layout.item_read_channel, null);
			viewHolder.iv_read_bg = (ImageView) convertView.findViewById(R.id.iv_read_bg);
			viewHolder.iv_read_head = (ImageView) convertView.findViewById(R.id.iv_read_head);
			viewHolder.tv_read_tag = (TextView) convertView.findViewById(R.id.tv_read_tag);
			viewHolder.tv_read_title = (TextView) convertView.findViewById(R.id.tv_read_title);
			viewHolder.tv_read_desc = (TextView) convertView.findViewById(R.id.tv_read_desc);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ReadChannelInfo rItem = data.get(position);
		// Loads readImage into the background view, with ic_bg as the drawable passed alongside
		// it.
		ImageLoaderUtil.displaySrcImageView(viewHolder.iv_read_bg, rItem.readImage,R.drawable.ic_bg);
		viewHolder.tv_read_title.setText(rItem.readName);
		viewHolder.tv_read_desc.setText(rItem.readSubTitle);
		int readType = rItem.readType;
		// Only readType 1 and 2 are handled; for any other value the head visibility, tag
		// background and tag text keep what the recycled row last showed.
		if(readType==1){
			viewHolder.iv_read_head.setVisibility(View.VISIBLE);
			String head = rItem.head;
			// Passes the head URL with a fixed suffix appended, the bare URL, and 0 as the
			// resource argument.
			ImageLoaderUtil.displayImageView(viewHolder.iv_read_head, head+"%3F190", head, 0);
			viewHolder.tv_read_tag.setBackgroundResource(R.color.wenzhang_bg);
			viewHolder.tv_read_tag.setText("文章");
		}else if(readType==2){
			viewHolder.iv_read_head.setVisibility(View.GONE);
			viewHolder.tv_read_tag.setBackgroundResource(R.color.zhuanti_bg);
			viewHolder.tv_read_tag.setText("专题");
		}
		return convertView;
	}
	
	/**
	 * Holds the five child views of one row; stored as the row view's tag.
	 */
	class ViewHolder{
		ImageView iv_read_bg,iv_read_head;
		TextView tv_read_tag,tv_read_title,tv_read_desc;
	}

}
