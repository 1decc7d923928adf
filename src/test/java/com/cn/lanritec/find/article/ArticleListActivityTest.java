/*
 * Starts ArticleListActivity with the extras a topic row sends: type, id, name, description and
 * image. The header must show the name and description straight from those extras, while the
 * article list loads from the backend prepared in setUp. Clicking row 1 must then start the detail
 * screen for that article, carrying its id and title.
 */
package com.cn.lanritec.find.article;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void aTopicShowsItsHeaderAndArticles() {
        ArticleListActivity topic = Robolectric.buildActivity(ArticleListActivity.class, new Intent().putExtra("type", "1")
                .putExtra("topicId", "r201").putExtra("topicName", "力量训练专题").putExtra("topicDesc", "练得更强的基础知识")
                .putExtra("topicImage", "http://www.app-server.example/read/r201.jpg")).setup().get();
        assertEquals("力量训练专题", Support.text(topic, R.id.title));
        assertEquals("练得更强的基础知识", Support.text(topic, R.id.titleDesc));
        ListView list = topic.findViewById(R.id.listView);
        // The list fills asynchronously, so the test waits for the two rows the backend's data for
        // r201 produces.
        Support.waitFor(() -> list.getCount() == 2);
        TextView name = Support.row(list, 1).findViewById(R.id.tv_read_title);
        assertEquals("新手如何开始力量训练", name.getText().toString());

        // The title extra is checked too, since the detail screen shows it in its header.
        list.performItemClick(null, 1, 1);
        Intent article = Support.next(topic);
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r101", article.getStringExtra("articleId"));
        assertEquals("新手如何开始力量训练", article.getStringExtra("title"));
    }
}
