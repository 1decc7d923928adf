/*
 * Shows a paged list of reading items for one channel, whose id comes from the fragment arguments
 * under "readChannelId". onCreate reads the id and onCreateView inflates the layout once and keeps
 * it. initView then binds an adapter over rList, registers a callback that fills rList with each
 * loaded page, routes row clicks by the item's readType, and posts the first request with the
 * channel id. rList is shared by the adapter, the page callback and the click handler, so all
 * three must keep using this one list instance.
 */
package com.cn.lanritec.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ReadChannelAdapter;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.entity.ReadChannelInfo;
import com.cn.lanritec.entity.ReadChannelInfoPager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadChannelFragment extends Fragment {
    private Activity act;
    private ReadChannelAdapter adapter;
    private TaskCommonListView<ReadChannelInfoPager> commonListView;
    private String readChannelId;
    private View view;
    /**
     * Owned by this fragment and read directly by the adapter, so it is only cleared or appended
     * in place, never replaced.
     */
    private List<ReadChannelInfo> rList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.act = getActivity();
        // getArguments() returns null for a fragment created without arguments, and this line then
        // throws a NullPointerException.
        this.readChannelId = getArguments().getString("readChannelId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across onCreateView calls, so initView, and with it the first
        // request, runs only on the first call.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_read_channel, container, false);
            initView();
        } else {
            ViewGroup p = (ViewGroup) this.view.getParent();
            if (p != null) {
                // A reused view may still be attached to its old container. Clearing that
                // container lets the same view be returned and attached again, since Android
                // rejects adding a view that already has a parent.
                p.removeAllViewsInLayout();
            }
        }
        return this.view;
    }

    public void onResume() {
        super.onResume();
    }

    private void initView() {
        this.commonListView = (TaskCommonListView) this.view.findViewById(R.id.listView);
        this.commonListView.setHandler(new Handler());
        ListView listView = this.commonListView.getListView();
        // Paging keys and their start values are handed to the list view: page index 1, page size
        // 10.
        this.commonListView.setPageIndex("pageIndex", 1);
        this.commonListView.setPageSize("pageSize", 10);
        this.rList.clear();
        this.adapter = new ReadChannelAdapter(getActivity(), this.rList);
        listView.setAdapter(this.adapter);
        this.commonListView.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<ReadChannelInfoPager>() {
            @Override
            public void success(int ajaxId, ReadChannelInfoPager data, boolean isRefresh) {
                // A refresh replaces the contents; any other load appends a further page. For
                // example, a second page of 10 leaves rList holding 20 items.
                if (isRefresh) {
                    ReadChannelFragment.this.rList.clear();
                }
                DialogView.dismiss();
                ReadChannelFragment.this.commonListView.setPageCount(data.pageCount);
                ReadChannelFragment.this.rList.addAll(data.datas);
                ReadChannelFragment.this.adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Click positions run one ahead of rList: position 1 reads rList.get(0).
                ReadChannelInfo channel = ReadChannelFragment.this.rList.get(position - 1);
                // readType 1 opens the article detail screen with the item's id, coach id, image
                // and name. readType 2 opens a topic's article list with type "1". Any other value
                // does nothing.
                switch (channel.readType) {
                    case 1:
                        intent = new Intent(ReadChannelFragment.this.act, ArticleXiangQingActivity2.class);
                        intent.putExtra("articleId", channel.readId);
                        intent.putExtra("coachId", channel.coachId);
                        intent.putExtra("imgPath", channel.readImage);
                        intent.putExtra("title", channel.readName);
                        ReadChannelFragment.this.startActivity(intent);
                        return;
                    case 2:
                        intent = new Intent(ReadChannelFragment.this.act, ArticleListActivity.class);
                        intent.putExtra("topicId", channel.readId);
                        intent.putExtra("topicImage", channel.readImage);
                        intent.putExtra("topicName", channel.readName);
                        intent.putExtra("topicDesc", channel.readSubTitle);
                        intent.putExtra("type", "1");
                        ReadChannelFragment.this.startActivity(intent);
                        return;
                    default:
                        return;
                }
            }
        });
        try {
            JSONObject params = new JSONObject();
            params.put("readChannelId", this.readChannelId);
            // The TypeToken keeps the full generic type TaskResult<ReadChannelInfoPager>, so the
            // response can be parsed into the pager the callback receives.
            this.commonListView.setType(new TypeToken<TaskResult<ReadChannelInfoPager>>() {
            }.getType());
            this.commonListView.ajaxPost(0, "http://www.app.example/app/restful/read/readPager", params);
            this.commonListView.start();
            // The loading dialog is shown after the request starts, and the success callback
            // dismisses it.
            DialogView.creatLoadingDialog(this.act, "", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
