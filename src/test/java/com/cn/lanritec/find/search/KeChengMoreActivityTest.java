/*
 * Starts KeChengMoreActivity with two courses as JSON in the kechengList extra, and checks that a
 * tapped row opens CourseDetailActivity with that course's id.
 */
package com.cn.lanritec.find.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.home.CourseDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeChengMoreActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void aTappedCourseOpensThatCourse() {
        String courses = "[{\"courseId\":\"k4\",\"courseName\":\"晨间燃脂\",\"courseDays\":2},{\"courseId\":\"k5\",\"courseName\":\"腿部力量\",\"courseDays\":1}]";
        KeChengMoreActivity more = Robolectric.buildActivity(KeChengMoreActivity.class,
                new Intent().putExtra("kechengList", courses)).setup().get();
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.listView)).getRefreshableView();
        // No wait is needed, as the rows come from the extra; two courses give three rows and the
        // second course shows at position 2, so position 0 holds no course.
        assertEquals(3, list.getCount());
        assertEquals("腿部力量", Support.text(Support.row(list, 2), R.id.title));
        // Position 2 is k5, the second course in the extra.
        list.performItemClick(null, 2, 2);
        Intent course = Support.next(more);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k5", course.getStringExtra("courseId"));
    }
}
