/*
 * Tests the coach's list of accepted bookings by day. The screen opens on a day with one accepted
 * booking and marks days that have any in green. Day buttons reload the list, and a day with none
 * shows the no-data layout instead of the list. setUp signs in with 13800000001 after
 * Support.backend().
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookSuccessActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }


    @Test
    public void showsEachDaysAcceptedBookings() {
        BookSuccessActivity success = Robolectric.setupActivity(BookSuccessActivity.class);
        ListView list = success.findViewById(R.id.success_listview);
        // The list fills after loading, so the test waits for its one row before reading it.
        Support.waitFor(() -> list.getCount() == 1);
        View row = Support.row(list, 0);
        assertEquals("11:00-12:00", Support.text(row, R.id.time));
        assertEquals("小红", Support.text(row, R.id.coach_name));
        assertEquals("成功", Support.text(row, R.id.accept));
        TextView third = success.findViewById(R.id.booking_success_day3).findViewById(R.id.booking_info_day_text);
        assertEquals(success.getResources().getColor(R.color.green), third.getCurrentTextColor()); // has accepted ones

        success.findViewById(R.id.booking_success_day3).performClick();
        // Choosing the third day reloads the list, and its first row becomes 15:00-16:00.
        Support.waitFor(() -> "15:00-16:00".equals(Support.text(Support.row(list, 0), R.id.time)));
        success.findViewById(R.id.booking_success_day2).performClick();
        // The second day has no accepted bookings, so the no-data layout replaces the list layout.
        Support.waitFor(() -> success.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, success.findViewById(R.id.has_data_layout).getVisibility());
    }
}
