/*
 * Tests the screen that shows one coach's class invitation, looked up by the uuid extra.
 * invitation() waits until the header shows the loaded invitation. The accept and refuse buttons
 * write the answer back, and flag() reads the stored invitation row to check it. Each test calls
 * Support.backend() first.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class AppointMsgDescActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /** The invitation card's screen, once the invitation has come. */
    private static AppointMsgDescActivity invitation(String uuid) {
        AppointMsgDescActivity desc = Robolectric.buildActivity(AppointMsgDescActivity.class,
                new Intent().putExtra("uuid", uuid)).setup().get();
        // The header ends with 的上课邀请 only after the invitation has loaded, so every later read
        // waits on it.
        Support.waitFor(() -> Support.text(desc, R.id.headMiddle).endsWith("的上课邀请"));
        return desc;
    }

    private static int flag(String uuid) {
        return Support.row("invitations", "uuid", uuid).get("flag").getAsInt();
    }

    @Test
    public void acceptingAnInvitationBooksTheClassAndMarksItAccepted() {
        AppointMsgDescActivity desc = invitation("iv1001");
        View screen = desc.getWindow().getDecorView();
        LocalDate day = LocalDate.now().plusDays(2);
        assertEquals("李教练的上课邀请", Support.text(screen, R.id.headMiddle));
        // The date is shown in yyyy年MM月dd日 form, two days from today.
        assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), Support.text(screen, R.id.tv_date_val));
        assertEquals("09:00-10:00", Support.text(screen, R.id.tv_time_val));
        assertEquals("明早一起练腿", Support.text(screen, R.id.tv_desc));
        assertEquals(View.VISIBLE, desc.findViewById(R.id.tv_refuse).getVisibility());

        desc.findViewById(R.id.tv_accept).performClick();
        Support.waitFor(desc::isFinishing);
        // Accepting stores flag 2 on the invitation and adds an appointment for m2001 at the
        // invited time, also with flag 2.
        assertEquals(2, flag("iv1001"));
        JsonObject booked = Support.row("appointments", "beginTime", day + " 09:00");
        assertEquals("m2001", booked.get("memberid").getAsString());
        assertEquals(2, booked.get("flag").getAsInt());
    }

    @Test
    public void refusingLeavesNoClassAndAHandledInvitationCannotBeAnsweredAgain() {
        AppointMsgDescActivity desc = invitation("iv1001");
        desc.findViewById(R.id.tv_refuse).performClick();
        Support.waitFor(desc::isFinishing);
        // Refusing stores flag 0 and adds no appointment at that time.
        assertEquals(0, flag("iv1001"));
        assertNull(Support.row("appointments", "beginTime", LocalDate.now().plusDays(2) + " 09:00"));

        // Once an invitation has been answered, opening it again hides both buttons, so it cannot
        // be answered twice.
        AppointMsgDescActivity again = invitation("iv1001");
        assertEquals(View.GONE, again.findViewById(R.id.tv_accept).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_refuse).getVisibility());
    }
}
