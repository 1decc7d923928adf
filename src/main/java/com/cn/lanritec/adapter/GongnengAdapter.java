/*
 * Binds RecTopic entries to item_zhuanti_tuijian rows through a cached view holder. Each row shows
 * the topic name and description, plus an image that is as wide as the default display and 25/54
 * of that width tall, with bg_def_course as the fallback drawable. A null list counts as empty.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.RecTopic;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

public class GongnengAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	protected List<RecTopic> list;
	protected Context context;

	public GongnengAdapter(Context context, List<RecTopic> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(this.context);
	}

	public int getCount(){
        return list == null ? 0 : list.size();
    }
    
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder vh=null;
    	if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhuanti_tuijian, null);
            vh=new ViewHolder();
            vh.topicName=(TextView) convertView.findViewById(R.id.topicName);
            vh.topicDesc=(TextView) convertView.findViewById(R.id.topicDesc);
            vh.imgZhuanti=(ImageView) convertView.findViewById(R.id.imgZhuanti);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        RecTopic data = (RecTopic) getItem(position);
        vh.topicName.setText(data.topicPO.topicName);
        vh.topicDesc.setText(data.topicPO.topicDesc);
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display width is read again on every bind, and the image height uses integer
		// division, for example 1080 * 25 / 54 = 500.
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width*25/54);
		vh.imgZhuanti.setLayoutParams(params);

		// Loading goes through ImageLoaderUt with the topic image URL and the bg_def_course
		// drawable.
		ImageLoaderUt.displayImage(true, vh.imgZhuanti, data.topicPO.topicImage, "", R.drawable.bg_def_course);

        return convertView;
    }
    
    class ViewHolder{
    	TextView topicName;
    	TextView topicDesc;
    	ImageView imgZhuanti;
    }
}
