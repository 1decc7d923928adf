/*
 * Binds a list of AppointSchedu slots to grid cells, one TextView per cell, and restyles every
 * recycled cell on each getView call. Each cell gets a fixed height derived from
 * ComUtils.getScree, its text from workTime, and colours chosen from the slot's state. A selected
 * slot then overrides those colours and shows a start~end range in a second text size. nofity
 * swaps the whole list and asks the attached view to redraw.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.AppointSchedu;
import com.cn.lanritec.util.ComUtils;

import java.util.ArrayList;
import java.util.List;

public class AppointScheduAdapter extends BaseAdapter {
	public AppointScheduAdapter(Context context, List<AppointSchedu> data) {
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	/**
	 * Replaces the backing list with the given one and triggers a rebind of the visible cells.
	 */
	public void nofity(ArrayList<AppointSchedu> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private LayoutInflater inflater;
	private Context mContext;
	private List<AppointSchedu> data;

	@Override
	public int getCount() {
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
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder vh;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.appoint_activity_main_gv_item, null);
			vh = new ViewHolder();
			vh.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			itemView.setTag(vh);
		} else {
			vh = (ViewHolder) itemView.getTag();
		}
		AppointSchedu obj = data.get(position);
		int[] scree = ComUtils.getScree(mContext);
		// Integer division happens before scaling: if scree[0] is 1080, 1080/4 = 270, and
		// 270*0.618 = 166.86, which is truncated to 166 pixels.
		android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (((scree[0] * 1) / 4) * 0.618));
		itemView.setLayoutParams(params);
		vh.tv_time.setText(obj.workTime);
		AppointSchedu.State enumState = AppointSchedu.State.intToValue(obj.state);
		float textSize1 = mContext.getResources().getDimension(R.dimen.sp_lv3);
		float textSize2 = mContext.getResources().getDimension(R.dimen.sp_lv4);
		// getDimension returns pixels while setTextSize(float) takes sp, hence px2sp. Resetting
		// the size here on every bind undoes the second size that a recycled, previously selected
		// cell may still carry.
		vh.tv_time.setTextSize(ComUtils.px2sp(mContext, textSize1));
		switch (enumState) {
		case IDLE:
		case UNDERWAY:
			itemView.setBackgroundColor(mContext.getResources().getColor(R.color.appoint_tv_bg_idel));
			vh.tv_time.setTextColor(mContext.getResources().getColor(R.color.appoint_tv_idel));
			break;
		case OCCUPIED:
		case DISABLE:
			itemView.setBackgroundColor(mContext.getResources().getColor(R.color.appoint_tv_bg_disable));
			vh.tv_time.setTextColor(mContext.getResources().getColor(R.color.appoint_tv_disable));
			break;
		default:
			break;
		}

		// Runs after the state switch so that selection colours win over the state colours,
		// whatever the state.
		if (obj.selectState) {
			itemView.setBackgroundColor(mContext.getResources().getColor(R.color.appoint_tv_bg_select));
			vh.tv_time.setTextColor(mContext.getResources().getColor(R.color.appoint_tv_select));
			vh.tv_time.setText(new StringBuilder(String.valueOf(obj.workTime)).append("~")
					.append(obj.getWorkTimeEndStr("2016-01-01")).toString());
			vh.tv_time.setTextSize(ComUtils.px2sp(mContext, textSize2));
		}
		return itemView;
	}

	class ViewHolder {
		TextView tv_time;
	}
}
