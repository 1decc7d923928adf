/*
 * Drives the member's booking flow under Robolectric. The coach list opens the booking screen for
 * its first coach, a day button loads that day's slot grid, taps pick slots, and the book button
 * submits them. The helpers chain in that order: coachList waits for the list to fill, booking
 * clicks the first row's book button and builds the started activity from the captured intent, and
 * day waits for the grid. Results are checked on screen, in the screen's own popup toast and in
 * stored appointments rows read through Support. tearDown waits for the last popup to close so it
 * cannot leak into the next test.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.chat.ChatActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AppointMainActivityTest {
    /**
     * The seven day buttons in order, so index 0 is today and 6 is six days ahead; day() indexes
     * this array directly, so any index outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] DAYS = {R.id.rl_time_region1, R.id.rl_time_region2, R.id.rl_time_region3, R.id.rl_time_region4,
            R.id.rl_time_region5, R.id.rl_time_region6, R.id.rl_time_region7};

    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    @After
    public void tearDown() {
        // the toast hides itself from a timer thread: let it go before the next test
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is null when nothing showed a popup in this test, and then there is nothing to
        // wait for.
        if (pop != null) Support.waitFor(() -> !pop.isShowing());
    }

    /** The coach list (signed in already), once 李教练 shows in it. */
    private static AppointCoachListActivity2 coachList() {
        AppointCoachListActivity2 list = Robolectric.setupActivity(AppointCoachListActivity2.class);
        ListView mutual = list.findViewById(R.id.listview);
        // Waiting for a non-empty adapter lets booking() read row 0 without finding an empty list.
        Support.waitFor(() -> mutual.getAdapter().getCount() > 0);
        return list;
    }

    /** The booking screen as the coach list opens it for 李教练. */
    private static AppointMainActivity booking(AppointCoachListActivity2 list) {
        Support.row(list.findViewById(R.id.listview), 0).findViewById(R.id.tv_appoint).performClick();
        // Robolectric records the started activity but does not launch it, so the test builds the
        // booking screen from that intent; the list gets its result later through receiveResult.
        return Robolectric.buildActivity(AppointMainActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Shows the day (0 today .. 6), once its slots have come. */
    private static GridView day(AppointMainActivity book, int day) {
        book.findViewById(DAYS[day]).performClick();
        GridView grid = book.findViewById(R.id.gridview);
        // The grid's adapter can be empty until the chosen day's slots arrive, so callers get the
        // grid only after it has rows.
        Support.waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // A null view with the position used as id is enough to fire the grid's item click
        // listener, as a tap would.
        grid.performItemClick(null, position, position);
    }

    /** The text the screen's own toast (PopwinToast) shows last, or null before it shows. */
    private static String popToast() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the most recent popup window is read, so a popup shown after the toast would be
        // read in its place.
        return pop == null ? null : Support.text(pop.getContentView(), R.id.toast_content);
    }

    @Test
    public void bookingTwoSlotsListsUnderMyAppointmentsAndForTheCoach() {
        MainActivity main = AsMember.main();
        View train = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        ListView mine = ((PullToRefreshListView) train.findViewById(R.id.listview)).getRefreshableView();
        // The member's own list starts with 4 rows; waiting for them first means the later count
        // of 5 shows exactly one added entry.
        Support.waitFor(() -> mine.getAdapter().getCount() == 4);

        AppointCoachListActivity2 list = coachList();
        AppointMainActivity book = booking(list);
        assertEquals("李教练", Support.text(book, R.id.tv_username));
        // The message button opens the chat for the coach's id c1001 with userType "1".
        book.findViewById(R.id.tv_send_msg).performClick();
        Intent chat = Support.next(book);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1001", chat.getStringExtra("JPushName"));
        assertEquals("1", chat.getStringExtra("userType"));
        // Day 5 is five days ahead, the same date that is built later to find the stored row.
        GridView grid = day(book, 5);
        assertEquals("09:00", Support.text(Support.row(grid, 0), R.id.tv_time));
        // Slots are half an hour long: rows 0 and 1 start at 09:00 and 09:30, so the span runs to
        // 10:00.
        tap(grid, 0);
        tap(grid, 1);
        assertEquals("预约时段[09:00-10:00]", Support.text(book, R.id.tv_appoint_time));
        book.findViewById(R.id.tv_appoint).performClick();
        Support.waitFor(() -> "预约申请已提交，等待教练确认".equals(popToast()));
        // Moving the main looper clock on by one second runs the delayed work posted after the
        // toast, after which the screen is finishing with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(book.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // Handing the result back to the coach list makes it finish as well.
        shadowOf(list).receiveResult(book.getIntent(), Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());

        // LocalDate.toString gives yyyy-MM-dd, the same prefix the stored beginTime uses.
        String day = LocalDate.now().plusDays(5).toString();
        JsonObject stored = Support.row("appointments", "beginTime", day + " 09:00");
        assertEquals("c1001", stored.get("coachid").getAsString());
        assertEquals("m2001", stored.get("memberid").getAsString());
        assertEquals(day + " 10:00", stored.get("endTime").getAsString());
        assertEquals(1, stored.get("flag").getAsInt());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The member's list refreshes after the booking and shows one row more than the 4 it
        // started with.
        Support.waitFor(() -> mine.getAdapter().getCount() == 5);
        View row = Support.row(mine, 1);
        // A yyyy-MM-dd value loses its year and its dash becomes a dot, so the row shows MM.dd.
        assertEquals(day.substring(5).replace('-', '.'), Support.text(row, R.id.item_tv_date));
        assertEquals("09:00-10:00", Support.text(row, R.id.item_tv_time_region_val));
        assertEquals("等待确认", Support.text(row, R.id.tv_state));
    }

    @Test
    public void onlyFreeSlotsInOneRunOfAtMostFourCanBePicked() {
        AsMember.signIn();
        AppointMainActivity book = booking(coachList());
        View screen = book.getWindow().getDecorView();
        GridView grid = day(book, 2);
        // Position 8 on this day cannot be picked, so the tap raises the floating tip rather than
        // selecting it.
        tap(grid, 8);
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_float_tips).getVisibility());

        for (int i = 0; i < 4; i++) tap(grid, i);
        // Four slots, 09:00 to 11:00, are already picked, so a fifth is refused and the selection
        // stays as it was.
        tap(grid, 4);
        assertEquals("最多同时预约4个时段", popToast());
        assertEquals("预约时段[09:00-11:00]", Support.text(screen, R.id.tv_appoint_time));
        // Tapping slot 1 inside the picked run cuts the run back to slot 0 alone, 09:00-09:30.
        tap(grid, 1);
        assertEquals("预约时段[09:00-09:30]", Support.text(screen, R.id.tv_appoint_time));
        // With only slot 0 left, slot 2 would leave a gap at slot 1, so it is refused.
        tap(grid, 2);
        assertEquals("选择的时间段必须连续", popToast());

        tap(grid, 0);
        assertEquals(View.VISIBLE, book.findViewById(R.id.tv_float_tips).getVisibility());
        // Position 5 is 09:00 plus five half hours, 11:30; its grid neighbour 6 is still refused
        // as not continuous, so continuity is judged by time, not by grid position.
        tap(grid, 5);
        tap(grid, 6);
        assertEquals("选择的时间段必须连续", popToast());
        assertEquals("预约时段[11:30-12:00]", Support.text(screen, R.id.tv_appoint_time));
    }

    @Test
    public void aTimeIHaveBookedAlreadyIsRefusedAndTheScreenStays() {
        AsMember.signIn();
        AppointMainActivity book = booking(coachList());
        GridView grid = day(book, 1);
        // Row 2 on day 1 is 10:00, a time this member already holds in the backend data.
        assertEquals("10:00", Support.text(Support.row(grid, 2), R.id.tv_time));
        tap(grid, 2);
        book.findViewById(R.id.tv_appoint).performClick();
        Support.waitFor(() -> "您在该时段已有预约".equals(popToast()));
        // Idling after the refusal shows that no delayed finish follows, unlike a successful
        // booking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(book.isFinishing());
    }
}
