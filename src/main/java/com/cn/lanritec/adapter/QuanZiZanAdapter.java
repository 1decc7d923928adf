/*
 * Adapter for the list of people who liked a post, showing each person's head image, nick and the
 * time of the like. Row views are looked up once and kept in a ViewHolder set as the row's tag, so
 * reused rows skip findViewById.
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
import com.cn.lanritec.entity.FavourInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

/**
 * 点赞的人：头像、昵称、点赞时间
 */
public class QuanZiZanAdapter extends BaseAdapter {

	private List<FavourInfo> list;
	private LayoutInflater inflater;

	public QuanZiZanAdapter(Context context, List<FavourInfo> list) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_quanzi_zan, parent, false);
			holder = new ViewHolder();
			holder.zan_head = (ImageView) convertView.findViewById(R.id.zan_head);
			holder.zan_nick = (TextView) convertView.findViewById(R.id.zan_nick);
			holder.zan_tiem = (TextView) convertView.findViewById(R.id.zan_tiem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavourInfo data = list.get(position);
		Member member = data.member;
		if (member != null) {
			holder.zan_nick.setText(member.nick);
			// The first address is the head url plus a fixed suffix and the second is the plain
			// head url. The default head image is passed as the fallback.
			ImageLoaderUt.displayImage(true, holder.zan_head, member.head + "%3F190", member.head, R.drawable.icon_def_head);
		}
		// createTime is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd HH:mm",
		// so the year and the seconds are dropped.
		holder.zan_tiem.setText(DateTool.dateToString(DateTool.StringToDate(data.createTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm"));
		return convertView;
	}

	class ViewHolder {
		ImageView zan_head;
		TextView zan_nick;
		TextView zan_tiem;
	}
}
