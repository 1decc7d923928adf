/*
 * Fills a conversation list from MsgEntity items in a recycled item_msg row, showing the avatar,
 * name, time, a one-line preview and an unread badge. The preview is the message text for
 * dialogType "0" and a fixed label for "1" through "6". The badge is hidden when the count is
 * below 1 and padded with spaces when it is a single digit.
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
import com.cn.lanritec.entity.MsgEntity;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private List<MsgEntity> msgList;
	private LayoutInflater inflater;

	public MsgAdapter(Context context, List<MsgEntity> msgList) {
		this.inflater = LayoutInflater.from(context);
		// The list is held by reference, so the adapter reads whatever the caller's list holds at
		// draw time.
		this.msgList = msgList;
	}

	public int getCount() {
		return this.msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated only when nothing is recycled. Otherwise the cached ViewHolder
		// is reused from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_msg, null);
			viewHolder.iv_msg_userImg = (ImageView) convertView
					.findViewById(R.id.iv_msg_userImg);
			viewHolder.text_count = (TextView) convertView
					.findViewById(R.id.text_count);
			viewHolder.text_msg_textContent = (TextView) convertView
					.findViewById(R.id.text_msg_textContent);
			viewHolder.text_msg_textUser = (TextView) convertView
					.findViewById(R.id.text_msg_textUser);
			viewHolder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MsgEntity ms = msgList.get(position);
		String dialogType = ms.dialogType;
		// Calling "0".equals keeps a null dialogType from throwing. Type "0" shows desc as is,
		// while the others show a fixed label per type.
		if ("0".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText(ms.desc);
		} else if ("1".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText("有一张图片");
		} else if ("2".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText("语音");
		} else if ("3".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText("课程");
		} else if ("4".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText("文章");
		} else if ("5".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText("身体数据");
		} else if ("6".equals(dialogType)) {
			viewHolder.text_msg_textContent.setText("预约邀请");
		}
		String head = ms.headurl;
		// The avatar gets the head URL with %3F190 appended, the plain head URL and icon_def_head
		// as the default.
		ImageLoaderUtil.displayImageView(viewHolder.iv_msg_userImg,
				head+"%3F190", head, R.drawable.icon_def_head);
		viewHolder.text_msg_textUser.setText(ms.name);
		viewHolder.text_time.setText(ms.time);
		int count = ms.count;
		// A count of 0 or less makes the badge INVISIBLE, so its space stays in the layout. A
		// count of 5 shows " 5 ", padded on both sides, and a count of 12 shows "12".
		if (count < 1) {
			viewHolder.text_count.setVisibility(View.INVISIBLE);
		} else if (count < 10) {
			viewHolder.text_count.setVisibility(View.VISIBLE);
			viewHolder.text_count.setText(" " + ms.count + " ");
		} else {
			viewHolder.text_count.setVisibility(View.VISIBLE);
			viewHolder.text_count.setText(ms.count + "");
		}

		return convertView;
	}

	/**
	 * Caches the five child views of an item_msg row so that recycled rows skip their lookups.
	 */
	class ViewHolder {
		TextView text_msg_textUser;
		ImageView iv_msg_userImg;
		TextView text_msg_textContent;
		TextView text_count;
		TextView text_time;
	}
}
