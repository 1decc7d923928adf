/*
 * Lists chat conversations newest first, each labelled with the other member's nickname and avatar
 * from the server. LoadMsg reads every JMessageClient conversation that has a latest message and
 * builds one pending MsgEntity per conversation in unmsgList. It then starts a chain through the
 * handler: getMsg fetches one member profile, appends the finished entry to msgList and posts the
 * next pending entry. Because requests run one at a time, msgList keeps the sorted order. Loads
 * happen on resume (at most once per five seconds), on a "refresh" PushEvent, and after a
 * conversation is deleted.
 */
package com.cn.lanritec.msg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.model.Conversation;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.MsgAdapter;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.chat.util.TimeFormat;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.MemberBasic;
import com.cn.lanritec.entity.MsgEntity;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements View.OnClickListener {

    private Activity act;
    private ListView mListView;
    private View view;
    private MsgAdapter adapter;
    /**
     * Data behind the adapter: only entries whose profile fetch succeeded, in the order the chain
     * reached them; it is changed only by clear in LoadMsg and add in getMsg.
     */
    private List<MsgEntity> msgList = new ArrayList<MsgEntity>();
    /**
     * One pending entry per conversation with a latest message, sorted newest first; msgCount
     * holds its size and is where the fetch chain stops.
     */
    private List<MsgEntity> unmsgList = new ArrayList<MsgEntity>();
    private int msgCount;
    /**
     * Target id to Conversation, rebuilt by every LoadMsg; the long-press delete looks
     * conversations up here by the entry's targetId.
     */
    private Map<String, Conversation> map = new HashMap<String, Conversation>();
    /**
     * Each message carries the next pending MsgEntity; getMsg for it then runs from the message
     * queue instead of inside the previous network callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            MsgEntity item = (MsgEntity) msg.obj;
            getMsg(item.targetId, item.desc, item.dialogType, item.time, item.count);
            return false;
        }
    });
    /**
     * Time of the last load started from onResume; it starts at 0, so the first resume always
     * loads.
     */
    private long startTime;
    // Position in unmsgList of the entry being fetched, and the chain it belongs to.
    private int fetchIndex;
    private int fetchGeneration;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.act = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and kept in a field; on later calls the old parent's children
        // are removed, which detaches the cached view so it can be returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, container, false);
            this.initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so onEvent only runs while the fragment is
        // resumed.
        EventBus.getDefault().register(this);
        // For example, resuming 3000 ms after the last load keeps the current list, while resuming
        // after 6000 ms reloads it.
        if (System.currentTimeMillis() - startTime > 5000) {
            this.msgCount = 0;
            this.LoadMsg();
            startTime = System.currentTimeMillis();
        }
    }

    private void initView() {
        TextView headMiddle = (TextView) view.findViewById(R.id.headMiddle);
        headMiddle.setText("消息");
        TextView headRight = (TextView) view.findViewById(R.id.headRight);
        headRight.setText("联系人");
        headRight.setOnClickListener(this);

        view.findViewById(R.id.xiaoxi_quanzi).setOnClickListener(this);
        view.findViewById(R.id.xiaoxi_pinglun).setOnClickListener(this);
        view.findViewById(R.id.xiaoxi_zan).setOnClickListener(this);

        //初始化listView
        mListView = (ListView) view.findViewById(R.id.listView);
        adapter = new MsgAdapter(act, msgList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position,
                                    long arg3) {
                // The clicked entry comes from msgList; the chat screen receives its targetId
                // under the "JPushName" extra.
                MsgEntity entity = (MsgEntity) adapter.getItemAtPosition(position);
                Intent intent = new Intent(act, ChatActivity.class);
                intent.putExtra("JPushName", entity.targetId);
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press asks for confirmation; returning true consumes the press, so the
                // item click does not fire as well.
                final MsgEntity item = (MsgEntity) parent.getItemAtPosition(position);
                final Dialog dialog = new Dialog(act, R.style.dialog_view);
                dialog.setContentView(R.layout.dialog_view);
                dialog.show();
                TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
                content.setText("是否删除本条聊天记录?");
                dialog.findViewById(R.id.btn_cancle).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.findViewById(R.id.btn_ok)
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // 会话删除
                                        Conversation c = map.get(item.targetId);
                                        c.deleteAllMessage();
                                        // LoadMsg rebuilds the whole list from the SDK, so the
                                        // screen reflects the deleted messages.
                                        LoadMsg();
                                    }
                                });
                return true;
            }
        });

    }

    /**
     * 获取用户信息的方法
     */
    private void getMsg(final String targetId, final String desc, final String dialogType, final String time, final int count) {
        // The generation is captured when the request is made, so a response that arrives after
        // LoadMsg has started a new chain is dropped at the check below.
        final int generation = fetchGeneration;
        JSONObject object = new JSONObject();
        try {
            // Request body: a form field "data" holding the JSON {"memberId": targetId}; the
            // TypeToken makes the response parse as Result<MemberBasic>.
            object.put("memberId", targetId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("data", object.toString());
            HttpUtil.postMap(0, "http://www.fitapp.example/fitapp/outface/findMemberBasic.do", params, new TypeToken<Result<MemberBasic>>() {
            }.getType(), new HttpCallBack<MemberBasic>() {
                @Override
                public void success(int tag, Result<MemberBasic> json) {
                    if (generation != fetchGeneration) {
                        return;
                    }
                    // A failed or empty response skips this conversation and the chain moves on.
                    if (json.isSuccess()) {//获取数据成功
                        MemberBasic mb = json.data;
                        if (mb != null) {
                            Member member = mb.memberBasic;
                            // The finished entry copies the conversation fields passed in from the
                            // pending entry and adds the member's head and nick.
                            MsgEntity e = new MsgEntity();
                            e.targetId = targetId;
                            e.desc = desc;
                            e.dialogType = dialogType;
                            e.headurl = member.head;
                            e.name = member.nick;
                            e.time = time;
                            e.count = count;
                            msgList.add(e);
                        }
                    }
                    // fetchIndex moves to the next pending entry: with msgCount 3, index 1
                    // fetches unmsgList.get(1); at index 3 the chain stops and the adapter is
                    // refreshed once.
                    fetchIndex++;
                    if (fetchIndex >= msgCount) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Message msg = new Message();
                        msg.obj = unmsgList.get(fetchIndex);
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载聊天记录
     */
    private void LoadMsg() {
        // Clears all three collections together and abandons any earlier fetch chain, so
        // fetchIndex keeps lining up with unmsgList during the new one.
        fetchGeneration++;
        fetchIndex = 0;
        handler.removeCallbacksAndMessages(null);
        msgList.clear();
        // The adapter is notified right after clearing, so old rows disappear at once; the list
        // then stays empty until the new chain reaches its end.
        adapter.notifyDataSetChanged();
        unmsgList.clear();
        map.clear();
        //获取所有会话信息
        List<Conversation> cList = JMessageClient.getConversationList();
        List<Conversation> unCList = new ArrayList<Conversation>();
        // Conversations without a latest message are never listed, because there would be no
        // content or date to show.
        for (Conversation c : cList) {
            cn.jpush.im.android.api.model.Message msgLatest = c.getLatestMessage();
            if (msgLatest != null) {
                unCList.add(c);
            }
        }
        // Sorts by last message date, newest first: for dates 100 and 200, compare(conv100,
        // conv200) returns 1, which places conv200 ahead.
        Collections.sort(unCList, new Comparator<Conversation>() {
            public int compare(Conversation arg0, Conversation arg1) {
                return arg0.getLastMsgDate() < arg1.getLastMsgDate() ? 1 : -1;
            }
        });
        msgCount = unCList.size();
        for (int i = 0; i < msgCount; i++) {
            Conversation c = unCList.get(i);
            cn.jpush.im.android.api.model.Message msgLatest = c.getLatestMessage();
            MessageContent msg = msgLatest.getContent();
            MsgEntity item = new MsgEntity();
            item.targetId = c.getTargetId();
            // The description is the latest message's "content" string extra, or an empty string
            // when that extra is absent.
            item.desc = "" + (msg.getStringExtra("content") == null ? "" : msg.getStringExtra("content"));
            item.dialogType = msg.getStringExtra("dialogType");
            // Time is the conversation's last message date formatted by TimeFormat; count is the
            // conversation's unread message count.
            item.time = "" + new TimeFormat(act, c.getLastMsgDate()).getDetailTime();
            item.count = c.getUnReadMsgCnt();
            map.put(item.targetId, c);
            unmsgList.add(item);
        }
        // Starts the fetch chain with the first entry.
        if (msgCount > 0) {
            Message msg = new Message();
            msg.obj = unmsgList.get(0);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // The header's right button opens CollectionActivity for the current member with type "1"
        // and share false; xiaoxi_pinglun opens the two comment tabs, and xiaoxi_zan opens the
        // favour list.
        Intent intent;
        switch (v.getId()) {
            case R.id.headRight:
                intent = new Intent(act, CollectionActivity.class);
                intent.putExtra("memberId", UserInfo.getUserInfo().getMemberId());
                intent.putExtra("type", "1");
                intent.putExtra("share", false);
                startActivity(intent);
                break;
            case R.id.xiaoxi_quanzi:
                intent = new Intent(act, ShequActivity.class);
                startActivity(intent);
                break;
            case R.id.xiaoxi_pinglun:
                intent = new Intent(act, PingLunActivity.class);
                startActivity(intent);
                break;
            case R.id.xiaoxi_zan:
                intent = new Intent(act, MessageZanActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this while the fragment is registered; only the message "refresh" rebuilds
     * the list, and any other PushEvent is ignored.
     */
    public void onEvent(PushEvent event) {
        if ("refresh".equals(event.getMsg()))
            this.LoadMsg();
    }

}
