/*
 * Builds the reading home page from one recommendation request, showing recommended topics and
 * recommended articles in two lists. All work runs through the handler. A newly inflated view
 * sends CODE_Topic, which posts the request. Its success callback refills zhuantiList and
 * wenzhangList and then sends CODE_Recommend, which runs initView to bind both lists and the
 * header clicks. The handler processes messages only after onCreateView returns, so aq is already
 * set when initView uses it. Row clicks open a topic's article list or one article's detail
 * screen, and three header and title views open other screens.
 */
package com.cn.lanritec.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.WenZhangAdapter;
import com.cn.lanritec.adapter.ZhuantiAdapter;
import com.cn.lanritec.base.BaseFragment;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.entity.NewArticleInfo;
import com.cn.lanritec.entity.RecArticle;
import com.cn.lanritec.entity.RecTopic;
import com.cn.lanritec.entity.Recommend;
import com.cn.lanritec.entity.RecommendRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TopicPO;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.find.article.WenZhangListActivity;
import com.cn.lanritec.find.article.ZhuanTiTuiJianActivity;
import com.cn.lanritec.find.search.KechengTypeActivity2;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.AQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These are message codes for the handler: CODE_Topic starts the request and CODE_Recommend
     * binds the views once data has arrived.
     */
    public static final int CODE_Recommend = 1002;
    public static final int CODE_Topic = 1001;
    private AQuery aq;
    private View view;
    /**
     * Both lists are filled in place by the request callback and read by the adapters created
     * afterwards in initView.
     */
    private List<RecTopic> zhuantiList = new ArrayList();
    private List<RecArticle> wenzhangList = new ArrayList();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ReadFragment.CODE_Topic:
                    Type entityType = new TypeToken<Result<RecommendRoot>>() {
                    }.getType();
                    HttpCallBack<RecommendRoot> callBack = new HttpCallBack<RecommendRoot>() {
                        @Override
                        public void success(int tag, Result<RecommendRoot> json) {
                            // Both lists are replaced only on a successful result that carries
                            // data; otherwise they keep their previous contents.
                            if (json.isSuccess() && json.data != null) {
                                Recommend rec = json.data.IndexRecommendVO;
                                ArrayList<RecTopic> topicList = rec.topicList;
                                ArrayList<RecArticle> articleList = rec.articleList;
                                ReadFragment.this.zhuantiList.clear();
                                ReadFragment.this.wenzhangList.clear();
                                ReadFragment.this.zhuantiList.addAll(topicList);
                                ReadFragment.this.wenzhangList.addAll(articleList);
                            }
                            // This is sent even when the result failed, so initView still runs and
                            // binds whatever the lists hold, possibly nothing.
                            ReadFragment.this.handler.sendEmptyMessage(ReadFragment.CODE_Recommend);
                        }

                        // start shows the loading dialog, and both error and end dismiss it.
                        @Override
                        public void start(int tag) {
                            DialogView.creatLoadingDialog(ReadFragment.this.act, "loading", R.drawable.logo);
                        }

                        @Override
                        public void error(int tag, String desc) {
                            DialogView.dismiss();
                        }

                        @Override
                        public void end(int tag) {
                            DialogView.dismiss();
                        }
                    };
                    // No parameter map is passed, and entityType tells the callback to parse the
                    // body as Result<RecommendRoot>.
                    HttpUtil.postMap(0, "http://www.app.example/app/outface/indexRecommendList.do", null, entityType, callBack);
                    return;
                // This runs on the handler after the success callback, so the adapters are built
                // from lists that are already filled.
                case ReadFragment.CODE_Recommend:
                    ReadFragment.this.initView();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TAG", "ReadFragment_onCreateView");
        // The view is inflated and the request sent only on the first call. Later calls reuse the
        // cached view after detaching it from its old container.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_read, container, false);
            this.handler.sendEmptyMessage(CODE_Topic);
        } else {
            ViewGroup p = (ViewGroup) this.view.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
        }
        // aq is rebuilt around the cached view on every call and must be set before CODE_Recommend
        // is handled, because initView uses it.
        this.aq = AQuery.get(this.view);
        return this.view;
    }

    private void initView() {
        // The header title and the right button's background and click target are set here, after
        // data has loaded, not when the view is inflated.
        this.aq.id(R.id.headMiddle).text("示例应用");
        this.aq.id(R.id.headRight).background(R.drawable.menu_right).clicked(this);
        this.aq.id(R.id.aTitle).clicked(this);
        this.aq.id(R.id.wTitle).clicked(this);
        ListView listView = (ListView) this.view.findViewById(R.id.listView);
        ZhuantiAdapter listAdapter = new ZhuantiAdapter(this.act, this.zhuantiList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReadFragment.this.act, ArticleListActivity.class);
                // Unlike the channel lists, click positions here match list indices directly.
                RecTopic topic = ReadFragment.this.zhuantiList.get(position);
                TopicPO topicPO = topic.topicPO;
                intent.putExtra("topicId", topicPO.topicId);
                intent.putExtra("topicImage", topicPO.topicImage);
                intent.putExtra("topicName", topicPO.topicName);
                intent.putExtra("topicDesc", topicPO.topicDesc);
                // These are the same extras used by the other topic-list launches, including the
                // constant type "1".
                intent.putExtra("type", "1");
                ReadFragment.this.startActivity(intent);
            }
        });
        ListView wlistView = (ListView) this.view.findViewById(R.id.wlistView);
        WenZhangAdapter wenzhangAdapter = new WenZhangAdapter(this.act, this.wenzhangList);
        wlistView.setAdapter(wenzhangAdapter);
        wlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReadFragment.this.act, ArticleXiangQingActivity2.class);
                // The article id, coach id, image and name come from the nested NewArticleInfo,
                // not from the RecArticle wrapper.
                RecArticle recArticle = ReadFragment.this.wenzhangList.get(position);
                NewArticleInfo article = recArticle.article;
                String articleId = article.readId;
                String coachId = article.coachId;
                intent.putExtra("articleId", articleId);
                intent.putExtra("coachId", coachId);
                intent.putExtra("imgPath", article.readImage);
                intent.putExtra("title", article.readName);
                ReadFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // headRight, aTitle and wTitle each open one screen; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.headRight:
                Intent intent = new Intent(this.act, KechengTypeActivity2.class);
                startActivity(intent);
                return;
            case R.id.aTitle:
                Intent intent2 = new Intent(this.act, ZhuanTiTuiJianActivity.class);
                startActivity(intent2);
                return;
            case R.id.wTitle:
                Intent intent3 = new Intent(this.act, WenZhangListActivity.class);
                startActivity(intent3);
                return;
            default:
                return;
        }
    }
}
