/*
 * Adapter for the followed users offered when sending a class invitation. Each row shows the
 * user's nick and head image, and row clicks are handled by the page, not here.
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
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

/**
 * 发送上课邀请时选择的关注列表: 头像和昵称, 点击行由页面处理
 */
public class InvitationFansAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AttentionInfo> data;

	public InvitationFansAdapter(Context context, List<AttentionInfo> data) {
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
		if (convertView == null) {
			// The list view can pass back an old row as convertView, so every field below is set
			// again for the new item.
			convertView = inflater.inflate(R.layout.item_invitation_fans, null);
		}
		TextView textUser = (TextView) convertView.findViewById(R.id.textUser);
		ImageView userImg = (ImageView) convertView.findViewById(R.id.userImg);
		AttentionInfo aItem = data.get(position);
		textUser.setText(aItem.nick);
		// A null or empty head shows the default head image. Setting it here also replaces any
		// picture left over from a reused row.
		if (!TextUtils.isEmpty(aItem.head)) {
			ImageLoaderUtil.displaySrcImageView(userImg, aItem.head, R.drawable.icon_def_head);
		} else {
			userImg.setImageResource(R.drawable.icon_def_head);
		}
		return convertView;
	}
}
