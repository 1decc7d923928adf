/*
 * Binds a list of MemberComment records to rows of item_quanzi_pinglun and lets the user post a
 * follow-up comment on any row. getView fills the nick, a shortened timestamp and the avatar, then
 * shows either the plain content for commentType 0 or the belongMember nick with the content for
 * commentType 1. Tapping zan_huifu opens a bottom dialog and raises the keyboard. Tapping tv_huifu
 * posts a JSON body built from the row's ids and the current user's member id, with belongType
 * always 1. On a success result the dialog closes and IAdapterOnClickListener.huifu is told the
 * row's position, view and parent, so setIAdapterOnClickListener must be called before any send
 * can succeed.
 */
package com.cn.lanritec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberComment;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.view.MyTextView;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuanZiPingLunAdapter2 extends BaseAdapter
{
	protected Context context;
	protected LayoutInflater mInflater;
	protected List<MemberComment> list;
	/**
	 * Shared by all rows: each tap on zan_huifu overwrites it, and a success callback dismisses
	 * whatever dialog it refers to when the response arrives.
	 */
	private Dialog dialog;
	private IAdapterOnClickListener iAdapterOnClickListener;

	public QuanZiPingLunAdapter2(Context context, List<MemberComment> list)
	{
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so getItem is not reached while the list is null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so the adapter offers no stable per-item ids.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			// Inflated without a parent, so root layout params are not applied; the holder is kept
			// in the tag so recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.item_quanzi_pinglun,null);
			holder = new ViewHolder();
			holder.zan_nick = (TextView) convertView.findViewById(R.id.zan_nick);
			holder.zan_tiem = (TextView) convertView.findViewById(R.id.zan_tiem);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.reply_content = (MyTextView) convertView.findViewById(R.id.reply_content);
			holder.zan_head = (ImageView) convertView.findViewById(R.id.zan_head);
			holder.zan_huifu = (TextView) convertView.findViewById(R.id.zan_huifu);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the nested success callback can pass this row view to huifu.
		final View conView = convertView;
		final MemberComment data = (MemberComment) getItem(position);
		Member belongMember = data.belongMember;
		final Member comentMember = data.commentMember;
		holder.zan_nick.setText(comentMember.nick);
		// createTime must match the full year-to-seconds pattern; it is shown as month-day and
		// hour:minute only.
		String dateToString = DateTool.dateToString(DateTool.StringToDate(data.createTime, "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
		holder.zan_tiem.setText(dateToString);
		// Any commentType other than 0 or 1 leaves both content views as the recycled row last set
		// them.
		int commentType = data.commentType;
		if(commentType==0){
			holder.reply_content.setVisibility(View.GONE);
			holder.comment_content.setVisibility(View.VISIBLE);
			holder.comment_content.setText(data.content);		
		}else if(1 == commentType){
			holder.comment_content.setVisibility(View.GONE);
			holder.reply_content.setVisibility(View.VISIBLE);
			holder.reply_content.setHuiFu(belongMember.nick,	data.content);
		}
		// Passes the head URL with a fixed suffix appended, the bare head URL, and the
		// icon_def_head drawable.
		ImageLoaderUt.displayImage(true,holder.zan_head, comentMember.head + "%3F190", comentMember.head,R.drawable.icon_def_head);
		// Rebound on every getView, so a recycled row's tap acts on its current position and data.
		holder.zan_huifu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog = DialogView.dialogBottom(context, R.layout.dialog_kecheng_huifu,true);
				final EditText et_huifu = (EditText)dialog.findViewById(R.id.et_huifu);
				dialog.setCanceledOnTouchOutside(true);
				// Waits 100 ms before asking for the keyboard, so the request comes after the
				// dialog has been shown.
				new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager =(InputMethodManager)et_huifu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_huifu, 0);
                    }
                },
                100);
				TextView tv_huifu = (TextView)dialog.findViewById(R.id.tv_huifu);
				tv_huifu.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						try
						{
							// The text is sent as typed, including when it is empty.
							String huifu = et_huifu.getText().toString();
							JSONObject obj = new JSONObject();
							obj.put("commentType", 1);
							// The logged-in user's id goes in memberCommentId, while this row's
							// memberCommentId becomes belongMemberId and its commentId becomes
							// oneCommentId.
							obj.put("memberCommentId", UserInfo.getUserInfo().getMemberId());
							obj.put("belongMemberId", data.memberCommentId);
							obj.put("content", huifu);
							obj.put("belongId", data.belongId);
							// belongType is the constant 1 for every reply from this adapter.
							obj.put("belongType", 1);
							obj.put("oneCommentId", data.commentId);
							// Posts with request tag 4 and expects a TaskResult wrapping a map;
							// only success is overridden, so a failed request triggers nothing
							// here.
							HttpUtil.postTaskJson(4, "http://www.app-server.example/app/restful/news/memberComment", obj, new TypeToken<TaskResult<Map<String,Object>>>(){}.getType(),
									new SKTaskHttpCallback.Build<Map<String,Object>>(context).showDialog().callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<Map<String,Object>>()
									{
										@Override
										public void success(int tag, TaskResult<Map<String,Object>> json)
										{
											
											// Dialog dismissal, listener call and clearing the
											// input happen only on a success result; otherwise the
											// dialog stays open with the text.
											if(json.isSuccess()){
												dialog.dismiss();
												iAdapterOnClickListener.huifu(position,conView,parent);
												et_huifu.setText("");
											}
										}
									}).build());
						} catch (Exception e)
						{
							// Any exception, including JSONException from put, is only printed;
							// the user gets no message.
							e.printStackTrace();
						}
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Must be set before a reply succeeds, because the success path calls the listener without a
	 * null check.
	 */
	public void setIAdapterOnClickListener(
			IAdapterOnClickListener iAdapterOnClickListener) {
		this.iAdapterOnClickListener = iAdapterOnClickListener;
	}

	/**
	 * Holds the six child views of one row; stored as the row view's tag for reuse.
	 */
	class ViewHolder
	{
		TextView zan_nick;
		TextView zan_tiem;
		TextView comment_content;
		MyTextView reply_content;
		ImageView zan_head;
		TextView zan_huifu;
	}
	
	/**
	 * Called once per successful reply with the answered row's position, its row view and the list
	 * parent.
	 */
	public interface IAdapterOnClickListener{
		void huifu(int position,View contView,ViewGroup parent);
	}
}
