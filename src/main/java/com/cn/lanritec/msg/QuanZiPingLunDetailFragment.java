/*
 * Lists the comments posted on one item and lets the user add a comment to it. It uses the item
 * id, owner id, item type and list position carried by the host activity's Intent. onCreateView
 * builds the view once and calls initView, which binds an adapter to mList, installs the page
 * callback that fills mList, and sends the first commentPager request. onClick posts the typed
 * text to memberComment; on success it reloads the list, raises the count shown in the activity's
 * tab11 and pinluncount views, and posts the new count on EventBus. The tab11 text is the count
 * shared by the page callback, the adapter's reply callback and the post callback.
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

public class QuanZiPingLunDetailFragment extends Fragment
        implements
        View.OnClickListener {
    /**
     * Cached across onCreateView calls so the inflated layout, adapter and loaded pages are built
     * only once per fragment instance.
     */
    private View view;
        private TaskCommonListView<MemberCommentPager> commonListView;
    private Activity act;

    private String circleId;
    private QuanZiPingLunAdapter adapter;
    /**
     * Backing list shared with the adapter; the page callback changes it in place and then
     * notifies the adapter, so it must not be replaced by a new list.
     */
    private List<MemberComment> mList = new ArrayList<>();

    private String belongType;

    private EditText et_huifu;
    private String commentCount;
    /**
     * Lives in the host activity's layout, not in this fragment's view, so it is found through act
     * and shows the activity's count label.
     */
    private TextView tab11;
    private String belongMemberId;
    /**
     * Read with a default of 0, so a missing extra still counts as a valid position when the event
     * is posted.
     */
    private int position;

    /**
     * Runs once the fragment is attached, so getActivity is non-null here and the Intent extras
     * are available; a missing string extra leaves the matching field null.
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
            view = inflater.inflate(R.layout.fragment_quanzi_allpinglun_detail, container, false);
            initView();
        } else {
            // A reused view may still sit in its old parent, and Android refuses to add a view
            // that already has a parent, so that parent's children are cleared before the view is
            // returned. This removes every child of that parent, not just this view.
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
        // Ten comments per page, sent under the pageSize key together with the pageIndex starting
        // at 1.
        commonListView.setPageSize("pageSize", 10);
        adapter = new QuanZiPingLunAdapter(act, mList, belongType);
        listView.setAdapter(adapter);
        adapter.setIAdapterOnClickListener(new QuanZiPingLunAdapter.IAdapterOnClickListener() {
            @Override
            public void huifu(int id, View view, ViewGroup viewGroup) {
                // Reloads from the first page and adds one to the tab11 count; parseInt throws if
                // that label holds anything but an integer, such as empty text.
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
                // A refresh replaces the rows while a later page appends: after two pages of 10
                // mList holds 20, and a refresh brings it back to the first page's 10.
                if (isRefresh) {
                    mList.clear();
                }
                if (result != null && result.datas != null) {
                    // The server's total overwrites any local increments made after posting, so
                    // the label resyncs on each page.
                    tab11.setText(result.dataCount + "");
                    ArrayList<MemberComment> data = result.datas;
                    commonListView.setPageCount(result.pageCount);
                    if (null != data && !data.isEmpty()) {
                        mList.addAll(data);
                    }
                }
                // Called even when result is null so that a list cleared by a refresh is still
                // redrawn.
                adapter.notifyDataSetChanged();
            }
        });
        try {
            JSONObject params = new JSONObject();
            params.put("belongType", belongType);
            params.put("belongId", circleId);
            // The anonymous TypeToken subclass keeps the generic type
            // TaskResult<MemberCommentPager> at runtime so the response can be parsed into the
            // pager.
            commonListView.setType(new TypeToken<TaskResult<MemberCommentPager>>() {
                    }
                            .getType());
            // Request 0 uses the same belongType and belongId that onClick later posts, so the
            // list shows the comments of the item being commented on.
            commonListView.ajaxPost(0, "http://app.example/app/restful/news/commentPager", params);
            commonListView.setHandler(new Handler());
            // Runs after the type, URL, params, page keys and handler are set, and is reached only
            // if building params did not throw.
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

                // Only empty text is rejected with a toast; a string of spaces passes this check
                // and is sent.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("commentType", 0);
                        // The commenter is the logged-in member from UserInfo, while
                        // belongMemberId is the item owner's id from the Intent.
                        jsonObject.put("memberCommentId", UserInfo.getUserInfo().getMemberId());
                        jsonObject.put("belongMemberId",belongMemberId);
                        jsonObject.put("content", str);
                        jsonObject.put("belongType", belongType);
                        jsonObject.put("belongId", circleId);
                        // Request tag 4; the response body is parsed as a map and only its success
                        // flag is used.
                        HttpUtil.postTaskJson(4,
                                "http://app.example/app/restful/news/memberComment",
                                jsonObject, new TypeToken<TaskResult<Map<String, Object>>>() {
                                }
                                        .getType(),
                                new SKTaskHttpCallback.Build<Map<String, Object>>(act).showDialog()
                                        .callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<Map<String, Object>>() {

                                            @Override
                                            public void success(int tag, TaskResult<Map<String, Object>> json) {
                                                // Nothing changes on a failed result, so the typed
                                                // text stays in the box for another try.
                                                if (json.isSuccess()) {
                                                    commonListView.refresh();
                                                    commentCount = tab11.getText().toString();
                                                    // Example: tab11 reads "12", so count becomes 13,
                                                    // both labels show 13, and with position 3 the event
                                                    // text is "pinlun-3-13".
                                                    int count = Integer.parseInt(commentCount);

                                                    count++;
                                                    tab11.setText(count + "");
                                                    // After clearing, another tap with the box still
                                                    // empty hits the toast instead of posting again.
                                                    et_huifu.setText("");
                                                    // pinluncount is looked up in the host activity each
                                                    // time, like tab11, and gets the same incremented
                                                    // count.
                                                    TextView tv = (TextView) act.findViewById(R.id.pinluncount);
                                                    tv.setText(count + "");
                                                    if (position >= 0) {
                                                        // The event carries position and new count in one
                                                        // string so a listener can update the count of the
                                                        // row at that position.
                                                        EventBus.getDefault().post(new PushEvent("pinlun-" + position + "-" + count));
                                                    }
                                                }

                                            }
                                        }).build());
                    } catch (Exception e) {
                        // Catches errors from building the JSON body or starting the request; they
                        // are only printed and the user sees nothing.
                        e.printStackTrace();
                    }
                } else {
                    ToastTool.showShortMsg(act, "评论内容不能为空");
                }
                break;
        }
    }
}
