/*
 * Shows a list of NewArticleInfo entries in the same row layout used for recommended articles,
 * reading the text and image fields straight from each entry rather than from a nested object. The
 * hosting view asks getCount for the row total, then calls getView per visible position. getView
 * either inflates a new row and stores its child views in a ViewHolder tag, or reuses a recycled
 * row's holder, and then rebinds every field.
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
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

public class WenZhangListAdapter extends BaseAdapter{
    protected Context context;
    protected LayoutInflater mInflater;

    protected List<NewArticleInfo> list;

    public WenZhangListAdapter(Context context, List<NewArticleInfo> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // When the list is null the adapter reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount(), as supplied by the host view.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WenZhangListAdapter.ViewHolder vh;
        // Only a freshly inflated row needs its child views looked up. A recycled row already
        // carries its holder as the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhuanti_tuijian2, null);
            vh = new WenZhangListAdapter.ViewHolder();
            vh.topicName = (TextView) convertView.findViewById(R.id.topicName);
            vh.topicDesc = (TextView) convertView.findViewById(R.id.topicDesc);
            vh.tel_img = (ImageView) convertView.findViewById(R.id.tel_img);
            vh.imgZhuanti = (ImageView) convertView.findViewById(R.id.imgZhuanti);
            convertView.setTag(vh);
        } else {
            vh = (WenZhangListAdapter.ViewHolder) convertView.getTag();
        }
        // All four views are rebound here, so a reused row never keeps text or images from another
        // entry.
        NewArticleInfo data = (NewArticleInfo) getItem(position);
        vh.topicName.setText(data.readName);
        vh.topicDesc.setText(data.readSubTitle);
        // The same head URL is passed twice: once with a fixed suffix appended, once unchanged,
        // plus a head placeholder drawable.
        ImageLoaderUt.displayImage(true, vh.tel_img, data.head + "%3F190", data.head,
                R.drawable.icon_def_head);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The large image fills the screen width at a 54:25 ratio using integer math. For example,
        // 1440 px wide gives 36000 / 54 = 666 px tall.
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, width * 25 / 54);// RelativeLayout布局对于子控件
        vh.imgZhuanti.setLayoutParams(params);
        ImageLoaderUt.displayImage(true, vh.imgZhuanti, data.readImage, "",
                R.drawable.bg_def_course);
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that getView can rebind them directly.
     */
    class ViewHolder {
        TextView topicName;
        TextView topicDesc;
        ImageView tel_img;
        ImageView imgZhuanti;
    }
}
