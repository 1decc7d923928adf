/*
 * Robolectric tests of the member course page. The page is reached through the bottom tab and the
 * second home tab. It loads courses page by page and shows a toast once there are no more. A popup
 * of machines filters the list, and the filter must hold both when the list reloads on resume and
 * when it pages. Course data comes from the backend that Support sets up, and the second test adds
 * its own courses there.
 */
package com.cn.lanritec.find;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.home.CourseADDActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The member build's course page, the second page of its home pager. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /**
     * The rule makes each test run as the member build, whose home pager holds the course page.
     */
    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    /**
     * Reads the title text view of the row drawn at that list position.
     */
    private static String title(ListView list, int position) {
        return Support.text(Support.row(list, position), R.id.title);
    }

    /** Pulls the list past its end, where there is no next page. */
    private static void pullPastTheEnd(PullToRefreshListView pull) {
        // The latest toast is kept so that the wait can spot a new toast, even when an earlier one
        // had the same text.
        Toast before = ShadowToast.getLatestToast();
        Support.pullUp(pull);
        Support.waitFor(() -> ShadowToast.getLatestToast() != before);
        assertEquals("没有更多了", Support.toast());
    }

    /** The course page of the member home, once its first page and the machines have come. */
    private static View coursePage(MainActivity main, int rows) {
        Support.tab(main, R.id.main_tab_find);
        Screens.fragment(main, f -> f instanceof HomeFragment).getView().findViewById(R.id.home_tab_02).performClick();
        View course = Screens.fragment(main, f -> f instanceof CourseFragment).getView();
        PullToRefreshListView pull = course.findViewById(R.id.listView);
        // The wait also needs a click listener on chois1, because the filter button is only wired
        // once the machine list has arrived; a click made before that would open no popup.
        Support.waitFor(() -> pull.getRefreshableView().getAdapter() != null && pull.getRefreshableView().getCount() == rows
                && course.findViewById(R.id.chois1).hasOnClickListeners());
        return course;
    }

    /** Filters the list by the machine of that row of the popup. */
    private static void filter(View course, int machine) {
        course.findViewById(R.id.chois1).performClick();
        ((ListView) Support.popup().findViewById(R.id.listView)).performItemClick(null, machine, machine);
    }

    @Test
    public void theCoursePageListsOpenCoursesAndFiltersThemByMachine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View course = coursePage(main, 5);
        PullToRefreshListView pull = course.findViewById(R.id.listView);
        assertEquals("胸肌塑造", title(pull.getRefreshableView(), 1));
        assertEquals("晨间燃脂", title(pull.getRefreshableView(), 4));
        pullPastTheEnd(pull);

        course.findViewById(R.id.chois1).performClick();
        // The popup lists five machine rows, and the filter below picks the one at position 2.
        assertEquals(5, ((ListView) Support.popup().findViewById(R.id.listView)).getCount());
        filter(course, 2);
        // Choosing a machine puts its name, here 哑铃, into the filter label, and the list then
        // reloads with only that machine's courses.
        assertEquals("哑铃", Support.text(course, R.id.qixie1));
        Support.waitFor(() -> pull.getRefreshableView().getCount() == 2);
        assertEquals("胸肌塑造", title(pull.getRefreshableView(), 1));

        pull.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = Support.next(main);
        assertEquals(CourseADDActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row passes its course id, k2, to the detail screen.
        assertEquals("k2", detail.getStringExtra("courseId"));
        // back from the detail, the list is loaded again from its first page
        pullPastTheEnd(pull);
        // The current adapter is kept so the wait can detect the new adapter that a reload
        // installs on resume.
        ListAdapter before = pull.getRefreshableView().getAdapter();
        controller.pause().resume();
        Support.waitFor(() -> pull.getRefreshableView().getAdapter() != before);
        // After the reload the list still shows the filtered two rows, so resuming keeps the
        // chosen machine.
        assertEquals(2, pull.getRefreshableView().getCount());
        assertEquals("胸肌塑造", title(pull.getRefreshableView(), 1));
    }

    @Test
    public void aFilteredListPagesByItsOwnPageCount() {
        // Each added course uses machine cm1 and coach c1003 and is open, so it adds to the
        // unfiltered list but not to the one for the machine chosen below.
        for (int i = 0; i < 7; i++) { // eleven open courses: two pages unfiltered
            Support.add("courses", "{courseId: 'x" + i + "', courseName: '燃脂" + i + "', courseMachineId: 'cm1', memberCoachId: 'c1003',"
                    + " courseOpen: 1, status: 1, createTime: '2016-01-0" + (i + 1) + " 09:00:00', days: []}");
        }
        // Eleven rows means the unfiltered first page has come and more pages remain, as the count
        // of added courses sets up.
        View course = coursePage(Robolectric.setupActivity(MainActivity.class), 11);
        PullToRefreshListView pull = course.findViewById(R.id.listView);
        filter(course, 2);
        Support.waitFor(() -> pull.getRefreshableView().getCount() == 2);
        // Once filtered to two rows, pulling up must give the no-more toast. That holds only if
        // paging uses the filtered list's own page count and not the eleven-course total.
        pullPastTheEnd(pull);
    }
}
