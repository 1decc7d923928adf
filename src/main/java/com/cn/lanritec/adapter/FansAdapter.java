/*
 * Binds AttentionInfo entries to item_attention rows with a cached view holder. Each row shows a
 * nickname, an avatar and a follow button. When isEach is 1, the button asks for confirmation and
 * posts type 1 to the attention endpoint; otherwise it posts type 0 at once. On a successful
 * reply, the button icon is swapped, guangzhu is called on the listener set through
 * setIAdapterOnClickListener, and CollectionActivity.isRefreshFragment is raised. Tapping the
 * avatar opens DongTaiActivity, and the send button opens ChatActivity for that member.
 */
package com.cn.lanritec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FansAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<AttentionInfo> data;
	private Context context;
	/**
	 * Holds the four views found once when a row is inflated, and is reused through the row's tag.
	 */
	class ViewHolder{
		ImageView userImg,btAttention;
		TextView textUser,btSend;
	}
	public FansAdapter(Context context,List<AttentionInfo> data){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.data = data;
	}
	
	/**
	 * The success callbacks call guangzhu on this listener; mguangzhu is never called in this
	 * adapter.
	 */
	public void setIAdapterOnClickListener(IAdapterOnClickListener lis){
		this.iAdapterOnClickListener = lis;
	}
	
	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views cached; a recycled row gets its holder back from the
		// tag.
		if(contentView==null){
			holder =new ViewHolder();
			contentView = inflater.inflate(R.layout.item_attention, null);
			holder.userImg = (ImageView) contentView.findViewById(R.id.userImg);
			holder.btAttention = (ImageView)contentView.findViewById(R.id.btAttention);
			holder.textUser = (TextView) contentView.findViewById(R.id.textUser);
			holder.btSend = (TextView) contentView.findViewById(R.id.btSend);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		final AttentionInfo aItem = data.get(position);
		
		// isEach of 1 shows the followed icon, and the click path unfollows; any other value shows
		// the follow icon.
		if(1 == aItem.isEach){
			final ImageView ivbtAttention = holder.btAttention;
			holder.btAttention.setImageResource(R.drawable.focused_small_icon);
			holder.btAttention.setOnClickListener(new OnClickListener() {   ////---取消关注-------

				@Override
				public void onClick(View v) {
					// A new confirmation dialog is built from dialog_view on every click, and both
					// buttons dismiss it.
					final Dialog dialog = new Dialog(context, R.style.dialog_view);
					dialog.setContentView(R.layout.dialog_view);
					dialog.show();
					TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
					title.setText("取消确定");
					TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
					btn_ok.setText("确定");
					TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
					content.setText("是否取消关注？");
					dialog.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					btn_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							JSONObject obj = new JSONObject();
							try {
								// The item's fields are sent crosswise: its memberAttenId goes out
								// as memberId, and its memberId as memberAttenId.
								obj.put("memberId", aItem.memberAttenId);
								obj.put("memberAttenId", aItem.memberId);
								obj.put("type", 1);
								Map<String, Object> params = new HashMap<String, Object>();
								// The request carries one form field, "data", whose value is the
								// JSON object as a string.
								params.put("data", obj.toString());
								

								// The reply is parsed as Result<Map<String, Object>>, and tag 0 is
								// passed to the callback unused.
								HttpUtil.postMap(0, "http://www.fitapp.example/app/outface/attention.do", params, new TypeToken<Result<Map<String, Object>>>() {
								}.getType(), new HttpCallBack<Map<String, Object>>() {
									@Override
									public void success(int tag, Result<Map<String, Object>> json) {
										try {
											if (json.isSuccess()) {
												// The icon changes only after the server reports
												// success; a failed request leaves the row
												// unchanged.
												ivbtAttention.setImageResource(R.drawable.focus_small_icon);
												iAdapterOnClickListener.guangzhu();
												// This static flag tells CollectionActivity to
												// refresh its fragment.
												CollectionActivity.isRefreshFragment=true;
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
				}
			});
		}else{
			// The follow path skips the confirmation dialog and posts type 0 on the first click.
			holder.btAttention.setImageResource(R.drawable.focus_small_icon);
			final ImageView ivbtAttention = holder.btAttention;
			holder.btAttention.setOnClickListener(new OnClickListener() { //--关注

				@Override
				public void onClick(View v) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("memberId", aItem.memberAttenId);
						obj.put("memberAttenId", aItem.memberId);
						obj.put("type", 0);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("data", obj.toString());
						
						HttpUtil.postMap(0, "http://www.fitapp.example/app/outface/attention.do", params, new TypeToken<Result<Map<String, Object>>>() {
						}.getType(), new HttpCallBack<Map<String, Object>>() {
							@Override
							public void success(int tag, Result<Map<String, Object>> json) {
								try {
									if (json.isSuccess()) {
										ivbtAttention.setImageResource(R.drawable.focused_small_icon);
										iAdapterOnClickListener.guangzhu();
										CollectionActivity.isRefreshFragment=true;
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
		}
		final String nick = aItem.nick;
		// The item's memberId serves both as the profile id and as the chat's JPushName extra.
		final String JPushName = aItem.memberId;
		final int attentionType = aItem.attentionType;
		
		holder.textUser.setText(nick);
		// The avatar URL gets a fixed suffix. A null bitmap or a failed load falls back to
		// icon_def_head.
		ImageLoader.getInstance().displayImage(aItem.head+"%3F190", holder.userImg, new SimpleImageLoadingListener(){  //头像
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					((ImageView)view).setImageBitmap(loadedImage);
					}else{
						((ImageView)view).setImageResource(R.drawable.icon_def_head);
					}
			}
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				((ImageView)view).setImageResource(R.drawable.icon_def_head);
			};
		});
		holder.userImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DongTaiActivity.class);
				intent.putExtra("memberId", JPushName);
				// userType is sent as a string, and attention is always "1" from this list.
				intent.putExtra("userType", "" + attentionType);
				intent.putExtra("attention", "1");
				context.startActivity(intent);
			}
		});
		
		try{
			// The member JSON is built once per bind and captured by the send listener, so it
			// reflects the item at bind time.
			final JSONObject obj = new JSONObject();
			obj.put("nick", nick);
			obj.put("memberId", JPushName);
			obj.put("userType", attentionType);
			holder.btSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String head = aItem.head;
					UserInfo.getUserInfo().setOtherHead(null);
					UserInfo.getUserInfo().setOtherHead(head);
					Intent intent = new Intent(context,ChatActivity.class);
					intent.putExtra("member", obj.toString());
					// The context is cast to Activity so that the courseIds extra of the hosting
					// screen's intent is passed on to the chat.
					intent.putExtra("courseIds", ((Activity) context).getIntent().getStringExtra("courseIds"));
					intent.putExtra("JPushName", JPushName);
					intent.putExtra("userType", "" + attentionType);
					intent.putExtra("className", CollectionActivity.className);
					context.startActivity(intent);
				}
			});
		}catch(JSONException e){
			e.printStackTrace();
		}
		

		return contentView;
	}
	private IAdapterOnClickListener iAdapterOnClickListener;
	/**
	 * Callback for follow-state changes, through its method guangzhu.
	 */
	public interface IAdapterOnClickListener{
		public void guangzhu();
		public void mguangzhu();
	}

}
