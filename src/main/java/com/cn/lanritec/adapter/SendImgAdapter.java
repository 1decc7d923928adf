/*
 * Adapter for the image grid on the publish page. Each item is a JSON object whose url is a local
 * file path, and an item whose url is "kong" draws the add-image icon instead. Every cell is a
 * square sized from the screen width.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.lanritec.R;
import com.cn.lanritec.util.ScreenInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 发布页的图片格子:每项{"url":本地图片路径},url为"kong"的一项是添加图片的按钮
 */
public class SendImgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<JSONObject> data;
	private int size;// 格子边长,一行4个

	public SendImgAdapter(Context context, List<JSONObject> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		// Each side is a quarter of the screen width minus 20 px. For example, on a 1080-wide
		// screen a cell is 1080/4 - 20 = 250.
		this.size = new ScreenInfo(context).getWidth() / 4 - 20;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_img, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		img.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = data.get(position).optString("url");
		if ("kong".equals(url)) {
			// A reused cell may still have a load of an earlier photo running. Cancelling it stops
			// that photo from replacing the add icon.
			ImageLoader.getInstance().cancelDisplayTask(img);
			img.setImageResource(R.drawable.icon_add);
		} else {
			ImageLoader.getInstance().displayImage("file://" + url, img);
		}
		return convertView;
	}
}
