/*
 * Shows CourseInfo entries as tiles with the course name, trainee count, author avatar and a
 * square cover whose side is half the screen width. Rows are recycled through a ViewHolder stored
 * in the view tag, and every bound field is reset on each bind.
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
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.List;

public class KeChengMoreAdapter extends BaseAdapter {

    protected Context context;
    protected List<CourseInfo> list;
    protected LayoutInflater mInflater;

    public KeChengMoreAdapter(Context context, List<CourseInfo> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // list must be non-null once rows are shown; only getCount guards against null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_kecheng, null);
            vh = new ViewHolder();

            vh.text = (TextView) convertView.findViewById(R.id.text);
            vh.textNum = (TextView) convertView.findViewById(R.id.textNum);
            vh.person = (ImageView) convertView.findViewById(R.id.person);
            vh.bgKecheng = (ImageView) convertView.findViewById(R.id.bgKecheng);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        CourseInfo data = (CourseInfo) getItem(position);
        vh.text.setText(data.courseName);
        // Joining with an empty string makes a String for setText, so 12 becomes "12".
        vh.textNum.setText(data.courseTrain + "");
        ImageLoaderUt.displayImage(true, vh.person, data.head + "%3F190", "",R.drawable.icon_def_head);

        // The width is read from the default display on each bind, and the cover is a square of
        // half that, so 1080 gives 540 by 540.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, width / 2);
        vh.bgKecheng.setLayoutParams(params);
        vh.bgKecheng.setAdjustViewBounds(true);
        // FIT_XY scales width and height separately to fill the square, so a cover that is not
        // square is stretched rather than cropped.
        vh.bgKecheng.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUt.displayImage(true, vh.bgKecheng, data.courseImage, "",R.drawable.bg_def_course);

        return convertView;
    }

    class ViewHolder {
        TextView text;
        TextView textNum;
        ImageView person;
        ImageView bgKecheng;
    }
}
