/*
 * Shows the user's own appointments as rows with a weekday, a date, a time range, the coach's head
 * image and name, and a status label. Times are parsed from strings with DateTool and split into
 * parts for display. The status text and colour come from the item's flag. Rows reuse a ViewHolder
 * kept in the view's tag, and nofity swaps in a new list.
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
import com.cn.lanritec.entity.AppointMy;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppointMyAdapter extends BaseAdapter {
	
	private List<AppointMy> data;
	private LayoutInflater inflater;
	private Context mContext;

	public AppointMyAdapter(Context context,List<AppointMy> data){
		 inflater = LayoutInflater.from(context);
		 mContext = context;
		 this.data = data;
	}
	
	/**
	 * Replaces the list reference and asks the list view to redraw every row.
	 */
	public void nofity(ArrayList<AppointMy> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows no rows.
		return data != null ? data.size() : 0;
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
	public View getView(final int position, View itemView, ViewGroup parent) {
		ViewHolder vh;
		if(itemView == null){
			itemView = inflater.inflate(R.layout.appoint_framgent_my_apponit_ls_item, null);
			vh = new ViewHolder();
			vh.tv_weekday = (TextView)itemView.findViewById(R.id.item_tv_weekday);
			vh.tv_date = (TextView)itemView.findViewById(R.id.item_tv_date);
			vh.tv_time_region_val = (TextView)itemView.findViewById(R.id.item_tv_time_region_val);
			vh.iv_user_icon = (ImageView)itemView.findViewById(R.id.iv_user_icon);
			vh.tv_username = (TextView)itemView.findViewById(R.id.tv_username);
			vh.tv_state = (TextView)itemView.findViewById(R.id.tv_state);
			itemView.setTag(vh);
		}else{
			vh = (ViewHolder) itemView.getTag();
		}
		AppointMy item = data.get(position);
		
		Date beginTime = DateTool.parse_06(item.beginTime);
		Date endTime = DateTool.parse_06(item.endTime);
		
		// format_4 must give at least five dash-separated parts: parts 1 and 2 become the date
		// text and parts 3 and 4 the clock time. For example, parts a-b-c-d-e give "b.c" and
		// "d:e".
		String[] times = DateTool.format_4(beginTime).split("-");
		String[] times2 = DateTool.format_4(endTime).split("-");
		
		String tv_weekStr = DateTool.getWeekStr(beginTime);
		String tv_DateStr = times[1]+"."+times[2];
		String tv_TimeStrStart = times[3]+":"+times[4];
		// The end time uses only its parts 3 and 4, so the row shows no separate date for it.
		String tv_TimeStrEnd = times2[3]+":"+times2[4];
		
		ImageLoaderUt.displayImage(true, vh.iv_user_icon, item.curl+"%3F190", "", R.drawable.icon_def_head);
		
		vh.tv_weekday.setText(tv_weekStr);
		vh.tv_date.setText(tv_DateStr);
		vh.tv_time_region_val.setText(tv_TimeStrStart+"-"+tv_TimeStrEnd);
		vh.tv_username.setText(item.coachName);
		
		// Resets to the waiting colour first, because only flag 2 changes it and a recycled row
		// might otherwise keep the success colour.
		vh.tv_state.setTextColor(mContext.getResources().getColor(R.color.appoint_tv_state_wait));
		// Flags 1 and 9 share the waiting label; 2 is success, 0 invalid and -1 expired. Any other
		// flag sets no text here.
		if(item.flag == 1 || item.flag == 9){
			vh.tv_state.setText("等待确认");
		}else if(item.flag == 2){
			vh.tv_state.setText("成功");
			vh.tv_state.setTextColor(mContext.getResources().getColor(R.color.appoint_tv_state_success));
		}else if(item.flag == 0){
			vh.tv_state.setText("失效");
		}else if(item.flag == -1){
			vh.tv_state.setText("过期");
		}
		
		
		return itemView;
	}

	class ViewHolder{
		ImageView iv_user_icon;
		TextView tv_username;
		TextView tv_weekday;
		TextView tv_date;
		TextView tv_time_region_val;
		TextView tv_state;
	}
}
