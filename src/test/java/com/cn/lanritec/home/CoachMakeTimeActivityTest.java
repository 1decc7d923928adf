/*
 * Opens the screen for setting bookable times with no extras and checks its seven-day strip, its
 * grid of time cells, and that the left header button finishes it.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoachMakeTimeActivityTest {

    @Test
    public void showsTheWeekAndTheHalfHoursFromSixAndGoesBack() {
        CoachMakeTimeActivity make = Robolectric.setupActivity(CoachMakeTimeActivity.class);
        assertEquals("设置可预约", Support.text(make, R.id.headMiddle));
        assertEquals(7, ((LinearLayout) make.findViewById(R.id.ll_make_weeks)).getChildCount());
        GridView grid = make.findViewById(R.id.grid_make_time);
        // Half-hour cells start at 06:00, so index 36 is 06:00 plus 18 hours, which wraps to
        // 00:00. The grid has 40 cells, and index 39 is blank.
        assertEquals(40, grid.getAdapter().getCount());
        assertEquals("06:00", time(grid, 0));
        assertEquals("00:00", time(grid, 36));
        assertEquals("", time(grid, 39));
        make.findViewById(R.id.left1).performClick();
        assertTrue(make.isFinishing());
    }

    /**
     * The grid's cells are read as plain TextViews, so a cell's text is its time.
     */
    private static String time(GridView grid, int position) {
        return ((TextView) Support.row(grid, position)).getText().toString();
    }
}
