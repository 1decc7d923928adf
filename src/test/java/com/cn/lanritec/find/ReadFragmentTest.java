/*
 * Drives MainActivity to the discover tab, clicks the home pager's third tab through HomeFragment,
 * then checks ReadFragment's two lists and header links. Screens.fragment polls the fragment
 * managers, so each lookup waits until that fragment has been added. Every click is followed by
 * Support.next(main), which takes the next intent the activity started, so clicks and reads must
 * stay paired in the same order.
 */
package com.cn.lanritec.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.find.article.WenZhangListActivity;
import com.cn.lanritec.find.article.ZhuanTiTuiJianActivity;
import com.cn.lanritec.find.search.KechengTypeActivity2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member build's read page, the third page of its home pager. */
@RunWith(RobolectricTestRunner.class)
public class ReadFragmentTest {

    /**
     * Each test runs inside the rule from Support.memberBuild(), which wraps the whole test method
     * as any JUnit rule does.
     */
    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    /**
     * Reads the topicName text of the row at that position; the topic list and the article list
     * both use that id for their titles.
     */
    private static String name(ListView list, int position) {
        return Support.text(Support.row(list, position), R.id.topicName);
    }

    @Test
    public void theReadPageShowsRecommendedTopicsAndArticles() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Support.tab(main, R.id.main_tab_find);
        Screens.fragment(main, f -> f instanceof HomeFragment).getView().findViewById(R.id.home_tab_03).performClick();
        View read = Screens.fragment(main, f -> f instanceof ReadFragment).getView();
        ListView topics = read.findViewById(R.id.listView), articles = read.findViewById(R.id.wlistView);
        // Both lists fill asynchronously, so the wait needs the adapter set and two rows in each;
        // asserting earlier would read empty lists.
        Support.waitFor(() -> topics.getAdapter() != null && topics.getCount() == 2 && articles.getCount() == 2);
        assertEquals("健康饮食专题", name(topics, 0));
        assertEquals("减脂期怎么吃", name(articles, 0));

        // Rows start at position 0 here, with no header row, so position 1 is the second topic,
        // r201, whose description is passed on as topicDesc.
        topics.performItemClick(null, 1, 1);
        Intent topic = Support.next(main);
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("r201", topic.getStringExtra("topicId"));
        assertEquals("练得更强的基础知识", topic.getStringExtra("topicDesc"));
        articles.performItemClick(null, 1, 1);
        Intent article = Support.next(main);
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r101", article.getStringExtra("articleId"));

        // Each of the three header links starts its own screen; each Support.next call takes one
        // started intent, so the order of clicks must match the order of the asserts.
        read.findViewById(R.id.aTitle).performClick();
        assertEquals(ZhuanTiTuiJianActivity.class.getName(), Support.next(main).getComponent().getClassName());
        read.findViewById(R.id.wTitle).performClick();
        assertEquals(WenZhangListActivity.class.getName(), Support.next(main).getComponent().getClassName());
        read.findViewById(R.id.headRight).performClick();
        assertEquals(KechengTypeActivity2.class.getName(), Support.next(main).getComponent().getClassName());
    }
}
