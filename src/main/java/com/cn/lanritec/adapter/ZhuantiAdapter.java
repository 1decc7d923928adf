/*
 * Binds a list of RecTopic entries to rows that show a topic's name, its description and a wide
 * image taken from each entry's nested topicPO. The layout has no small head image, unlike the
 * article adapters. The host calls getCount, then getView per position. getView recycles rows
 * through a ViewHolder tag and rebinds every field on each call.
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

public class ZhuantiAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater mInflater;

    protected List<RecTopic> list;

    public ZhuantiAdapter(Context context, List<RecTopic> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the view shows nothing rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for a non-null list and a position in 0..getCount()-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // With no recycled row, a new one is inflated and its three child views are cached in a
        // holder. A recycled row returns its holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhuanti_tuijian, null);
            vh = new ViewHolder();
            vh.topicName = (TextView) convertView.findViewById(R.id.topicName);
            vh.topicDesc = (TextView) convertView.findViewById(R.id.topicDesc);
            vh.imgZhuanti = (ImageView) convertView.findViewById(R.id.imgZhuanti);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Text and image are set on every call because the row may have shown a different topic
        // before.
        RecTopic data = (RecTopic) getItem(position);
        vh.topicName.setText(data.topicPO.topicName);
        vh.topicDesc.setText(data.topicPO.topicDesc);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Height follows width * 25 / 54 with the remainder dropped. A 720 px screen gives 18000 /
        // 54 = 333 px.
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, width * 25 / 54);// RelativeLayout布局对于子控件
        vh.imgZhuanti.setLayoutParams(params);
        ImageLoaderUt.displayImage(true, vh.imgZhuanti, data.topicPO.topicImage, "",
                R.drawable.bg_def_course);
        return convertView;
    }

    /**
     * Caches the three child views of a row so that rebinding avoids repeated lookups.
     */
    class ViewHolder {
        TextView topicName;
        TextView topicDesc;
        ImageView imgZhuanti;
    }
}
