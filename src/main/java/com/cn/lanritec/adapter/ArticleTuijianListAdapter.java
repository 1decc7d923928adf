/*
 * Binds TopicPO items to recommended-topic rows with a cached view holder, filling name and
 * description and loading the topic image through ImageLoaderUt. The image view is resized on
 * every bind to the full default-display width with a fixed aspect ratio, so rows keep one shape
 * whatever the image size.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.TopicPO;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

public class ArticleTuijianListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context context;
	protected List<TopicPO> list;


	public ArticleTuijianListAdapter(Context context, List<TopicPO> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		TextView topicName;
		
		TextView topicDesc;
		ImageView imgZhuanti;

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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_zhuanti_tuijian, null);
			holder = new ViewHolder();			
			holder.topicName = (TextView) view.findViewById(R.id.topicName);
		
			holder.topicDesc = (TextView) view.findViewById(R.id.topicDesc);
			holder.imgZhuanti = (ImageView) view.findViewById(R.id.imgZhuanti);			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final TopicPO info = (TopicPO) getItem(position);

		holder.topicName.setText(info.topicName);
		holder.topicDesc.setText(info.topicDesc);

		// Multiplication comes before division to keep precision: a 1080-pixel-wide display gives
		// 1080*25 = 27000, and 27000/54 = 500 pixels high.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);		
		int width = wm.getDefaultDisplay().getWidth();		
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width ,width*25/54);
		holder.imgZhuanti.setLayoutParams(params);
				
		// The image is requested only after its size is set, with bg_def_course passed as the
		// drawable argument.
		ImageLoaderUt.displayImage(true, holder.imgZhuanti,info.topicImage, "", R.drawable.bg_def_course);
		return view;
	}	

	
}
