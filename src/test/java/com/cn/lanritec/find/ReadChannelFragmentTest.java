/*
 * Robolectric tests of reading lists. A channel page loads its first page, pulls up for more, and
 * opens an article or a topic depending on the row. A label screen lists the reads tagged with
 * that label. Each row's extras are checked against the record the backend that Support sets up
 * serves for it.
 */
package com.cn.lanritec.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadChannelFragmentTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void aChannelPagesItsReadsAndOpensAnArticleOrATopic() {
        MainActivity main = Screens.discover();
        Screens.withText(Screens.fragment(main, f -> f instanceof FindFragment).getView(), "健身").performClick();
        // Every channel page is a ReadChannelFragment, so the 健身 page is told apart by its channel
        // id ch1.
        PullToRefreshListView pull = Screens.fragment(main, f -> f instanceof ReadChannelFragment
                && "ch1".equals(f.getArguments().getString("readChannelId"))).getView().findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The first page fills the list to 11 rows, and one pull-up adds a single row, 12 in all,
        // whose last row is the 家庭训练不用器械 read.
        Support.waitFor(() -> list.getCount() == 11);
        Support.pullUp(pull);
        Support.waitFor(() -> list.getCount() == 12);
        assertTrue(Support.shows(Support.row(list, 11), "家庭训练不用器械"));

        assertTrue(Support.shows(Support.row(list, 1), "文章"));
        // A row marked 文章 opens the article detail with its id, title and coach id taken from that
        // read.
        list.performItemClick(null, 1, 0);
        Intent article = Support.next(main);
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r103", article.getStringExtra("articleId"));
        assertEquals("跑步前的热身", article.getStringExtra("title"));
        assertEquals("c1003", article.getStringExtra("coachId"));

        assertTrue(Support.shows(Support.row(list, 3), "专题"));
        // A row marked 专题 opens the article list for the topic instead, with its id and name and
        // type "1".
        list.performItemClick(null, 3, 0);
        Intent topic = Support.next(main);
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("r201", topic.getStringExtra("topicId"));
        assertEquals("力量训练专题", topic.getStringExtra("topicName"));
        assertEquals("1", topic.getStringExtra("type"));
    }

    @Test
    public void aLabelListsTheReadsThatCarryIt() {
        ReadTagActivity tag = Robolectric.buildActivity(ReadTagActivity.class,
                new Intent().putExtra("labelName", "减脂").putExtra("labelId", "rl2")).setup().get();
        ListView list = ((PullToRefreshListView) tag.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Three rows are expected; the reads at positions 1 and 2 are checked by their titles, and
        // tapping position 2 opens r102.
        Support.waitFor(() -> list.getCount() == 3);
        assertTrue(Support.shows(tag.findViewById(R.id.headMiddle), "减脂"));
        assertTrue(Support.shows(Support.row(list, 1), "跑步前的热身"));
        assertTrue(Support.shows(Support.row(list, 2), "减脂期怎么吃"));
        list.performItemClick(null, 2, 0);
        assertEquals("r102", Support.next(tag).getStringExtra("articleId"));
    }
}
