/*
 * Loads a paged list of AttentionInfo entries for the signed-in member and lets the user pick one
 * of them to receive an invitation. onCreate builds the list and then parses the intent extra
 * "invitationInfo" into the JSON request body. Tapping a row opens a one-to-one IM conversation
 * with that member and shows a confirmation dialog. Confirming posts the body, with the chosen
 * member id added, to sendInvitation. On success, a custom IM message carrying the returned uuid
 * goes out through that conversation and the screen closes. aList is shared by the adapter, the
 * paging callback and both click handlers.
 */
package com.cn.lanritec.home;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.InvitationFansAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.entity.AttentionPager;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootAttention;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.CommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFansActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView top_left_back_img;
	private TextView top_middle_text;

	private TextView tv_attention_nodata;

	private CommonListView<RootAttention> commonListView;

	/**
	 * The adapter holds this same instance, so the list is only cleared and refilled, never
	 * reassigned; click handlers index into it by adjusted position.
	 */
	private List<AttentionInfo> aList = new ArrayList<AttentionInfo>();

	private InvitationFansAdapter listAdapter;

	/**
	 * Request body sent when a send is confirmed; each confirm puts the chosen member under
	 * "memberid", so repeated sends overwrite that one key.
	 */
	private JSONObject invitationInfo;

	/**
	 * Set on every row tap by initConversation and read later by sendInvitation, so messages go to
	 * the most recently tapped member.
	 */
	private Conversation mConv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_fans);

		initLayout();
		// Runs after initLayout has already started the first page load; only the send dialog's
		// confirm button reads the parsed object.
		try {
			invitationInfo = new JSONObject(getIntent().getStringExtra(
					"invitationInfo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the single conversation with mTargetID and closes the screen if either the
	 * conversation or the signed-in IM user is missing. finish() only schedules closing, so the
	 * caller goes on to open the dialog.
	 */
	private void initConversation(String mTargetID) {
		// 获取当前会话
		mConv = Conversation.createSingleConversation(mTargetID);

		if (mConv == null) {
			ToastTool.showShortMsg(act, "账号登陆异常，请重新登陆");
			finish();
		}

		if (JMessageClient.getMyInfo() == null) {
			ToastTool.showShortMsg(act, "账号登陆异常，请重新登陆");
			finish();
		}
	}

	private void initLayout() {

		top_left_back_img = (ImageView) findViewById(R.id.left1);
		top_middle_text = (TextView) findViewById(R.id.headMiddle);

		top_left_back_img.setImageResource(R.drawable.arrow_back);
		top_left_back_img.setVisibility(View.VISIBLE);
		top_left_back_img.setOnClickListener(this);
		top_middle_text.setText("发送给");

		tv_attention_nodata = (TextView) findViewById(R.id.tv_attention_nodata);

		commonListView = (CommonListView<RootAttention>) findViewById(R.id.listView);
		ListView listView = commonListView.getListView();
		// Paging starts at page 1 with 10 rows per page, sent under the keys "pageIndex" and
		// "pageSize".
		commonListView.setPageIndex("pageIndex", 1);
		commonListView.setPageSize("pageSize", 10);

		aList.clear();
		listAdapter = new InvitationFansAdapter(this, aList);
		listView.setAdapter(listAdapter);

		commonListView
				.setListViewDataConstructor(new CommonListView.ListViewDataConstructor<RootAttention>() {

					@Override
					public void success(int ajaxId, RootAttention data,
							boolean isRefresh) {
						// A refresh reloads from page 1, so old rows are dropped first; later
						// pages append instead.
						if (isRefresh)
							aList.clear();

						AttentionPager aPager = data.attentionPager;

						// pageCount tells the list view when no further pages remain to request.
						commonListView.setPageCount(aPager.pageCount);
						aList.addAll(aPager.datas);
						// The list and the no-data text swap visibility, so exactly one of them
						// shows after each load.
						if (aList.size() > 0) {
							tv_attention_nodata.setVisibility(View.GONE);
							commonListView.setVisibility(View.VISIBLE);
						} else {
							commonListView.setVisibility(View.GONE);
							tv_attention_nodata.setVisibility(View.VISIBLE);
						}

						listAdapter.notifyDataSetChanged();

					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a header row, so item positions are shifted by one
				initConversation(aList.get(position - 1).memberAttenId);
				sendDialog(position - 1);
			}

		});

		// Request parameters: the current member's id and type 0, posted with the paging keys.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", UserInfo.getUserInfo().getMemberId());
		params.put("type", 0);

		// Tells the list how to parse the response into Result<RootAttention> before the data
		// reaches success().
		commonListView.setType(new TypeToken<Result<RootAttention>>() {
		}.getType());
		commonListView.ajaxPost(0,
				"http://www.gymapp.example/app/outface/findAttentionList.do",
				params);
		// All setup, including the constructor, type and request, must come before start(), which
		// triggers the first load.
		commonListView.start();
	}

	/**
	 * position is an index into aList that has already been shifted past the header row.
	 */
	private void sendDialog(final int position) {
		final Dialog dialog = new Dialog(act, R.style.dialog_view);
		dialog.setContentView(R.layout.dialog_view);
		dialog.show();
		TextView dialog_title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		dialog_title.setText("发送预约邀请给：");
		final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
		btn_ok.setText("发送");
		TextView dialog_content = (TextView) dialog
				.findViewById(R.id.dialog_content);
		dialog_content.setText(aList.get(position).nick);

		dialog.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				try {
					// Adds the recipient's id to the shared body just before posting, so the body
					// always names the member shown in this dialog.
					invitationInfo.put("memberid", aList.get(position).memberAttenId);
					HttpUtil.postTaskJson(0,
							"http://www.gymapp.example/reservationmgr/invitation/sendInvitation",
							invitationInfo,
							new TypeToken<TaskResult<Map<String, String>>>(){}.getType(),
							new TaskHttpCallBack<Map<String, String>>() {
								@Override
								public void success(int tag,
										TaskResult<Map<String, String>> json) {
									// On success the server's body must contain "uuid", which
									// becomes the IM message content; otherwise the server's desc
									// is shown as a toast.
									if (json.isSuccess()) {
										String uuid = json.body.get("uuid");
										String memberid = aList.get(position).memberAttenId;
										sendInvitation(uuid,memberid);
									}else{
										ToastTool.showShortMsg(act, json.desc);
									}

								}
							});
				} catch (JSONException e) {
					
					e.printStackTrace();
				}

			}
		});
	}
	
	
	
	/**
	 * Sends the invitation as a custom IM message over mConv, which a prior row tap must have set.
	 * Extras carry the uuid as content, the sender's memberId, the recipient as memberDialogId and
	 * dialogType "6". The screen closes right after sendMessage without waiting for delivery.
	 */
	private void sendInvitation(String uuid,String memberid){
		
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("content", uuid);
		extras.put("memberId", UserInfo.getUserInfo().getMemberId());
		extras.put("memberDialogId", memberid);
		extras.put("dialogType", "6");

		CustomContent custom = new CustomContent();
		custom.setNumberExtra("mycount", 1);
		custom.setExtras(extras);
		Message msg = mConv.createSendMessage(custom);
		JMessageClient.sendMessage(msg);
		
		finish();
	}

	/**
	 * Only the back arrow is handled here; list rows and dialog buttons have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			finish();
			break;

		default:
			break;
		}
	}

}
