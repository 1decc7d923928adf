/*
 * Checks the favourites list of coach c1001 (type "0"): an article and a course appear below a
 * header row and each opens its detail screen with its id. A long press plus confirm removes the
 * article from the list and its collect row from the backend.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.find.article.ArticleXiangQingActivity2;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.view.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionMainActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void favouritesOpenAndALongPressUncollects() {
        Support.signIn("13800000001");
        CollectionMainActivity favourites = Robolectric.buildActivity(CollectionMainActivity.class,
                new Intent().putExtra("memberId", "c1001").putExtra("type", "0")).setup().get();
        ListView list = ((CommonListView<?>) favourites.findViewById(R.id.listView)).getListView();
        // Count 3 is one header row plus two favourites, so the favourites sit at positions 1 and
        // 2.
        Support.waitFor(() -> list.getCount() == 3);
        // Articles and courses use different row layouts, hence the different text view ids.
        assertEquals("跑步前的热身", Support.text(Support.row(list, 1), R.id.textKecheng));
        assertEquals("晨间燃脂", Support.text(Support.row(list, 2), R.id.rel_course_text));

        Support.tap(list, 1);
        Intent article = Support.next(favourites);
        assertEquals(ArticleXiangQingActivity2.class.getName(), article.getComponent().getClassName());
        assertEquals("r103", article.getStringExtra("articleId"));
        Support.tap(list, 2);
        Intent course = Support.next(favourites);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k4", course.getStringExtra("courseId"));

        // The long-click listener is called directly with position and id 1, the article row;
        // after the confirm, the course moves up to position 1 and collect co2 is gone.
        list.getOnItemLongClickListener().onItemLongClick(list, Support.row(list, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> list.getCount() == 2);
        assertEquals("晨间燃脂", Support.text(Support.row(list, 1), R.id.rel_course_text));
        assertNull(Support.row("collects", "collectId", "co2"));
    }
}
