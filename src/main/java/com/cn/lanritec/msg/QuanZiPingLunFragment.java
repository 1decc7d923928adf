/*
 * Shows the paged comments for one item and lets the user add a comment, taking the item id, owner
 * id, item type and list position from the host activity's Intent. The view is inflated once;
 * initView connects the adapter to mList, sets the callback that fills mList from each page, and
 * starts loading from commentPager. A tap on tv_huifu posts the typed text to memberComment, and a
 * successful result reloads the list, raises the count in the activity's tab11 label and
 * broadcasts the new count through EventBus. That tab11 text is the count read and written by the
 * page, reply and post callbacks.
 */
package com.cn.lanritec.msg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.QuanZiPingLunAdapter;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.MemberComment;
import com.cn.lanritec.entity.MemberCommentPager;
import com.cn.lanritec.entity.PushEvent;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.ToastTool;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiPingLunFragment extends Fragment
        implements
        View.OnClickListener {
    /**
     * Kept between onCreateView calls so the layout and the comments loaded into it are reused
     * instead of rebuilt.
     */
    private View view;
        private TaskCommonListView<MemberCommentPager> commonListView;
    private Activity act;

    private String circleId;
    private QuanZiPingLunAdapter adapter;
    /**
     * The adapter reads this same list object; callbacks mutate it and notify rather than
     * assigning a new list.
     */
    private List<MemberComment> mList = new ArrayList<>();

    private String belongType;

    private EditText et_huifu;
    private String commentCount;
    /**
     * Found in the activity's layout through act, so the fragment updates a label it does not own.
     */
    private TextView tab11;
    private String belongMemberId;
    /**
     * Defaults to 0 when the Intent has no position extra, and that value still passes the
     * position >= 0 test in onClick.
     */
    private int position;

    /**
     * getActivity is valid here because onCreate follows attachment; any absent string extra
     * leaves its field null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
        circleId = act.getIntent().getStringExtra("circleId");
        belongMemberId = act.getIntent().getStringExtra("memberId");
        belongType = act.getIntent().getStringExtra("belongType");
        position = act.getIntent().getIntExtra("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_quanzi_allpinglun, container, false);
            initView();
        } else {
            // If the cached view is still attached, its parent is emptied so it can be returned
            // again; a view with a parent cannot be added to another, and the call removes all of
            // that parent's children.
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
        }
        return view;
    }

    private void initView() {
        tab11 = (TextView) act.findViewById(R.id.tab11);
        view.findViewById(R.id.tv_huifu).setOnClickListener(this);
        commonListView = (TaskCommonListView<MemberCommentPager>) view.findViewById(R.id.listView);
        ListView listView = commonListView.getListView();
        commonListView.setPageIndex("pageIndex", 1);//set the read page index
        // Pages hold 10 comments; the keys name the request fields the list view is given for
        // paging.
        commonListView.setPageSize("pageSize", 10);
        adapter = new QuanZiPingLunAdapter(act, mList, belongType);
        listView.setAdapter(adapter);
        adapter.setIAdapterOnClickListener(new QuanZiPingLunAdapter.IAdapterOnClickListener() {
            @Override
            public void huifu(int id, View view, ViewGroup viewGroup) {
                // Runs when the adapter reports a reply: the list reloads and tab11 goes up by
                // one, which throws NumberFormatException if the label text is not an integer.
                commonListView.refresh();
                commentCount = tab11.getText().toString();
                int count = Integer.parseInt(commentCount);

                count++;
                tab11.setText(count + "");

            }
        });

        commonListView.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<MemberCommentPager>() {

            @Override
            public void success(int ajaxId, MemberCommentPager result, boolean isRefresh) {
                // Only a refresh clears old rows, while loading more appends: 10 rows plus a
                // second page of 10 gives 20, then a refresh leaves only the first page.
                if (isRefresh) {
                    mList.clear();
                }
                if (result != null && result.datas != null) {
                    // dataCount, the server's total, replaces any count raised locally.
                    tab11.setText(result.dataCount + "");
                    ArrayList<MemberComment> data = result.datas;
                    commonListView.setPageCount(result.pageCount);
                    if (null != data && !data.isEmpty()) {
                        mList.addAll(data);
                    }
                }
                // Runs even with a null result, so a cleared list still redraws.
                adapter.notifyDataSetChanged();
            }
        });
        try {
            JSONObject params = new JSONObject();
            params.put("belongType", belongType);
            params.put("belongId", circleId);
            // The TypeToken subclass keeps TaskResult<MemberCommentPager> as a runtime type for
            // parsing responses.
            commonListView.setType(new TypeToken<TaskResult<MemberCommentPager>>() {
                    }
                            .getType());
            // Same belongType and belongId as the comment post, so new comments appear in this
            // list on refresh.
            commonListView.ajaxPost(0, "http://app.example/app/restful/news/commentPager", params);
            commonListView.setHandler(new Handler());
            // The first page is requested only after every setting above is in place and only if
            // building params succeeded.
            commonListView.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        et_huifu = (EditText) view.findViewById(R.id.et_huifu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_huifu:
                final String str = et_huifu.getText().toString();

                // TextUtils.isEmpty rejects null and "" only, so whitespace is posted.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("commentType", 0);
                        // memberCommentId is the logged-in commenter; belongMemberId is the owner
                        // id taken from the Intent.
                        jsonObject.put("memberCommentId", UserInfo.getUserInfo().getMemberId());
                        jsonObject.put("belongMemberId", belongMemberId);
                        jsonObject.put("content", str);
                        jsonObject.put("belongType", belongType);
                        jsonObject.put("belongId", circleId);
                        // Tag 4 marks this request; the reply is read only for its success flag.
                        HttpUtil.postTaskJson(4,
                                "http://app.example/app/restful/news/memberComment",
                                jsonObject, new TypeToken<TaskResult<Map<String, Object>>>() {
                                }
                                        .getType(),
                                new SKTaskHttpCallback.Build<Map<String, Object>>(act).showDialog()
                                        .callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<Map<String, Object>>() {

                                            @Override
                                            public void success(int tag, TaskResult<Map<String, Object>> json) {
                                                // On failure nothing is reset, so the text stays in
                                                // the box.
                                                if (json.isSuccess()) {
                                                    commonListView.refresh();
                                                    commentCount = tab11.getText().toString();
                                                    // Example: "7" in tab11 gives count 8, tab11 shows
                                                    // 8, and with position 2 the event text is
                                                    // "pinlun-2-8".
                                                    int count = Integer.parseInt(commentCount);

                                                    count++;
                                                    tab11.setText(count + "");
                                                    et_huifu.setText("");

                                                    // Packs position and count into one string so
                                                    // listeners can update the matching row.
                                                    if (position >= 0) {
                                                        EventBus.getDefault().post(new PushEvent("pinlun-" + position + "-" + count));
                                                    }
                                                }

                                            }
                                        }).build());
                    } catch (Exception e) {
                        // Errors while building the body or sending are printed only, with no
                        // message to the user.
                        e.printStackTrace();
                    }
                } else {
                    ToastTool.showShortMsg(act, "评论内容不能为空");
                }
                break;
        }
    }
}
