/*
 * Shows the paged list of reading items for one label, with the label name in the header and a
 * back arrow that closes the screen. The label id and name arrive as intent extras. onCreate reads
 * them, sets up the header and calls initView. initView binds an adapter over rList, registers a
 * page callback that fills rList, routes row clicks by readType and posts the first request
 * filtered by labelId. Paging, parsing and click routing follow the same steps as
 * ReadChannelFragment, but the filter is a label instead of a channel.
 */
package com.cn.lanritec.find;

import android.content.Intent;
import android.os.Handler;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.ReadChannelAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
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

public class ReadTagActivity extends BaseActivity implements View.OnClickListener {
    private ReadChannelAdapter adapter;
    private TaskCommonListView<ReadChannelInfoPager> commonListView;
    private ImageViewUtil imageUtil;
    private String labelId;
    private String labelName;
    private TextViewUtil textUtil;
    /**
     * Shared by the adapter, the page callback and the click handler, so it is only cleared or
     * appended in place.
     */
    private List<ReadChannelInfo> rList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_tag);
        this.labelName = getIntent().getStringExtra("labelName");
        this.labelId = getIntent().getStringExtra("labelId");
        this.textUtil = new TextViewUtil(this.act);
        this.imageUtil = new ImageViewUtil(this.act);
        // The back arrow is made visible and routed to onClick, which finishes the activity.
        this.imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
        this.textUtil.id(R.id.headMiddle).text(this.labelName);
        initView();
    }

    private void initView() {
        this.commonListView = (TaskCommonListView) findViewById(R.id.listView);
        this.commonListView.setHandler(new Handler());
        ListView listView = this.commonListView.getListView();
        this.commonListView.setPageIndex("pageIndex", 1);
        this.commonListView.setPageSize("pageSize", 10);
        // Clearing before binding keeps the adapter empty until the first page arrives.
        this.rList.clear();
        this.adapter = new ReadChannelAdapter(this.act, this.rList);
        listView.setAdapter(this.adapter);
        this.commonListView.setListViewDataConstructor(new TaskCommonListView.ListViewDataConstructor<ReadChannelInfoPager>() {
            @Override
            public void success(int ajaxId, ReadChannelInfoPager data, boolean isRefresh) {
                // A refresh replaces rList; otherwise the page is appended. With 10-item pages,
                // loading page 2 leaves 20 rows.
                if (isRefresh) {
                    ReadTagActivity.this.rList.clear();
                }
                // No loading dialog is shown on this screen, so success only updates the page
                // count and the rows.
                ReadTagActivity.this.commonListView.setPageCount(data.pageCount);
                ReadTagActivity.this.rList.addAll(data.datas);
                ReadTagActivity.this.adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Click positions run one ahead of rList, so position 1 opens the first item.
                ReadChannelInfo channel = ReadTagActivity.this.rList.get(position - 1);
                // readType 1 opens an article's detail screen, readType 2 opens a topic's article
                // list, and any other type is ignored.
                switch (channel.readType) {
                    case 1:
                        intent = new Intent(ReadTagActivity.this.act, ArticleXiangQingActivity2.class);
                        intent.putExtra("articleId", channel.readId);
                        intent.putExtra("coachId", channel.coachId);
                        intent.putExtra("imgPath", channel.readImage);
                        intent.putExtra("title", channel.readName);
                        ReadTagActivity.this.startActivity(intent);
                        return;
                    case 2:
                        intent = new Intent(ReadTagActivity.this.act, ArticleListActivity.class);
                        intent.putExtra("topicId", channel.readId);
                        intent.putExtra("topicImage", channel.readImage);
                        intent.putExtra("topicName", channel.readName);
                        intent.putExtra("topicDesc", channel.readSubTitle);
                        intent.putExtra("type", "1");
                        ReadTagActivity.this.startActivity(intent);
                        return;
                    default:
                        return;
                }
            }
        });
        try {
            JSONObject params = new JSONObject();
            // The same endpoint as the channel list is queried, with labelId as the filter in
            // place of readChannelId.
            params.put("labelId", this.labelId);
            this.commonListView.setType(new TypeToken<TaskResult<ReadChannelInfoPager>>() {
            }.getType());
            this.commonListView.ajaxPost(0, "http://www.app.example/app/restful/read/readPager", params);
            this.commonListView.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left1:
                finish();
                return;
            default:
                return;
        }
    }
}
