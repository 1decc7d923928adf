/*
 * Shows Actionlist entries as rows, each with a preview image, a name cut to ten characters and a
 * play icon. Tapping the icon opens PlayerActivity with the entry's video and image addresses. A
 * parallel list of Booleans, read at the same position, marks which rows are selected and sets
 * their colors, so listChoice must be at least as long as list. Rows are reused, but child views
 * are looked up again on every bind, without a holder.
 */
package com.cn.lanritec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.Actionlist;
import com.cn.lanritec.home.PlayerActivity;
import com.cn.lanritec.util.ImageLoaderUtil;

import java.util.List;

public class JiaoLianActionAdapter extends BaseAdapter {

    protected Context context;
    protected List<Actionlist> list;
    /**
     * Selection flag per row. The caller owns it and must call notifyDataSetChanged after changing
     * it for the colors to repaint.
     */
    protected List<Boolean> listChoice;
    protected LayoutInflater mInflater;

    public JiaoLianActionAdapter(Context context, List<Actionlist> list, List<Boolean> listChoice) {
        this.context = context;
        this.list = list;
        this.listChoice = listChoice;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // A reused row keeps every property set earlier, which is why each choice below sets its
        // values in both branches.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_jiaolian_action, null);
        }
        ImageView preView_img = (ImageView) convertView.findViewById(R.id.img);
        ImageLoaderUtil.displaySrcImageView(preView_img,list.get(position).actionImg,R.drawable.icon_def_head);
        ImageView play_icon_img = (ImageView) convertView.findViewById(R.id.icon);
        // The listener reads the entry again at tap time using the captured final position, so it
        // opens whatever the list holds at that index when tapped.
        play_icon_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PlayerActivity.class);
                intent.putExtra("videoUrl",list.get(position).actionUrl);
                intent.putExtra("imgUrl",list.get(position).actionImg);
                context.startActivity(intent);
            }
        });
        TextView actionName_text = (TextView) convertView.findViewById(R.id.actionName);
        // Names longer than ten characters show their first ten followed by "..."; a
        // twelve-character name shows ten characters plus the dots, while a name of exactly ten
        // shows in full.
        if(list.get(position).actionName.length() > 10)
            actionName_text.setText(list.get(position).actionName.subSequence(0,10) + "...");
        else
            actionName_text.setText(list.get(position).actionName);

        // Selected rows get white text on a dark grey background, and other rows get the reverse.
        // Setting both colors in each branch stops a recycled row from keeping the previous row's
        // look.
        if(listChoice.get(position)){
            TextView title = (TextView) convertView.findViewById(R.id.actionName);
            title.setTextColor(context.getResources().getColor(R.color.white));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.font_dark_grey));
        }else{
            TextView title = (TextView) convertView.findViewById(R.id.actionName);
            title.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
