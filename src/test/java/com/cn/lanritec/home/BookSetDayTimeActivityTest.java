/*
 * Tests the coach's per-day slot screen, reached from the booking detail screen of a given day.
 * Each slot chip toggles between open and closed, the switch image closes or opens the whole day,
 * and the header's right button saves to schedulDetails rows keyed c1001-date-time. A chip counts
 * as open when its text colour is font_dark_grey, and the switch is read from the drawable
 * resource it was created from. Each test signs in with 13800000001 after Support.backend().
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BookSetDayTimeActivityTest {
    /**
     * The morning has 6 half-hour slots and the afternoon 8, which gives 14.
     */
    private static final int SLOTS = 14; // 09:00-12:00 and 14:00-18:00

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }

    private static String day(int offset) {
        // Offset 0 is today; the yyyy-MM-dd text feeds both the detail screen's beginTime extra
        // and the slot uuids.
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Opens the day's slots from the booking detail of that day, as the app does. */
    private static BookSetDayTimeActivity open(int offset) {
        BookingDetialActivity detail = Robolectric.buildActivity(BookingDetialActivity.class,
                new Intent().putExtra("beginTime", day(offset))).setup().get();
        TextView first = detail.findViewById(R.id.booking_detial_day1).findViewById(R.id.booking_info_day_text);
        // The first day label gets its text only after the detail has loaded, so the header button
        // is clicked after that.
        Support.waitFor(() -> first.getText().length() > 0);
        detail.findViewById(R.id.headRight).performClick();
        // The slot screen is built from the intent the detail screen started, then waits until all
        // 14 chips exist.
        BookSetDayTimeActivity slots = Robolectric.buildActivity(BookSetDayTimeActivity.class, Support.next(detail)).setup().get();
        Support.waitFor(() -> times(slots).getChildCount() == SLOTS);
        return slots;
    }

    private static ViewGroup times(BookSetDayTimeActivity slots) {
        return slots.findViewById(R.id.flow_key);
    }

    private static boolean open(BookSetDayTimeActivity slots, int i) {
        return ((TextView) times(slots).getChildAt(i)).getCurrentTextColor() == slots.getResources().getColor(R.color.font_dark_grey);
    }

    private static int available(int offset, String time) {
        // Example key: c1001-<yyyy-MM-dd one day ahead>-09:00 for the first morning slot.
        return Support.row("schedulDetails", "uuid", "c1001-" + day(offset) + "-" + time).get("available").getAsInt();
    }

    private static int wholeDaySwitch(BookSetDayTimeActivity slots) {
        return shadowOf(((ImageView) slots.findViewById(R.id.booking_setday_switch_img)).getDrawable()).getCreatedFromResId();
    }

    private static void save(BookSetDayTimeActivity slots) {
        slots.findViewById(R.id.headRight).performClick();
        Support.waitFor(slots::isFinishing);
    }

    @Test
    public void togglesSlotsAndTheWholeDayAndShowsWhatWasSaved() {
        BookSetDayTimeActivity slots = open(1);
        assertEquals("09:00", ((TextView) times(slots).getChildAt(0)).getText().toString());
        assertEquals(R.drawable.book_setting_close, wholeDaySwitch(slots));
        times(slots).getChildAt(0).performClick();
        // The chip at index 0 is now closed, and saving stores available 1 for it while the
        // untouched 09:30 keeps 0, so 1 marks a closed slot.
        assertEquals(false, open(slots, 0));
        save(slots);
        assertEquals(1, available(1, "09:00"));
        assertEquals(0, available(1, "09:30"));

        slots = open(1);
        assertEquals(false, open(slots, 0));
        assertEquals(true, open(slots, 1));
        // The switch closes every slot; after saving, each stored schedulDetails row has available
        // 1.
        slots.findViewById(R.id.booking_setday_switch_img).performClick();
        assertEquals(false, open(slots, 1));
        save(slots);
        for (JsonElement slot : JsonParser.parseString(Support.stored("schedulDetails")).getAsJsonArray()) {
            assertEquals(1, slot.getAsJsonObject().get("available").getAsInt());
        }

        slots = open(1);
        assertEquals(false, open(slots, SLOTS - 1));
        // Once the whole day is closed, the reopened screen shows the switch as book_setting_open.
        assertEquals(R.drawable.book_setting_open, wholeDaySwitch(slots));
    }

    @Test
    public void anotherDayStartsFromItsOwnSlots() {
        BookSetDayTimeActivity closed = open(1);
        closed.findViewById(R.id.booking_setday_switch_img).performClick();
        save(closed);

        BookSetDayTimeActivity slots = open(2);
        assertEquals(R.drawable.book_setting_close, wholeDaySwitch(slots));
        times(slots).getChildAt(0).performClick();
        slots.findViewById(R.id.booking_setday_day2).performClick(); // back to the closed day
        // Returning to the saved day shows its stored closed slots again, not the tap just made on
        // the other day.
        Support.waitFor(() -> !open(slots, 0) && !open(slots, 1));
        assertEquals(R.drawable.book_setting_open, wholeDaySwitch(slots));
        slots.findViewById(R.id.booking_setday_day4).performClick();
        Support.waitFor(() -> open(slots, 0));
        // Only switching days, with no taps on the shown day, still saves it with its open slots
        // at available 0.
        save(slots); // nothing tapped on this day
        assertEquals(0, available(3, "09:00"));
    }

    @Test
    public void aDayWithoutSlotsShowsNone() {
        save(open(1)); // the day keeps its own slots
        BookSettingActivity hours = Robolectric.setupActivity(BookSettingActivity.class);
        Support.waitFor(() -> !Support.text(hours, R.id.morning_begintime).isEmpty());
        // Clicking both images turns the morning and afternoon periods off in the working hours,
        // and saving stores that.
        hours.findViewById(R.id.morning_operation_img).performClick();
        hours.findViewById(R.id.afternoon_operation_img).performClick();
        hours.findViewById(R.id.save_book_setting).performClick();
        Support.waitFor(hours::isFinishing);

        BookSetDayTimeActivity slots = open(1);
        slots.findViewById(R.id.booking_setday_day4).performClick();
        // With both periods off, the other day gets no chips at all.
        Support.waitFor(() -> times(slots).getChildCount() == 0);
    }
}
