/*
 * Shows a paged list of comments in a TaskCommonListView, requesting memberCommentPager with the
 * current member's id and apiType 1. Each page goes to the success callback, and a reply made
 * through the adapter refreshes the list. An empty result swaps the list for a no-data text. The
 * handler reacts to what-16 codes: "01" reveals a reload bar whose button runs initView again. The
 * inflated view is kept in a field and reused whenever the fragment's view is recreated.
 */
package com.cn.lanritec.msg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.MessageCommentAdapter;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CommentInfo;
import com.cn.lanritec.entity.CommentPager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessagCommentFragment extends Fragment {

    private View view;
    private MessageCommentAdapter adapter;
    private List<CommentInfo> cList = new ArrayList<CommentInfo>();
    private Activity act;
    private LinearLayout reset_ll;
    private TextView dongtai_nodata;
    /**
     * Only what 16 is handled: the loading dialog is always dismissed, code "01" shows the reload
     * bar and logs a timeout, and code "02" only logs a network error.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 16) {
                String desc = (String) msg.obj;
                DialogView.dismiss();
                if ("01".equals(desc)) {
                    reset_ll.setVisibility(View.VISIBLE);
                    Log.i("TAG", "连接超时");
                } else if ("02".equals(desc)) {
                    Log.i("TAG", "网络异常");
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.act = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its reload listener are set up only on first inflation; later calls detach
        // the cached view from its old parent by clearing that parent's children.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dongtai, container, false);
            reset_ll = (LinearLayout) view.findViewById(R.id.reset_ll);
            view.findViewById(R.id.reset_load).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Retrying repeats the whole setup, including a new adapter over the same
                    // cList and a fresh request.
                    initView();
                }
            });
            this.initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return view;
    }

    private void initView() {
        dongtai_nodata = (TextView) view.findViewById(R.id.dongtai_nodata);
        /**
         * 初始化列表
         */
        final TaskCommonListView<CommentPager> commonListView = (TaskCommonListView<CommentPager>) view
                .findViewById(R.id.listView);
        ListView listView = commonListView.getListView();
        // Requests start at page 1 with 10 comments per page.
        commonListView.setPageIndex("pageIndex", 1);
        commonListView.setPageSize("pageSize", 10);

        /**
         * 初始化Adapter
         */
        adapter = new MessageCommentAdapter(act, cList);
        // 回复后刷新
        adapter.setIAdapterOnClickListener(new MessageCommentAdapter.IAdapterOnClickListener() {

            @Override
            public void huifu() {
                commonListView.refresh();
            }
        });
        listView.setAdapter(adapter);

        /**
         * 数据回调
         */
        commonListView
                .setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<CommentPager>() {
                    @Override
                    public void success(int ajaxId, CommentPager data,
                                        boolean isRefresh) {
                        reset_ll.setVisibility(View.GONE);
                        // On a refresh, old comments are cleared first; otherwise each new page is
                        // appended to those already shown.
                        if (isRefresh) {
                            cList.clear();
                        }
                        // data and data.datas may be null, for example when there are no
                        // comments.
                        if (data != null) {
                            commonListView.setPageCount(data.pageCount);
                            if (data.datas != null) {
                                cList.addAll(data.datas);
                            }
                        }
                        // Visibility follows the accumulated list, not the last page: an empty
                        // later page still shows earlier comments, while an empty first page shows
                        // dongtai_nodata instead of the list.
                        if (cList.size() > 0) {
                            dongtai_nodata.setVisibility(View.GONE);
                            commonListView.setVisibility(View.VISIBLE);
                        } else {
                            commonListView.setVisibility(View.GONE);
                            dongtai_nodata.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        DialogView.dismiss();
                    }
                });
        JSONObject params = new JSONObject();
        try {
            // Request body is JSON with memberId and apiType 1; the TypeToken passes
            // TaskResult<CommentPager> to setType.
            params.put("memberId", UserInfo.getUserInfo().getMemberId());
            params.put("apiType", 1);
            commonListView.setType(new TypeToken<TaskResult<CommentPager>>() {
            }.getType());
            commonListView.ajaxPost(0, "http://www.fitapp.example/fitapp/restful/news/memberCommentPager", params);
            commonListView.setHandler(handler);
            commonListView.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog opens after start and is dismissed by the success callback or by a
        // what-16 message.
        DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
    }

}
