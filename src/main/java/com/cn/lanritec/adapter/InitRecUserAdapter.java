/*
 * Binds a list of SuperMember entries to rows that show each member's avatar, trimmed nickname and
 * a follow-state icon. Taps on that icon go to an optional SKOnItemClickListener. The adapter
 * never changes follow state itself, so whoever handles the tap must update member.isAttention and
 * call nofity or notifyDataSetChanged before the icon changes. Rows are recycled through a
 * ViewHolder kept in the view tag.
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
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.inte.SKOnItemClickListener;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.ArrayList;
import java.util.List;

public class InitRecUserAdapter extends BaseAdapter{
    private LayoutInflater inflater;

    /**
     * May be null; getCount then reports zero rows, so the list never asks for an item.
     */
    private List<SuperMember> data;

    private SKOnItemClickListener mOnItemClickListener;

    public InitRecUserAdapter(Context context, List<SuperMember> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Replaces the backing list by reference and asks attached views to redraw; passing null
     * empties the list because getCount then returns zero.
     */
    public void nofity(ArrayList<SuperMember> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SKOnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listener below can hand the row view to the callback.
        final View rootView;
        ViewHolder vh1;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_kechengtype_toplist,
                    null);
            vh1 = new ViewHolder();
            vh1.userImg = (ImageView) convertView
                    .findViewById(R.id.userImg);
            vh1.textUser = (TextView) convertView
                    .findViewById(R.id.textUser);
            vh1.btAttention = (ImageView) convertView
                    .findViewById(R.id.btAttention);
            convertView.setTag(vh1);

            rootView = convertView;
        } else {
            rootView = convertView;
            vh1 = (ViewHolder) rootView.getTag();
        }

        final SuperMember data = (SuperMember) getItem(position);

        final Member member = data.member;

        ImageLoaderUt.displayImage(true, vh1.userImg, member.head + "%3F190","",R.drawable.icon_def_head);
        // nick must be non-null here because trim is called on it.
        vh1.textUser.setText(member.nick.trim());

        // A value of 1 shows the followed icon; any other value, including 0, shows the follow
        // icon. Both branches set the background because a recycled row keeps the old one.
        if (member.isAttention == 1) {
            vh1.btAttention
                    .setBackgroundResource(R.drawable.focused_small_icon);
        } else {
            vh1.btAttention
                    .setBackgroundResource(R.drawable.focus_small_icon);
        }
        // A new listener is set on each bind so a recycled row reports its current position. The
        // callback gets this adapter, the row, the tapped icon, the position and -1 as the last
        // argument.
        vh1.btAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(InitRecUserAdapter.this, rootView, arg0, position, -1);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView userImg;
        TextView textUser;
        ImageView btAttention;
    }

}
