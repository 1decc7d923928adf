/*
 * Lists followed members, each row showing a nick and avatar with three actions: the avatar opens
 * DongTaiActivity, the send button opens ChatActivity, and the follow icon unfollows or re-follows
 * the member. Follow changes are posted to the attention endpoint through HttpUtil.postMap, with
 * type 1 to unfollow and 0 to re-follow. The outcome is kept in the shared unfollowed set, which
 * drives the icon on every later bind. Each row's item is stored as the icon's tag, so
 * asynchronous responses can tell whether the view has since been rebound to another row. After a
 * successful unfollow, the registered listener's guangzhu() runs and
 * CollectionActivity.isRefreshFragment is set.
 */
package com.cn.lanritec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cn.lanritec.util.ImageLoaderUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<AttentionInfo> data;
	/**
	 * memberAttenIds unfollowed in this session. Until an unfollow succeeds, tapping the icon asks
	 * to confirm an unfollow.
	 */
	private Set<String> unfollowed = new HashSet<String>();
	/**
	 * Called through guangzhu() after each successful unfollow without a null check, so it must be
	 * set before any unfollow can complete.
	 */
	private IAdapterOnClickListener iAdapterOnClickListener;

	public void setIAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	public interface IAdapterOnClickListener {
		void guangzhu();

		void mguangzhu();
	}

	public AttentionAdapter(Context context, List<AttentionInfo> data) {
		this.context = context;
		// The map was just created, so clearing it has no effect.
		unfollowed.clear();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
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

	class ViewHolder {
		// 用户头像
		ImageView userImg;
		// 用户名称
		TextView textUser;
		// 发码通
		TextView btSend;
		// 是否关注
		ImageView btAttention;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_attention, null);
			viewHolder.userImg = (ImageView) convertView
					.findViewById(R.id.userImg);
			viewHolder.btAttention = (ImageView) convertView
					.findViewById(R.id.btAttention);
			viewHolder.textUser = (TextView) convertView
					.findViewById(R.id.textUser);
			viewHolder.btSend = (TextView) convertView
					.findViewById(R.id.btSend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// memberAttenId serves as the target id for the profile screen, the chat and both follow
		// requests.
		final AttentionInfo aItem = data.get(position);
		final String nick = aItem.nick;
		final String JPushName = aItem.memberAttenId;
		final int attentionType = aItem.attentionType;
		viewHolder.textUser.setText(nick);
		ImageLoaderUtil.displayImageView(viewHolder.userImg, aItem.head
				+ "%3F190", aItem.head, R.drawable.icon_def_head);
		viewHolder.userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DongTaiActivity.class);
				intent.putExtra("memberId", JPushName);
				// The numeric type is sent as a string extra, while the JSON built below carries
				// it as a number.
				intent.putExtra("userType", "" + attentionType);
				intent.putExtra("attention", "1");
				context.startActivity(intent);
			}
		});

		// The JSON is built once per bind and captured by the send listener, which serialises it
		// only when tapped.
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("nick", nick);
			obj.put("memberId", JPushName);
			obj.put("userType", attentionType);
			viewHolder.btSend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String head = aItem.head;
					// The member's head URL is stored in the object from UserInfo.getUserInfo()
					// before the chat starts.
					UserInfo.getUserInfo().setOtherHead(null);
					UserInfo.getUserInfo().setOtherHead(head);
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("member", obj.toString());
					intent.putExtra("JPushName", JPushName);
					intent.putExtra("userType", "" + attentionType);
					intent.putExtra("className", CollectionActivity.className);
					context.startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Special rows get no click listener here; a listener kept by a recycled view is cleared
		// below.
		viewHolder.btAttention.setTag(aItem);
		if (1 != aItem.isSpecial) {
			final ImageView btAttention = viewHolder.btAttention;
			// The icon is recomputed from the set on every bind, so a recycled view shows this
			// member's state: focus_small_icon when unfollowed, focused_small_icon otherwise.
			btAttention.setImageResource(unfollowed.contains(aItem.memberAttenId)
					? R.drawable.focus_small_icon : R.drawable.focused_small_icon);
			btAttention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// True means this member was unfollowed in this session, so the tap
					// re-follows it (type 0) using the logged-in member id.
					if (unfollowed.contains(aItem.memberAttenId)) {
						JSONObject obj = new JSONObject();
						try {
							obj.put("memberId",
									UserInfo.getUserInfo().getMemberId());
							obj.put("memberAttenId", aItem.memberAttenId);
							obj.put("type", 0);
							// The server receives one form field, data, holding the JSON text.
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("data", obj.toString());
							// Only success is overridden; the response is parsed as
							// Result<Map<String, Object>> and checked with isSuccess().
							HttpUtil
									.postMap(
											0,
											"http://www.fitapp.example/app/outface/attention.do",
											params,
											new TypeToken<Result<Map<String, Object>>>() {
											}.getType(),
											new HttpCallBack<Map<String, Object>>() {
												public void success(
														int tag,
														Result<Map<String, Object>> json) {
													try {
														if (json
																.isSuccess()) {
															// The member is followed again. The view is only
															// updated if it still shows this row.
															unfollowed
																	.remove(aItem.memberAttenId);
															if (btAttention.getTag() == aItem)
																btAttention
																	.setImageResource(R.drawable.focused_small_icon);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												};
											});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Unfollowing needs confirmation: the dialog is shown, its texts are
						// filled in, and only the OK button sends the request.
						final Dialog dialog = new Dialog(context,
								R.style.dialog_view);
						dialog.setContentView(R.layout.dialog_view);
						dialog.show();
						((TextView) dialog.findViewById(R.id.dialog_title))
								.setText("取消确定");
						TextView btn_ok = (TextView) dialog
								.findViewById(R.id.btn_ok);
						btn_ok.setText("确定");
						((TextView) dialog
								.findViewById(R.id.dialog_content))
								.setText("是否取消关注？");
						(dialog.findViewById(R.id.btn_cancle))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						btn_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog is dismissed before the request, so it closes whether
								// or not the call succeeds.
								dialog.dismiss();
								JSONObject jsonobj = new JSONObject();
								try {
									String memberAttenId = aItem.memberAttenId;
									// Unlike the re-follow branch, memberId here comes from the
									// row item, not from the logged-in user.
									String memberId = aItem.memberId;
									jsonobj.put("memberId", memberId);
									jsonobj.put("memberAttenId",
											memberAttenId);
									jsonobj.put("type", 1);

									Map<String, Object> params = new HashMap<String, Object>();
									params.put("data", jsonobj.toString());
									HttpUtil
											.postMap(
													0,
													"http://www.fitapp.example/app/outface/attention.do",
													params,
													new TypeToken<Result<Map<String, Object>>>() {
													}.getType(),
													new HttpCallBack<Map<String, Object>>() {
														public void success(
																int tag,
																Result<Map<String, Object>> json) {
															try {
																// On success the set is updated first, so a later
																// rebind shows the unfollowed icon even if this view
																// now belongs to another row.
																if (json.isSuccess()) {
																	unfollowed
																			.add(aItem.memberAttenId);
																	if (btAttention.getTag() == aItem)
																		btAttention
																			.setImageResource(R.drawable.focus_small_icon);
																	iAdapterOnClickListener
																			.guangzhu();
																	CollectionActivity.isRefreshFragment = true;
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														};
													});
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}

				}
			});
		} else {
			viewHolder.btAttention.setOnClickListener(null);
		}
		return convertView;
	}
}
