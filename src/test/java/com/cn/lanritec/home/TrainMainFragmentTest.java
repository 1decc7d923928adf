/*
 * Works the training tab of MainActivity as a member. The first page lists courses in progress,
 * the second tab lists the member's appointments, and the right2 menu opens either the coach list
 * for a booking or the course catalogue. A second test drops courses through the long-press dialog
 * until the no-data placeholder appears. A third pages through a long list of old bookings with
 * pull-up loads until a toast reports there is no more. Each test gets its member from the
 * memberBuild rule and the AsMember helpers.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrainMainFragmentTest {

    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    @Test
    public void theTabShowsMyCoursesThenMyAppointmentsAndItsMenuOpensTheCatalogueOrTheCoaches() {
        MainActivity main = AsMember.main();
        // The fragment placed in main_content is taken as the training tab, and its view is
        // searched for the list ids below.
        View train = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        ListView courses = train.findViewById(R.id.train_listView);
        Support.waitFor(() -> courses.getAdapter() != null);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("晨间燃脂", Support.text(Support.row(courses, 0), R.id.title));

        train.findViewById(R.id.tv_tab2).performClick();
        // Clicking the second tab must move the pager to page index 1.
        assertEquals(1, ((ViewPager) train.findViewById(R.id.viewpager)).getCurrentItem());
        // PullToRefreshListView wraps a ListView, and rows are counted on the refreshable view
        // inside it.
        ListView mine = ((PullToRefreshListView) train.findViewById(R.id.listview)).getRefreshableView();
        // The appointment count arrives asynchronously, so the test waits until it reaches 4.
        Support.waitFor(() -> mine.getAdapter().getCount() == 4);
        assertEquals("李教练", Support.text(Support.row(mine, 1), R.id.tv_username));
        assertEquals("等待确认", Support.text(Support.row(mine, 1), R.id.tv_state));
        assertEquals("过期", Support.text(Support.row(mine, 3), R.id.tv_state));

        train.findViewById(R.id.right2).performClick();
        // Each choice is made from a freshly opened right2 menu, so the second click re-opens it
        // before the course item is picked.
        Support.clickInPopup(R.id.tv_add_appoint);
        assertEquals(AppointCoachListActivity2.class.getName(), Support.next(main).getComponent().getClassName());
        train.findViewById(R.id.right2).performClick();
        Support.clickInPopup(R.id.tv_add_course);
        assertEquals(CourseActivity.class.getName(), Support.next(main).getComponent().getClassName());
    }

    @Test
    public void aCourseInProgressIsDroppedAfterTheQuestionUntilThePlaceholderShows() {
        View train = AsMember.main().getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        ListView courses = train.findViewById(R.id.train_listView);
        Support.waitFor(() -> courses.getAdapter() != null);
        // Two courses start in progress. Each pass long-presses row 0 and confirms the dialog, so
        // the expected count goes from 1 down to 0.
        for (int left = 1; left >= 0; left--) {
            courses.getOnItemLongClickListener().onItemLongClick(courses, null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // Copied into a local because the lambda needs a variable that does not change, and
            // left changes on each pass.
            int rows = left;
            Support.waitFor(() -> courses.getAdapter().getCount() == rows);
        }
        // After both drops no courseCompletes row is left for member m2001.
        assertNull(Support.row("courseCompletes", "memberId", "m2001"));
        assertEquals(View.VISIBLE, train.findViewById(R.id.rl_train_nodata).getVisibility());
    }

    @Test
    public void pullingUpMyAppointmentsLoadsTheNextPageThenSaysThereIsNoMore() {
        Intent start = AsMember.signIn();
        // Seeds 1001 old bookings. The first page shows 1 + 1000 items, and one pull-up adds 4
        // more for 1005.
        AsMember.oldBookings(1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        View train = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        train.findViewById(R.id.tv_tab2).performClick();
        PullToRefreshListView pull = train.findViewById(R.id.listview);
        ListView mine = pull.getRefreshableView();
        Support.waitFor(() -> mine.getAdapter().getCount() == 1 + 1000);

        Support.pullUp(pull);
        Support.waitFor(() -> mine.getAdapter().getCount() == 1 + 1004);
        // Row 1004, the last one loaded, shows the expired state text.
        assertEquals("失效", Support.text(Support.row(mine, 1004), R.id.tv_state));
        // The second pull-up waits until the first refresh has ended, so it is handled as a new
        // request.
        Support.waitFor(() -> !pull.isRefreshing());
        Support.pullUp(pull);
        // With nothing left to load, the second pull-up answers with the no-more toast instead of
        // adding rows.
        assertEquals("没有更多了", Support.toast());
    }
}
