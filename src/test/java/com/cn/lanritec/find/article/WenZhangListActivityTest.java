/*
 * Opens WenZhangListActivity and waits for the first page. It then checks that a repeated
 * first-page reply does not grow the list, pulls the list up with synthetic touch events to load
 * the next page, and opens an article from it. Touches go to the pull-to-refresh view, while
 * counts and rows are read from the ListView inside it.
 */
package com.cn.lanritec.find.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WenZhangListActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /**
     * Reads the row's topicName text; the article rows here use that id for their titles.
     */
    private static String name(ListView list, int position) {
        return Support.text(Support.row(list, position), R.id.topicName);
    }

    @Test
    public void theArticlesListLoadsTheNextPageWhenPulledUp() {
        WenZhangListActivity articles = Robolectric.setupActivity(WenZhangListActivity.class);
        PullToRefreshListView pull = articles.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        Support.waitFor(() -> list.getCount() == 11);
        // page 1 comes twice (the screen asks for it by GET and by POST): let both land
        long settled = System.currentTimeMillis() + 300;
        // The wait passes once 300 ms of wall-clock time have gone, giving the second page-1 reply
        // time to land; a reply that added rows would push the count past 11 and fail the next
        // assert.
        Support.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(11, list.getCount());
        assertEquals("肩颈放松五个动作", name(list, 1));

        // scrolled to the end, a finger drags the list up and lets go
        list.setSelection(list.getCount() - 1);
        // Idling the main looper lets the list lay out at its last row before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate at x 10: down at 300, a 20-pixel move, then a
        // move to 100 and up there, a 200-pixel drag toward the top.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
        // The count goes from 11 to 13, so the second page adds two rows, the last at position 12.
        Support.waitFor(() -> list.getCount() == 13);
        assertEquals("家庭训练不用器械", name(list, 12));

        list.performItemClick(null, 12, 12);
        Intent article = Support.next(articles);
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r112", article.getStringExtra("articleId"));
        assertEquals("家庭训练不用器械", article.getStringExtra("title"));
    }
}
