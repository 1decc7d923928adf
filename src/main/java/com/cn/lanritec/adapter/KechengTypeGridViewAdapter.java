/*
 * Binds a list of SuperMember entries into grid cells, each showing the member's nickname, head
 * image and an attention toggle icon. getView reuses cells through a ViewHolder kept in the view
 * tag. It then picks one of two click handlers by the entry's isAttention flag: for 1 the click
 * first asks for confirmation in a dialog and then posts a request with type 1; for anything else
 * it posts at once with type 0. On a successful reply the handler flips isAttention on the shared
 * list entry, swaps the icon and calls guangzhu() on the listener given to
 * setiAdapterOnClickListener, so that listener must be set before any toggle succeeds.
 */
package com.cn.lanritec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ImageLoaderUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KechengTypeGridViewAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	/**
	 * The caller's list is kept, not copied; successful toggles write isAttention back into its
	 * entries.
	 */
	protected List<SuperMember> list;
	protected Context context;

	private IAdapterOnClickListener iAdapterOnClickListener;

	public interface IAdapterOnClickListener {
		void guangzhu();
	}

	public KechengTypeGridViewAdapter(Context c, List<SuperMember> list) {
		context = c;
		this.list = list;
		this.mInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated and its views looked up only once; a recycled cell reuses the holder
		// from its tag, and the rest of getView overwrites text, image, icon and listener.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_kechengtype_toplist,
					null);
			holder = new ViewHolder();
			holder.userImg = (ImageView) convertView.findViewById(R.id.userImg);
			holder.textUser = (TextView) convertView
					.findViewById(R.id.textUser);
			holder.btAttention = (ImageView) convertView
					.findViewById(R.id.btAttention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SuperMember data = (SuperMember) getItem(position);
		Member member = data.member;

		holder.textUser.setText(member.nick.trim());
		String headurl = member.head;
		// The loader gets the head URL with a suffix appended, plus the plain URL; String.valueOf
		// turns a null head into the text "null" instead of throwing.
		ImageLoaderUtil.displayImageView(
				holder.userImg,
				new StringBuilder(String.valueOf(headurl)).append("%3F190")
						.toString(), headurl, R.drawable.user_head_default);
		int isAttention = data.isAttention;
		// Both branches set the icon and install a new listener, so a recycled cell never keeps
		// the previous row's attention state.
		if (1 == isAttention) {
			final ImageView ivbtAttention = holder.btAttention;
			holder.btAttention.setImageResource(R.drawable.focused_small_icon);
			holder.btAttention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// A new dialog is built on every click; nothing keeps a reference to it after
					// it closes.
					final Dialog dialog = new Dialog(context, R.style.dialog_view);
					dialog.setContentView(R.layout.dialog_view);
					dialog.show();

					TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
					dialog_title.setText("取消确定");
					
					final TextView btn_ok=(TextView)dialog.findViewById(R.id.btn_ok);
					btn_ok.setText("确定");
					
					TextView dialog_content=(TextView)dialog.findViewById(R.id.dialog_content);
					dialog_content.setText("是否取消关注？");
					
					
					// Cancel only closes the dialog; no request is sent.
					dialog.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {							
							dialog.dismiss();
						}
					});
					
					
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes before the request is sent, whatever the reply
							// turns out to be.
							dialog.dismiss();
							
							// The payload holds the current user's id, the target member's id and
							// type 1 for this branch; it is sent as a JSON string under the single
							// form key "data".
							JSONObject obj = new JSONObject();
							try {
								obj.put("memberId", UserInfo.getUserInfo()
										.getMemberId());
								obj.put("memberAttenId", data.memberId);
								obj.put("type", 1);

								Map<String, Object> params = new HashMap<String, Object>();
								params.put("data", obj.toString());
								HttpUtil.postMap(
										0,
										"http://www.sport-app.example/app/outface/attention.do",
										params,
										new TypeToken<Result<Map<String, Object>>>() {
										}.getType(),
										new HttpCallBack<Map<String, Object>>() {
											@Override
											public void success(int tag,
													Result<Map<String, Object>> json) {
												try {
													if (json.isSuccess()) {
														// Only the entry and the icon change here; this view
														// keeps its confirm-first listener until getView
														// binds the cell again.
														data.isAttention = 0;
														ivbtAttention
																.setImageResource(R.drawable.focus_small_icon);
														iAdapterOnClickListener
																.guangzhu();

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
		} else {
			// Every isAttention value other than 1, including 0, takes this branch.
			holder.btAttention.setImageResource(R.drawable.focus_small_icon);
			final ImageView ivbtAttention = holder.btAttention;

			holder.btAttention.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Same payload as the confirmed branch but with type 0, and no confirmation
					// dialog.
					JSONObject obj = new JSONObject();
					try {
						obj.put("memberId", UserInfo.getUserInfo()
								.getMemberId());
						obj.put("memberAttenId", data.memberId);
						obj.put("type", 0);

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("data", obj.toString());
						HttpUtil.postMap(
								0,
								"http://www.sport-app.example/app/outface/attention.do",
								params,
								new TypeToken<Result<Map<String, Object>>>() {
								}.getType(),
								new HttpCallBack<Map<String, Object>>() {
									@Override
									public void success(int tag,
											Result<Map<String, Object>> json) {
										try {
											if (json.isSuccess()) {
												// A success marks the entry as 1, so the next
												// getView binds the confirm-first handler.
												data.isAttention = 1;
												ivbtAttention
														.setImageResource(R.drawable.focused_small_icon);
												iAdapterOnClickListener
														.guangzhu();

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
		return convertView;
	}

	public void setiAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	/**
	 * Caches the three child views of one cell so getView skips findViewById on recycled cells.
	 */
	class ViewHolder {
		ImageView userImg;
		TextView textUser;
		ImageView btAttention;
	}

}
