/*
 * Lists SuperMember entries with nickname and avatar and gives each row a send button that posts a
 * follow request for that member on behalf of the signed-in user. The request body is a JSON
 * object turned into a string under the "data" key of a form map and sent through
 * HttpUtil.postMap. The reply is typed as a Result of a string-keyed map. Only a failed reply has
 * a visible effect, a short toast, and a successful one changes nothing on screen. Rows are
 * recycled through a ViewHolder held in the view tag.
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
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.SuperMember;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLianMoreAdapter extends BaseAdapter {

    protected Context context;
    protected List<SuperMember> list;
    protected LayoutInflater mInflater;

    public JiaoLianMoreAdapter(Context context, List<SuperMember> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_kechengtype_toplist, null);
            vh = new ViewHolder();

            vh.textUser = (TextView) convertView.findViewById(R.id.textUser);
            vh.userImg = (ImageView) convertView.findViewById(R.id.userImg);
            vh.btSend = (ImageView) convertView.findViewById(R.id.btSend);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener can read this member's memberId when the button is tapped.
        final SuperMember data = (SuperMember) getItem(position);
        Member member = data.member;
        vh.textUser.setText(member.nick);
        ImageLoaderUt.displayImage(true, vh.userImg, member.head + "%3F190","",R.drawable.icon_def_head);
        // The listener is replaced on each bind, so a recycled row always posts for the member it
        // is showing now.
        vh.btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The current user's id is read at tap time, not when the row is bound.
                    String memberId = UserInfo.getUserInfo().getMemberId();
                    jsonObject.put("memberAttenId", data.memberId);
                    jsonObject.put("memberId",memberId);
                    jsonObject.put("type",0);
                    Map<String , Object> params = new HashMap<>();
                    // The server gets the whole JSON object as one string under "data", shaped
                    // like {"memberAttenId":…, "memberId":…, "type":0}, with type always 0 from
                    // this adapter.
                    params.put("data", jsonObject.toString());
                    // 0 is passed as the request tag, and the Gson TypeToken captures the generic
                    // type Result<Map<String, Object>> for the reply.
                    HttpUtil.postMap(0, "http://www.trainer-app.example/app/outface/attention.do", params, new TypeToken<Result<Map<String, Object>>>() {
                    }.getType(), new HttpCallBack<Map<String, Object>>() {
                        @Override
                        public void success(int tag, Result<Map<String, Object>> json) {
                            try {
                                // Any unsuccessful result is shown to the user as "已经关注过了"
                                // (already followed), whatever the server's reason.
                                if (!json.isSuccess()) {
                                    ToastTool.showShortMsg(context,"已经关注过了");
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

    class ViewHolder {
        TextView textUser;
        ImageView userImg;
        ImageView btSend;
    }
}
