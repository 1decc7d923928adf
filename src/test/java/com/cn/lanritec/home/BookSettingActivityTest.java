/*
 * Tests the coach's working-hours screen, which has morning, afternoon and night periods, each
 * with begin and end fields and an on/off image. pick() opens a field's two wheels, sets an hour
 * and a half-hour index, and confirms. The screen checks each time against its period's range and
 * its begin time, and either takes the time or shows a toast and keeps the old one. Saving writes
 * c1001's schedules row and finishes. setUp signs in and opens a fresh screen into the setting
 * field that pick() works on.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.zalrefen.wheel.WheelView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookSettingActivityTest {
    private BookSettingActivity setting;

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
        setting = open();
    }

    private static BookSettingActivity open() {
        BookSettingActivity setting = Robolectric.setupActivity(BookSettingActivity.class);
        // The morning begin text is empty until the schedule has loaded.
        Support.waitFor(() -> !Support.text(setting, R.id.morning_begintime).isEmpty());
        return setting;
    }


    private static int image(BookSettingActivity setting, int id) {
        // getCreatedFromResId gives the drawable resource id, which is compared with the open and
        // close images.
        return shadowOf(((ImageView) setting.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the time wheels of a field, turns them to hour:(half * 30) and confirms. */
    private void pick(int field, int hour, int half) {
        setting.findViewById(field).performClick();
        View wheels = Support.popup();
        ((WheelView) wheels.findViewById(R.id.weight_bef)).setCurrentItem(hour);
        ((WheelView) wheels.findViewById(R.id.weight_aft)).setCurrentItem(half);
        wheels.findViewById(R.id.tv_pop_ok).performClick();
    }

    @Test
    public void loadsAndSavesTheThreePeriods() {
        assertEquals("09:00-12:00", Support.text(setting, R.id.morning_begintime) + "-" + Support.text(setting, R.id.morning_endtime));
        assertEquals("14:00-18:00", Support.text(setting, R.id.afternoon_begintime) + "-" + Support.text(setting, R.id.afternoon_endtime));
        assertEquals("19:00-21:00", Support.text(setting, R.id.night_begintime) + "-" + Support.text(setting, R.id.night_endtime));
        assertEquals(R.drawable.book_setting_open, image(setting, R.id.morning_operation_img));
        assertEquals(R.drawable.book_setting_close, image(setting, R.id.night_operation_img));

        pick(R.id.morning_begintime, 8, 1);
        assertEquals("08:30", Support.text(setting, R.id.morning_begintime));
        // Toggling night's image stores eveningFlag 0 on save, and the reloaded screen shows
        // book_setting_open for night.
        setting.findViewById(R.id.night_operation_img).performClick();
        setting.findViewById(R.id.save_book_setting).performClick();
        Support.waitFor(setting::isFinishing);
        JsonObject saved = Support.row("schedules", "coachid", "c1001");
        assertEquals("08:30", saved.get("morningBeginTime").getAsString());
        assertEquals(0, saved.get("eveningFlag").getAsInt());

        BookSettingActivity again = open();
        assertEquals("08:30", Support.text(again, R.id.morning_begintime));
        assertEquals(R.drawable.book_setting_open, image(again, R.id.night_operation_img));
    }

    @Test
    public void keepsEachPeriodInItsRangeAndAHalfHourOnTheWheel() {
        // 13:00 is outside the morning range of 06:00-12:00, so it is refused and 09:00 stays.
        pick(R.id.morning_begintime, 13, 0);
        assertEquals("上午时间范围06：00-12：00", Support.toast());
        assertEquals("09:00", Support.text(setting, R.id.morning_begintime));
        // 08:30 is before the 09:00 begin time, so the end time stays at 12:00.
        pick(R.id.morning_endtime, 8, 1);
        assertEquals("结束时间须晚于开始时间", Support.toast());
        assertEquals("12:00", Support.text(setting, R.id.morning_endtime));
        // 18:30 is past the afternoon's 18:00 limit, so it is refused.
        pick(R.id.afternoon_endtime, 18, 1); // past the period's end hour
        assertEquals("下午时间范围12：00-18：00", Support.toast());
        assertEquals("18:00", Support.text(setting, R.id.afternoon_endtime));

        // 11:30 is inside the range and after 09:00, so it is taken.
        pick(R.id.morning_endtime, 11, 1);
        assertEquals("11:30", Support.text(setting, R.id.morning_endtime));
        // the wheels open on the field's time: confirming them unturned keeps it
        setting.findViewById(R.id.morning_endtime).performClick();
        Support.clickInPopup(R.id.tv_pop_ok);
        assertEquals("11:30", Support.text(setting, R.id.morning_endtime));
    }
}
