/*
 * Binds BookingInfo entries to booking rows showing a time range, a member name, an avatar and a
 * status label picked from flag. Flag 1 is a pending request: on a detail page it becomes a
 * clickable accept button that forwards to the registered BookItemOnClickListener, and elsewhere
 * it is only a label. Flags 2 and 9 show as success and frozen, while flag 0 and every other value
 * show as greyed-out rows. Child views are looked up on each bind, as no holder is cached.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

public class BookingInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set once at construction; it only affects flag 1 rows.
	 */
	private boolean isDetailPage;

	/**
	 * Receives the position, the row view and the parent view group of the tapped row. It must be
	 * set before an accept button on a detail page is tapped.
	 */
	public interface BookItemOnClickListener {

		void onAcceptClick(int position, View convertView, ViewGroup parent);

	}

	private BookItemOnClickListener bookItemOnClickListener;

	public void setBookItemOnClickListener(BookItemOnClickListener bookItemOnClickListener) {
		this.bookItemOnClickListener = bookItemOnClickListener;
	}

	private List<BookingInfo> list;

	public BookingInfoAdapter(Context context, List<BookingInfo> list, boolean isDetailPage) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.isDetailPage = isDetailPage;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_booking_info, null);
		}
		// the listener receives the row's view
		final View fconvertView = convertView;

		// 获取控件对象
		final TextView time = (TextView) convertView.findViewById(R.id.time);
		final TextView coach_name = (TextView) convertView
				.findViewById(R.id.coach_name);
		final TextView accept = (TextView) convertView
				.findViewById(R.id.accept);
		final ImageView head_img = (ImageView) convertView.findViewById(R.id.head_img);
		// 设置数据
		time.setText(DateTool.getBookTimeByStr(list.get(position).beginTime)
				+ "-"
				+ DateTool.getBookTimeByStr(list.get(position).endTime));
		coach_name.setText(list.get(position).memberName);

		// The default head is set explicitly when the URL is missing, so a recycled row does not
		// keep the previous member's image.
		if (!TextUtils.isEmpty(list.get(position).murl)) {
			ImageLoaderUtil.displaySrcImageView(head_img,
					list.get(position).murl, R.drawable.icon_def_head);
		} else {
			head_img.setImageResource(R.drawable.icon_def_head);
		}

		if (list.get(position).flag == 1) {
			if (isDetailPage) {
				accept.setText("接受");
				accept.setBackgroundResource(R.drawable.shape_rectangle_radius);
				accept.setTextColor(context.getResources().getColor(R.color.green));
				coach_name.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
				time.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
				convertView.setBackgroundResource(R.color.white);
				accept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bookItemOnClickListener.onAcceptClick(position, fconvertView, parent);
					}
				});
			} else {
				// Off the detail page, the pending row only gets its label and no listener is
				// attached.
				accept.setText("预约申请");
			}
		} else if (list.get(position).flag == 2) {
			accept.setText("成功");
			accept.setTextColor(context.getResources().getColor(R.color.green));
			coach_name.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			time.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			// An empty BitmapDrawable replaces the accept button's shape, and setClickable(false)
			// keeps touches from reaching a listener left over from an earlier flag 1 bind of this
			// view.
			accept.setBackground(new BitmapDrawable());
			accept.setClickable(false);
			convertView.setBackgroundResource(R.color.white);
		} else if(list.get(position).flag == 9){
			accept.setText("冻结");
			accept.setTextColor(context.getResources().getColor(R.color.font_light_grey));
			coach_name.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			time.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			accept.setBackground(new BitmapDrawable());
			accept.setClickable(false);
			convertView.setBackgroundResource(R.color.white);
		}else{
			if(list.get(position).flag == 0){
				accept.setText("失效");
			}else{
				accept.setText("过期");
			}
			accept.setTextColor(context.getResources().getColor(R.color.font_light_grey));
			coach_name.setTextColor(context.getResources().getColor(R.color.font_light_grey));
			time.setTextColor(context.getResources().getColor(R.color.font_light_grey));
			accept.setBackground(new BitmapDrawable());
			accept.setClickable(false);
			convertView.setBackgroundResource(R.color.appoint_tv_bg_disable);
		}

		return convertView;
	}
}
