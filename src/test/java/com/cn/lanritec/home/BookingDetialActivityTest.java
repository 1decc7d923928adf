/*
 * Drives the booking-detail screen for the day after today under Robolectric, against the backend
 * from Support.backend() and a signed-in account. setUp opens the screen with tomorrow's date as
 * the beginTime extra and waits until its list shows four rows before any test touches it. The
 * tests then read the day strip, the time chips, each row's state label, the backend's stored
 * booking and the intents the header links start. The list is reached through the
 * TaskCommonListView wrapper, and the state helper reads a row's accept label.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.view.TaskCommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BookingDetialActivityTest {
    /**
     * The screen under test and its inner list are rebuilt by setUp before each test, so no test
     * sees another's clicks.
     */
    private BookingDetialActivity detail;
    private ListView list;

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
        // beginTime is LocalDate.toString, the ISO yyyy-MM-dd form; the checkday assertions in the
        // last test expect the same string back.
        detail = Robolectric.buildActivity(BookingDetialActivity.class,
                new Intent().putExtra("beginTime", LocalDate.now().plusDays(1).toString())).setup().get();
        list = ((TaskCommonListView<?>) detail.findViewById(R.id.commonListView)).getListView();
        // The rows load asynchronously, so the tests begin only once the count reaches four. Row 0
        // is the header, which is why every row index below starts at 1.
        Support.waitFor(() -> list.getCount() == 4); // a header row and 3 bookings
    }

    /**
     * Label of the accept view in the row at the position, counting the header as 0; the tests use
     * it to read a booking's state.
     */
    private String state(int position) {
        return Support.text(Support.row(list, position), R.id.accept);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheDaysBookingsByTimeAndAcceptsOne() {
        View tomorrow = detail.findViewById(R.id.booking_detial_day2);
        LocalDate day = LocalDate.now().plusDays(1);
        // The day cell holds two lines and the date is the second; month 3 and day 5 format as
        // 03.05.
        assertEquals(String.format("%02d.%02d", day.getMonthValue(), day.getDayOfMonth()),
                text(tomorrow.findViewById(R.id.booking_info_day_text)).split("\n")[1]);
        // Only tomorrow, the day with bookings, shows the has-info mark; day1's mark is expected
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.booking_info_hasinfo_img).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.booking_detial_day1).findViewById(R.id.booking_info_hasinfo_img).getVisibility());

        ViewGroup times = detail.findViewById(R.id.flow_key);
        // Two time chips for the day. Picking one filters the list, and the counts include the
        // header: 2 means one booking at 15:00, 3 means two at the first time.
        assertEquals(2, times.getChildCount());
        assertEquals("15:00", text(times.getChildAt(1)));
        times.getChildAt(1).performClick();
        Support.waitFor(() -> list.getCount() == 2);
        assertEquals("小刚", text(Support.row(list, 1).findViewById(R.id.coach_name)));
        times.getChildAt(0).performClick();
        Support.waitFor(() -> list.getCount() == 3);
        assertEquals("接受", state(1));

        // Accepting asks for confirmation in a dialog. Only after btn_ok does the list return to
        // all four rows, with the accepted row reading 成功.
        Support.row(list, 1).findViewById(R.id.accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> list.getCount() == 4 && "成功".equals(state(1)));
        // Accepting one booking changes the other booking at the same time to 冻结. A booking at
        // another time still reads 接受.
        assertEquals("冻结", state(2)); // the other booking of the same time
        assertEquals("接受", state(3));
        // The stored record ap1002 ends with flag 2, so the check reads the backend rather than
        // the screen.
        assertEquals(2, Support.row("appointments", "uuid", "ap1002").get("flag").getAsInt());
    }

    @Test
    public void theFreeTimePopupMarksTheAcceptedSlots() {
        // Day1 has an accepted booking, so the free-time popup has a slot to mark.
        detail.findViewById(R.id.booking_detial_day1).performClick();
        Support.waitFor(() -> list.getCount() == 2 && "成功".equals(state(1)));
        detail.findViewById(R.id.check_free_time).performClick();
        Support.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = Support.popup();
        ViewGroup slots = popup.findViewById(R.id.flow_key);
        // The slots are half-hour starts: 09:00 to 11:30 give 6 and 14:00 to 17:30 give 8, total
        // 14. Index 4 is 09:00 plus four half-hours, 11:00.
        assertEquals(14, slots.getChildCount()); // 09:00-12:00 and 14:00-18:00
        assertEquals("11:00", text(slots.getChildAt(4).findViewById(R.id.time_text)));
        // Only the accepted booking's slot shows confirm_img; index 3, 10:30, is GONE.
        assertEquals(View.VISIBLE, slots.getChildAt(4).findViewById(R.id.confirm_img).getVisibility());
        assertEquals(View.GONE, slots.getChildAt(3).findViewById(R.id.confirm_img).getVisibility());
    }

    @Test
    public void leadsToTheHoursTheAcceptedBookingsAndTheDaysSlots() {
        // None of the three links opens a screen here; Support.next reads the intent the detail
        // started.
        detail.findViewById(R.id.setting_text).performClick();
        assertEquals(BookSettingActivity.class.getName(), Support.next(detail).getComponent().getClassName());
        detail.findViewById(R.id.book_success_text).performClick();
        Intent accepted = Support.next(detail);
        assertEquals(BookSuccessActivity.class.getName(), accepted.getComponent().getClassName());
        // The accepted-bookings screen gets the viewed day as checkday, in the same ISO form as
        // beginTime.
        assertEquals(LocalDate.now().plusDays(1).toString(), accepted.getStringExtra("checkday"));
        detail.findViewById(R.id.headRight).performClick();
        Intent slots = Support.next(detail);
        assertEquals(BookSetDayTimeActivity.class.getName(), slots.getComponent().getClassName());
        assertEquals(LocalDate.now().plusDays(1).toString(), slots.getStringExtra("checkday"));
        // weekDatas is a serializable list holding seven entries.
        assertEquals(7, ((java.util.List<?>) slots.getSerializableExtra("weekDatas")).size());
    }
}
