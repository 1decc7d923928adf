/*
 * Binds CourseInfo entries into course rows showing name, day count, duration, trainee count, the
 * course avatar and a banner sized to the screen width. No ViewHolder is used, so each bind looks
 * up every view by id.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.cn.lanritec.util.ScreenInfo;

import java.util.List;

/**
 * 课程
 */
public class CourseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CourseInfo> data;

	public CourseAdapter(Context context, List<CourseInfo> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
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

		// A recycled row is reused as it is, and every field is rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kecheng3, null);
		}
		CourseInfo course = data.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView number = (TextView) convertView.findViewById(R.id.number);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView read = (TextView) convertView.findViewById(R.id.read);
		ImageView ihead = (ImageView) convertView.findViewById(R.id.head);

		title.setText(course.courseName);

		int courseDays = course.courseDays;
		// One day shows the single-session label; other counts show a total, e.g. 5 gives "共5天".
		if (1 == courseDays) {
			number.setText("单次训练");
		} else {
			number.setText("共" + courseDays + "天");
		}
		if (course.courseLong != 0) {
			// Divided by 1000 for second2StandardTime, e.g. 45000 becomes 45. Zero skips this,
			// leaving the time text unset.
			int i = course.courseLong / 1000;

			time.setText(DateTool.second2StandardTime(i));
		}
		read.setText(course.courseTrain + "人在练");

		String head = course.head;
		// The avatar gets the head URL with a suffix appended and the bare URL, with
		// user_head_default as the default.
		ImageLoaderUtil.displayImageView(ihead, head+ "%3F190",head,R.drawable.user_head_default);

		ImageView img = (ImageView)convertView.findViewById(R.id.img);
		int screenWide = new ScreenInfo(context).getWidth();
		// The banner is full screen width at 23/60 of it in height, e.g. 1080 gives 414.
		// Multiplication comes before division.
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(screenWide, screenWide*23/60);
		img.setLayoutParams(params);
		// bg_train_add is the default image passed for the course banner.
		ImageLoaderUtil.displaySrcImageView(img,course.courseImage, R.drawable.bg_train_add);
		return convertView;
	}

}
