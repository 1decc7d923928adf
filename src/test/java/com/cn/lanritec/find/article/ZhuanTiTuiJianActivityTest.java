/*
 * Opens ZhuanTiTuiJianActivity, waits for its topics and checks that a tapped topic starts
 * ArticleListActivity with the type, id, name and description that screen reads. The rows sit
 * inside a PullToRefreshListView, so the inner ListView is used for counts and clicks.
 */
package com.cn.lanritec.find.article;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuanTiTuiJianActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void theTopicsListOpensATopic() {
        ZhuanTiTuiJianActivity topics = Robolectric.setupActivity(ZhuanTiTuiJianActivity.class);
        ListView list = ((PullToRefreshListView) topics.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Three rows, with the first topic's name at position 1: position 0 holds no topic, so
        // position 2 is the second topic, r201, clicked below.
        Support.waitFor(() -> list.getCount() == 3);
        TextView first = Support.row(list, 1).findViewById(R.id.topicName);
        assertEquals("健康饮食专题", first.getText().toString());

        list.performItemClick(null, 2, 2);
        Intent topic = Support.next(topics);
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("type"));
        assertEquals("r201", topic.getStringExtra("topicId"));
        assertEquals("力量训练专题", topic.getStringExtra("topicName"));
        assertEquals("练得更强的基础知识", topic.getStringExtra("topicDesc"));
    }
}
