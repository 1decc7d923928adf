/*
 * Lists coaches, each with a head image, a nickname, a slogan and an appoint button, using a
 * ViewHolder cached in the view's tag. Taps on the head image and on the appoint button both go to
 * one SKOnItemClickListener with the row view, the tapped view, the position and -1. The receiver
 * tells the two taps apart by the tapped view. nofity swaps in a new list and redraws.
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
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.inte.SKOnItemClickListener;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.ArrayList;
import java.util.List;

public class AppointCoachListAdapter extends BaseAdapter {
	
	private List<AttentionInfo> data;
	private LayoutInflater inflater;
	/**
	 * Optional; taps are ignored while it is null.
	 */
	private SKOnItemClickListener mOnItemClickListener;
	public AppointCoachListAdapter(Context context,List<AttentionInfo> data){
		 inflater = LayoutInflater.from(context);
		 this.data = data;
	}
	
	/**
	 * Replaces the list reference rather than copying it, then asks the list view to rebind all
	 * rows.
	 */
	public void nofity(ArrayList<AttentionInfo> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(SKOnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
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
		// Holds the row view in a final local so the click listeners created below can pass it to
		// the callback.
		final View rootView;
		ViewHolder vh;
		if(itemView == null){
			itemView = inflater.inflate(R.layout.appoint_activity_coach_list_ls_item, null);
			vh = new ViewHolder();
			vh.iv_user_icon = (ImageView)itemView.findViewById(R.id.iv_user_icon);
			vh.tv_username = (TextView)itemView.findViewById(R.id.tv_username);
			vh.tv_desc = (TextView)itemView.findViewById(R.id.tv_desc);
			vh.tv_appoint = (TextView)itemView.findViewById(R.id.tv_appoint);
			// The holder is stored in the tag so later binds of this view skip the findViewById
			// lookups.
			itemView.setTag(vh);
		}else{
			vh = (ViewHolder) itemView.getTag();
		}
		rootView = itemView;
		AttentionInfo item = data.get(position);
		// The head URL gets a fixed suffix appended before loading; the default head drawable is
		// used while it loads or if it fails.
		ImageLoaderUt.displayImage(true, vh.iv_user_icon, item.head+"%3F190", "", R.drawable.icon_def_head);
		vh.tv_username.setText(item.nick);
		vh.tv_desc.setText(item.solgan);
		// Listeners are replaced on every bind so that a recycled row reports its current
		// position.
		vh.iv_user_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(AppointCoachListAdapter.this, rootView, v, position, -1);
				}
			}
		});
		
		vh.tv_appoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(AppointCoachListAdapter.this, rootView, v, position, -1);
				}
			}
		});
		
		return itemView;
	}

	class ViewHolder{
		ImageView iv_user_icon;
		TextView tv_username;
		TextView tv_desc;
		TextView tv_appoint;
	}
}
