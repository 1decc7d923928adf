/*
 * Opens the course catalogue from the main screen and checks four things: its first page, the
 * toast on pulling up, the type filter popup, and the intent a row starts. The list is the
 * refreshable view inside a PullToRefreshListView, and courses are read from position 1 on.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void theCatalogueListsOpenCoursesFiltersThemByTypeAndOpensOne() {
        MainActivity main = Support.main("13800000001");
        main.findViewById(R.id.left1).performClick();
        CourseActivity catalogue = CourseScreens.next(main, CourseActivity.class);
        PullToRefreshListView pull = catalogue.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        // The 5 rows are one at position 0 followed by four courses.
        Support.waitFor(() -> list.getCount() == 5);
        assertEquals("胸肌塑造", Support.text(Support.row(list, 1), R.id.title));
        assertEquals("单次训练", Support.text(Support.row(list, 1), R.id.number));
        assertEquals("共3天", Support.text(Support.row(list, 2), R.id.number));
        assertEquals("晨间燃脂", Support.text(Support.row(list, 4), R.id.title));

        // The last toast is kept so the wait can tell a new toast from an older one. Pulling up
        // asks for another page, and the answer is 没有更多了.
        Toast before = ShadowToast.getLatestToast();
        Support.pullUp(pull);
        Support.waitFor(() -> ShadowToast.getLatestToast() != before);
        assertEquals("没有更多了", Support.toast());

        // the type list comes with the first page; "全部类型" stands first
        Support.waitFor(() -> catalogue.findViewById(R.id.chois1).hasOnClickListeners());
        catalogue.findViewById(R.id.chois1).performClick();
        ListView types = Support.popup().findViewById(R.id.listView);
        // The popup lists five types. Position 1 picks the first type after 全部类型, whose name then
        // shows in qixie1 and narrows the list to two courses.
        assertEquals(5, types.getCount());
        types.performItemClick(null, 1, 1);
        assertEquals("徒手", Support.text(catalogue, R.id.qixie1));
        Support.waitFor(() -> list.getCount() == 3);
        assertEquals("七天减脂入门", Support.text(Support.row(list, 1), R.id.title));
        assertEquals("晨间燃脂", Support.text(Support.row(list, 2), R.id.title));

        // Position 2 is the second filtered course, and its courseId in the started intent is k4.
        list.performItemClick(null, 2, 2);
        Intent course = Support.next(catalogue);
        assertEquals(CourseADDActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k4", course.getStringExtra("courseId"));
    }
}
