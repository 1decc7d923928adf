/*
 * Lists recommended members with a head image, a nickname, a slogan, a message button and a follow
 * toggle, using a cached ViewHolder. The message button only forwards the tap to the
 * SKOnItemClickListener. The follow toggle posts to the attention endpoint: a member already
 * followed is first confirmed in a dialog and then sent with type 1, otherwise type 0 is sent at
 * once. On a successful reply the code updates the member's isAttention flag, the position's entry
 * in sparseArray and the toggle's background, then notifies the listener. A failed reply or an
 * exception changes nothing.
 */
package com.cn.lanritec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.inte.SKOnItemClickListener;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ImageLoaderUt;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointCoachRecAdapter extends BaseAdapter {
	
	private List<Member> data;
	
	private LayoutInflater inflater;
	
	private Context context; 
	
	/**
	 * Keeps the latest follow state per position from successful requests: true after following,
	 * false after unfollowing.
	 */
	private SparseBooleanArray sparseArray = new SparseBooleanArray();
	
	private SKOnItemClickListener mOnItemClickListener;
	
	public AppointCoachRecAdapter(Context context,List<Member> data){
		 inflater = LayoutInflater.from(context);
		 this.data = data;
		 this.context = context;
	}
	
	/**
	 * Swaps the list reference and triggers a full rebind; earlier sparseArray entries are not
	 * cleared.
	 */
	public void nofity(ArrayList<Member> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(SKOnItemClickListener listener){
		mOnItemClickListener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// Final so the nested callbacks can pass the row to the listener after the network reply
		// arrives.
		final View rootView;
		ViewHolder vh;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.appoint_activity_coach_recommend_ls_item, null);
			vh = new ViewHolder();
			vh.iv_user_icon = (ImageView)convertView.findViewById(R.id.iv_user_icon);
			vh.tv_username = (TextView)convertView.findViewById(R.id.tv_username);
			vh.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
			vh.tv_sendmsg = (TextView)convertView.findViewById(R.id.tv_sendmsg);
			vh.tv_attention = (TextView)convertView.findViewById(R.id.tv_attention);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		rootView = convertView;
		final Member item = data.get(position);
		ImageLoaderUt.displayImage(true, vh.iv_user_icon, item.head+"%3F190", "", R.drawable.icon_def_head);
		vh.tv_username.setText(item.nick);
		vh.tv_desc.setText(item.solgan);
		// isAttention 1 means already followed; any other value shows the follow icon.
		if(item.isAttention == 1){
			vh.tv_attention.setBackgroundResource(R.drawable.focused_small_icon);
		}else{
			vh.tv_attention.setBackgroundResource(R.drawable.focus_small_icon);
		}
		
		vh.tv_sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(AppointCoachRecAdapter.this, rootView, v, position, -1);
				}
			}
		});
		
		// Captured so the success callback can change this button's background without looking it
		// up again.
		final TextView btAttention = vh.tv_attention;
		vh.tv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View attentionView) {
				// A followed member needs confirmation before unfollowing, so this path only shows
				// a dialog and sends the request from its OK button.
				if(item.isAttention == 1){
					final Dialog dialog = new Dialog(context, R.style.dialog_view);
					dialog.setContentView(R.layout.dialog_view);
					dialog.show();
					TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
					dialog_title.setText("取消确定");
					TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
					btn_ok.setText("确定");
					TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);
					dialog_content.setText("是否取消关注？");
					dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							// Asks to remove the follow: the request carries the current user's
							// id, the target memberId and type 1, sent as one JSON string under
							// the "data" key.
							JSONObject jsonobj = new JSONObject();
							try {
								jsonobj.put("memberId", UserInfo.getUserInfo().getMemberId());
								jsonobj.put("memberAttenId", item.memberId);
								jsonobj.put("type", 1);
								
								Map<String,Object> params = new HashMap<String,Object>();
								params.put("data", jsonobj.toString());
								
								HttpUtil.postMap(0, "http://api.fitness.example/app/outface/attention.do"
										, params
										, new TypeToken<Result<Map<String,Object>>>() {}.getType()
										, new HttpCallBack<Map<String,Object>>() {

									@Override
									public void success(int tag, Result<Map<String,Object>> json) {
										try {
											if(json.isSuccess()){
												// The flag, the array entry and the icon change only
												// after the server reports success, so a failed call
												// leaves the row as it was.
												item.isAttention = 0;
												sparseArray.put(position, false);
												btAttention.setBackgroundResource(R.drawable.focus_small_icon);
												if(mOnItemClickListener != null){
													mOnItemClickListener.onItemClick(AppointCoachRecAdapter.this, rootView, attentionView, position, -1);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					// Ends the click here so the unfollow path never goes on to send the follow
					// request below.
					return;
				}
				// Not yet followed: sends the same request shape as above with type 0, without
				// asking first.
				JSONObject obj = new JSONObject();
				try {
					obj.put("memberId", UserInfo.getUserInfo().getMemberId());
					obj.put("memberAttenId", item.memberId);
					obj.put("type", 0);
					
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("data", obj.toString());
					
					HttpUtil.postMap(0, "http://api.fitness.example/app/outface/attention.do", params, new TypeToken<Result<Map<String,Object>>>() {}.getType(), new HttpCallBack<Map<String,Object>>() {

						@Override
						public void success(int tag, Result<Map<String,Object>> json) {
							try {
								if(json.isSuccess()){
									// Mirrors the unfollow branch: isAttention becomes 1, the
									// position is marked true and the followed icon is shown.
									item.isAttention = 1;
									sparseArray.put(position, true);
									btAttention.setBackgroundResource(R.drawable.focused_small_icon);
									if(mOnItemClickListener != null){
										mOnItemClickListener.onItemClick(AppointCoachRecAdapter.this, rootView, attentionView, position, -1);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_user_icon;
		TextView tv_username;
		TextView tv_desc;
		TextView tv_sendmsg;
		TextView tv_attention;
	}

}
