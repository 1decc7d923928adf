/*
 * Checks the pending-bookings tab of the main screen for a signed-in account. Its list, reached
 * through the fragment in fragment_tab, shows a header and four bookings with the nearest first.
 * Tapping a row or the my-booking link starts the booking-detail screen, and the test checks the
 * beginTime extra each passes.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.view.TaskCommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CoachBookingFragmentTest {

    @Before
    public void setUp() {
        Support.backend();
    }


    @Test
    public void listsThePendingBookingsAndOpensTheirDay() {
        MainActivity main = Support.main("13800000001");
        Support.tab(main, R.id.tab2);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab).getView();
        ListView list = ((TaskCommonListView<?>) page.findViewById(R.id.commonListView)).getListView();
        // The adapter is set only after loading, so the wait checks it for null first. The count
        // of 5 includes the header row.
        Support.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // a header row and 4

        View first = Support.row(list, 1);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals(String.format("%02d.%02d", tomorrow.getMonthValue(), tomorrow.getDayOfMonth()), Support.text(first, R.id.date_text));
        assertEquals("10:00-11:00", Support.text(first, R.id.time));
        assertEquals("小明", Support.text(first, R.id.coach_name));
        assertEquals("小红", Support.text(Support.row(list, 2), R.id.coach_name));

        // Row 4, the last booking, lies three days ahead, and the detail receives that day as
        // beginTime.
        Support.tap(list, 4);
        Intent day = Support.next(main);
        assertEquals(BookingDetialActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(LocalDate.now().plusDays(3).toString(), day.getStringExtra("beginTime"));
        page.findViewById(R.id.my_booking_layout).performClick();
        // Unlike a tapped row, the my-booking link starts the detail with no beginTime extra.
        assertNull(Support.next(main).getStringExtra("beginTime"));
    }
}
