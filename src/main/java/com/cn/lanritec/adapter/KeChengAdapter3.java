/*
 * Displays CourseInfo entries as course cards. Each card has a length label, title, formatted
 * duration, trainee count, author avatar and a cover image sized from the screen width. nofity
 * swaps the backing list and refreshes attached views. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.ArrayList;
import java.util.List;

public class KeChengAdapter3 extends BaseAdapter {
	protected Context context;
	protected List<CourseInfo> list;
	protected LayoutInflater mInflater;

	public KeChengAdapter3(Context context, List<CourseInfo> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list by reference; null gives an empty list because getCount then returns zero.
	 */
	public void nofity(ArrayList<CourseInfo> data) {
		this.list = data;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.item_kecheng3, null);
			vh = new ViewHolder();
			vh.tvNumber = (TextView) convertView.findViewById(R.id.number);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.title);
			vh.tvTime = (TextView) convertView.findViewById(R.id.time);
			vh.tvRead = (TextView) convertView.findViewById(R.id.read);
			vh.ivHead = (ImageView) convertView.findViewById(R.id.head);
			vh.ivImage = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CourseInfo data = (CourseInfo) getItem(position);
		// A courseDays of 1 reads "单次训练" (a single session). Any other value reads as a total day
		// count, so 7 gives "共7天".
		if (data.courseDays == 1) {
			vh.tvNumber.setText("单次训练");
		} else {
			vh.tvNumber.setText("共" + data.courseDays + "天");
		}
		vh.tvTitle.setText(data.courseName);
		// courseLong is divided by 1000 before formatting, so 90000 is passed as 90.
		vh.tvTime.setText(DateTool.second2StandardTime(data.courseLong / 1000));
		// Appends the people-practicing label, so 35 becomes "35人在练".
		vh.tvRead.setText(data.courseTrain + "人在练");

		// The cover spans the full default display width, with a height of width*23/60; a width of
		// 1080 gives a height of 414. New params are built on every bind.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 23 / 60);
		vh.ivImage.setLayoutParams(params);

		// The avatar call passes the unchanged head URL as its fourth argument, where the cover
		// call passes an empty string.
		ImageLoaderUt.displayImage(true, vh.ivHead, data.head + "%3F190", data.head, R.drawable.icon_def_head);
		ImageLoaderUt.displayImage(true, vh.ivImage, data.courseImage, "", R.drawable.bg_def_course);

		return convertView;
	}

	class ViewHolder {
		TextView tvNumber;
		TextView tvTitle;
		TextView tvTime;
		TextView tvRead;
		ImageView ivHead;
		ImageView ivImage;
	}
}
