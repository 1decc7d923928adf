/*
 * Shows booking records as rows with a date, a weekday, a start-to-end time range, a member name
 * and a head image. Every field is derived from the BookingInfo at that position through DateTool
 * helpers. Row views are recycled.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.BookingInfo;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class AllBookingAdapter extends BaseAdapter {

	private List<BookingInfo> list;
	private Context context;
	private LayoutInflater inflater;

	public AllBookingAdapter(Context context, List<BookingInfo> listTemp) {
		this.context = context;
		list = listTemp;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View view, ViewGroup parent) {
		
		// Only a null view triggers inflation; a recycled row is rebound in full below.
		if(view==null){
			view = inflater.inflate(R.layout.item_all_booking_info, null);
		}
		
		TextView date_text = (TextView) view.findViewById(R.id.date_text);
		TextView week_text = (TextView) view.findViewById(R.id.week_text);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView coach_name = (TextView) view.findViewById(R.id.coach_name);
		ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
		
		// The same beginTime string is parsed twice, once for the date text and once for the
		// weekday.
		date_text.setText(DateTool.formatBookDate(DateTool.getBookDateByStr(list.get(position).beginTime)));
		week_text.setText(DateTool.getBookWeek(DateTool.getBookDateByStr(list.get(position).beginTime)));
		// Shows start and end times joined by a dash, each taken from its own string field.
		time.setText(DateTool.getBookTimeByStr(list.get(position).beginTime)+"-"+DateTool.getBookTimeByStr(list.get(position).endTime));
		coach_name.setText(list.get(position).memberName);
		// An empty or null murl sets the default head directly; without this branch a recycled row
		// would keep the previous person's picture.
		if(!TextUtils.isEmpty(list.get(position).murl)){
			ImageLoaderUtil.displaySrcImageView(head_img,list.get(position).murl,R.drawable.icon_def_head);
		}else{
			head_img.setImageResource(R.drawable.icon_def_head);
		}
		return view;
	}
}
