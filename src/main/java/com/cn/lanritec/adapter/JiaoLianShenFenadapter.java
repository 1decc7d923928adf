/*
 * Fills a list with IdentyEntity rows, each showing the entity's identyId as text and its
 * identyImage in an image view. Every getView call inflates a new row and ignores convertView, so
 * no view holder is kept and nothing carries over between rows.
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
import com.cn.lanritec.entity.IdentyEntity;
import com.cn.lanritec.util.ImageLoaderUt;

import java.util.ArrayList;

public class JiaoLianShenFenadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be non-null, because getCount reads its size without a check.
	 */
	private ArrayList<IdentyEntity> identyList;
	
	public JiaoLianShenFenadapter(Context context,ArrayList<IdentyEntity> identyList){
		this.context = context;
		this.identyList = identyList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return identyList.size();
	}

	@Override
	public Object getItem(int position) {
		return identyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_jiaolian_shenfen,null);
		TextView name = (TextView) view.findViewById(R.id.identy_name);
		ImageView image = (ImageView) view. findViewById(R.id.identy_image);
		// The position is also the item id, so getItemId and getItem agree on indexing.
		IdentyEntity identyEntity = (IdentyEntity) getItem(position);
		name.setText(identyEntity.identyId);
		// Passes -1 as the last argument where the other rows here pass a default drawable
		// resource.
		ImageLoaderUt.displayImage(true,image,identyEntity.identyImage,"",-1);
		return view;
	}
}
