/*
 * Binds a list of actions to rows built from a caller-chosen layout, each showing the action
 * image, its name and a clickable icon. The icon opens PlayerActivity with the action's video and
 * image URLs as extras. The caller's choicedMap decides highlighting: an action whose actionId is
 * a key in the map is drawn as selected. The adapter keeps references to the caller's list and map
 * rather than copies, so changes to either show up on the next bind.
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
import java.util.Map;

public class ActionAdapter extends BaseAdapter {
	private Context context;
	private List<Actionlist> actionsList;
	
	protected LayoutInflater mInflater;
	protected int itemTemplateId;
	/**
	 * Keyed by actionId; only the presence of a key matters here, not the Actionlist value stored
	 * under it.
	 */
	private Map<String,Actionlist> choicedMap;
	private String attrId ="";

	public ActionAdapter(Context context,
			List<Actionlist> res,Map<String,Actionlist> choicedMap,  int itemTemplateId){
		this.itemTemplateId=itemTemplateId;
		this.context = context;
		this.actionsList = res;
		this.mInflater = LayoutInflater.from(context);
		this.choicedMap=choicedMap;
	}
	@Override
	public int getCount() {
		return actionsList.size();
	}
	@Override
	public Object getItem(int arg0) {
		return actionsList.get(arg0);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycles convertView when the list supplies one, so each branch below must reset every
		// visual property it touches.
		View view=convertView;
		if (view == null) {
			view = this.mInflater.inflate(this.itemTemplateId, null);
		}
		ImageView img=(ImageView) view.findViewById(R.id.img);
		
		ImageLoaderUtil.displaySrcImageView(img, actionsList.get(position).actionImg, R.drawable.icon_def_head);
		ImageView icon=(ImageView) view.findViewById(R.id.icon);
		// A new listener is attached on every bind so a recycled row starts the player for its
		// current position, not the one it was first inflated for.
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, PlayerActivity.class);
				intent.putExtra("videoUrl", actionsList.get(position).actionUrl);
				intent.putExtra("imgUrl", actionsList.get(position).actionImg);
				context.startActivity(intent);
			}
		});
		TextView actionName=(TextView) view.findViewById(R.id.actionName);
		actionName.setText(actionsList.get(position).actionName);
		// A null or empty map means nothing is selected, so every row gets dark text on white;
		// otherwise rows whose actionId is a key swap to white text on dark grey.
		if (choicedMap==null||choicedMap.size()==0) {
			actionName.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
			view.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else {
			if (choicedMap.containsKey(actionsList.get(position).actionId)) {
				actionName.setTextColor(context.getResources().getColor(R.color.white));
				view.setBackgroundColor(context.getResources().getColor(R.color.font_dark_grey));
			}else {
				actionName.setTextColor(context.getResources().getColor(R.color.font_dark_grey));
				view.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
		return view;
	}
}
