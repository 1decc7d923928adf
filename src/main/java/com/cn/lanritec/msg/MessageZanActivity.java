/*
 * Shows the current member's favour records, with favourType 1, as a paged list inside a
 * TaskCommonListView. The list view posts the request, passes each page to the success callback
 * below, and sends what-16 messages with a code string to the handler. Code "01" reveals a reload
 * bar, and its button runs initView again.
 */
package com.cn.lanritec.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.MessageZanAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.FavourInfo;
import com.cn.lanritec.entity.FavourPager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageZanActivity extends BaseActivity implements View.OnClickListener {
    private TextViewUtil textUtil;
    private ImageViewUtil imageUtil;
    private MessageZanAdapter adapter;
    private List<FavourInfo> fList = new ArrayList<FavourInfo>();
    private LinearLayout reset_ll;
    /**
     * Only what 16 is handled, and it always dismisses the loading dialog. Code "01" shows the
     * reload bar; "02" and any other code change nothing else.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 16) {
                DialogView.dismiss();
                String desc = (String) msg.obj;
                if ("01".equals(desc)) {
                    reset_ll.setVisibility(View.VISIBLE);
                } else if ("02".equals(desc)) {
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_zan);
        this.textUtil = new TextViewUtil(act);
        this.imageUtil = new ImageViewUtil(act);
        // Shown only by handler code "01"; every successful page hides it again.
        this.reset_ll = (LinearLayout) findViewById(R.id.reset_ll);
        findViewById(R.id.reset_load).setOnClickListener(this);
        initView();
    }

    private void initView() {
        textUtil.id(R.id.headMiddle).text("赞");
        imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
                .clicked(this);

        /**
         * 初始化列表
         */
        final TaskCommonListView<FavourPager> commonListView = (TaskCommonListView<FavourPager>) this
                .findViewById(R.id.listView);
        ListView listView = commonListView.getListView();
        // Paging parameters are sent as pageIndex and pageSize, starting at page 1 with 10 records
        // per page.
        commonListView.setPageIndex("pageIndex", 1);
        commonListView.setPageSize("pageSize", 10);


        /**
         * 初始化Adapter
         */
        this.adapter = new MessageZanAdapter(act, fList);
        listView.setAdapter(adapter);

        /**
         * 数据回调
         */
        commonListView
                .setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<FavourPager>() {
                    @Override
                    public void success(int ajaxId, FavourPager data,
                                        boolean isRefresh) {
                        reset_ll.setVisibility(View.GONE);
                        // A refresh empties the list before appending; otherwise pages accumulate,
                        // so a second page of 10 after a first page of 10 shows 20 rows.
                        if (isRefresh) {
                            fList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A null page or null datas leaves the list and page count unchanged, but
                        // the dialog is still dismissed.
                        if (data != null && data.datas != null) {
                            commonListView.setPageCount(data.pageCount);
                            fList.addAll(data.datas);
                            adapter.notifyDataSetChanged();
                        }
                        DialogView.dismiss();
                    }
                });

        try {
            JSONObject params = new JSONObject();
            // Request body is JSON with memberId and favourType 1; setType passes the generic type
            // TaskResult<FavourPager> through the TypeToken.
            params.put("memberId", UserInfo.getUserInfo().getMemberId());
            params.put("favourType", 1);
            commonListView.setType(new TypeToken<TaskResult<FavourPager>>() {
            }.getType());
            commonListView.setPageIndex("pageIndex", 1);
            commonListView.setPageSize("pageSize", 10);
            commonListView.ajaxPost(0, "http://www.fitapp.example/fitapp/restful/news/favourPager", params);
            commonListView.setVisibility(View.VISIBLE);
            commonListView.setHandler(handler);
            commonListView.start();
            // The loading dialog is dismissed in the success callback or on an error message.
            DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left1:
                this.finish();
                break;
            case R.id.reset_load:
                // Reloading reruns the whole setup on the same list view: new callbacks, a new
                // adapter over the same fList, and a fresh request.
                this.initView();
                break;
            default:
                break;
        }

    }

}
