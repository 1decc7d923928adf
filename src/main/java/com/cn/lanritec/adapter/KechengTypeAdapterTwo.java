/*
 * Binds TopicPO entries to rows with a topic name, description and a banner image. Once the image
 * loads, a process callback sets a bitmap from ImageTool.zoomBitmap, using the loaded width and a
 * height of width*6/16. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.TopicPO;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ImageTool;

import java.util.List;

public class KechengTypeAdapterTwo extends BaseAdapter {
	protected Context context;
	protected List<TopicPO> list;
	protected LayoutInflater mInflater;

	public KechengTypeAdapterTwo(Context context, List<TopicPO> list) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zhuanti, null);
			vh = new ViewHolder();
			vh.topicName = (TextView) convertView.findViewById(R.id.topicName);
			vh.desc = (TextView) convertView.findViewById(R.id.desc);
			vh.imgZhuanti = (ImageView) convertView.findViewById(R.id.imgZhuanti);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TopicPO data = (TopicPO) getItem(position);

		vh.topicName.setText(data.topicName);
		vh.desc.setText(data.topicDesc);

		// The callback casts the view it receives to ImageView. A null bitmap leaves the view as
		// the loader set it. An 800-pixel-wide bitmap is requested at 800*6/16 = 300 pixels high.
		ImageLoaderUt.displayImage(true, vh.imgZhuanti, data.topicImage, "", -1, new ImageLoaderUt.Process() {
			@Override
			public void process(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null)
					((ImageView) view).setImageBitmap(ImageTool.zoomBitmap(loadedImage, loadedImage.getWidth(),
							loadedImage.getWidth() * 6 / 16));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView topicName;
		TextView desc;
		ImageView imgZhuanti;
	}
}
