/*
 * Opens SearchMoreActivity directly with a keyword and a type, waits for the expected number of
 * rows, and checks which screen a tapped row opens for topics, courses and coaches.
 */
package com.cn.lanritec.find.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.find.article.ArticleListActivity;
import com.cn.lanritec.home.CourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMoreActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /** The full results of one kind, as a "more" link opens them; returns the screen the row opens. */
    private static Intent tap(String keyword, int type, int count, int position) {
        SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class,
                new Intent().putExtra("keywords", keyword).putExtra("type", type)).setup().get();
        ListView list = more.findViewById(R.id.list_more);
        Support.waitFor(() -> list.getCount() == count);
        list.performItemClick(null, position, position);
        return Support.next(more);
    }

    @Test
    public void topicsCoursesAndCoachesOpenTheirOwnScreens() {
        // Type 2 gives topics: two rows, and position 1 opens ArticleListActivity for r201 with
        // type "1".
        Intent topic = tap("专题", 2, 2, 1);
        assertEquals(ArticleListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("r201", topic.getStringExtra("topicId"));
        assertEquals("1", topic.getStringExtra("type"));

        // Type 3 gives courses: one row, k4, opened in CourseDetailActivity.
        Intent course = tap("燃脂", 3, 1, 0);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k4", course.getStringExtra("courseId"));

        // Type 4 gives coaches: three rows, the last being c1007, opened in DongTaiActivity with
        // userType 1.
        Intent coach = tap("教练", 4, 3, 2);
        assertEquals(DongTaiActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals("c1007", coach.getStringExtra("memberId"));
        assertEquals("1", coach.getStringExtra("userType"));
    }
}
