/*
 * Tests the coach's class invitation screen. Time chips in flow_key pick a run of half-hour slots,
 * a comment and a date can be set, and the header's right button goes on. Opened without extras,
 * that button leads to picking a followed member, whose confirm dialog sends the invitation and a
 * chat message. Opened with a memberId extra, it saves the invitation directly and returns its
 * uuid as the result. Each test signs in with 13800000001 after Support.backend(), and open()
 * waits for the chips to appear.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.view.CommonListView;
import com.cn.zalrefen.wheel.WheelView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class BookInvitationActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }

    private static BookInvitationActivity open(Intent intent) {
        BookInvitationActivity invite = Robolectric.buildActivity(BookInvitationActivity.class, intent).setup().get();
        Support.waitFor(() -> chips(invite).getChildCount() > 0);
        return invite;
    }

    private static ViewGroup chips(BookInvitationActivity invite) {
        return invite.findViewById(R.id.flow_key);
    }

    private static void tap(BookInvitationActivity invite, int... chips) {
        // Chips are clicked in the order given, so tap(invite, 0, 1) adds 09:00 and then 09:30.
        for (int i : chips) chips(invite).getChildAt(i).performClick();
    }

    private static String chosen(BookInvitationActivity invite) {
        return Support.text(invite, R.id.choice_time_text);
    }

    @Test
    public void invitesAFollowedMemberChosenOnTheNextScreen() {
        BookInvitationActivity invite = open(new Intent());
        assertEquals("09:00", ((TextView) chips(invite).getChildAt(0)).getText().toString());
        tap(invite, 0, 1);
        // Two half-hour chips from 09:00 give a one-hour span ending at 10:00.
        assertEquals("09:00-10:00", chosen(invite));
        invite.findViewById(R.id.comments_text).performClick();
        ((EditText) invite.findViewById(R.id.et_comments)).setText("一起练腿");
        invite.findViewById(R.id.tv_commit).performClick();
        invite.findViewById(R.id.headRight).performClick();
        Intent next = Support.next(invite);
        assertEquals(InvitationFansActivity.class.getName(), next.getComponent().getClassName());

        InvitationFansActivity fans = Robolectric.buildActivity(InvitationFansActivity.class, next).setup().get();
        ListView rows = ((CommonListView<?>) fans.findViewById(R.id.listView)).getListView();
        Support.waitFor(() -> rows.getAdapter().getCount() == 3); // a header row and the 2 people the coach follows
        // Row 2 is the second followed person, after the header row; a confirm dialog shows their
        // name.
        Support.tap(rows, 2);
        assertEquals("小明", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(fans::isFinishing);

        JsonObject sent = Support.row("invitations", "comment", "一起练腿");
        assertEquals("m2001", sent.get("memberid").getAsString());
        assertEquals(LocalDate.now() + " 09:00", sent.get("beginTime").getAsString());
        assertEquals(LocalDate.now() + " 10:00", sent.get("endTime").getAsString());
        // The coach also sends m2001 a chat message with dialogType "6" whose content is the new
        // invitation's uuid.
        List<Message> chat = Conversation.createSingleConversation("m2001").getAllMessage();
        assertEquals("6", chat.get(0).getContent().getStringExtra("dialogType"));
        assertEquals(sent.get("uuid").getAsString(), chat.get(0).getContent().getStringExtra("content"));
    }

    @Test
    public void fromChatReturnsTheInvitationsUuid() {
        BookInvitationActivity invite = open(new Intent().putExtra("memberId", "m2001"));
        invite.findViewById(R.id.headRight).performClick();
        // With no time chosen the button only shows a toast and the screen stays open.
        Support.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择上课时间", Support.toast());
        // Chip 4 starts at 14:00, as the stored beginTime confirms.
        tap(invite, 4);
        invite.findViewById(R.id.headRight).performClick();
        Support.waitFor(invite::isFinishing);
        // Result code 2 and the "content" extra carry the invitation's uuid back to the chat.
        assertEquals(2, shadowOf(invite).getResultCode());
        JsonObject sent = Support.row("invitations", "uuid", shadowOf(invite).getResultIntent().getStringExtra("content"));
        assertEquals("m2001", sent.get("memberid").getAsString());
        assertEquals(LocalDate.now() + " 14:00", sent.get("beginTime").getAsString());
    }

    @Test
    public void keepsTheChosenTimesTogetherAndAtMostTwoHoursOnAnyDay() {
        BookInvitationActivity invite = open(new Intent());
        tap(invite, 4, 5, 6, 7); // 14:00 to 16:00
        // Chips 4 to 7 already span two hours, so chip 8 would exceed the limit and is refused.
        tap(invite, 8);
        assertEquals("时长最多2小时", Support.toast());
        // Chip 10 would leave a gap after chip 7, so it is refused and the chosen span stays
        // 14:00-16:00.
        tap(invite, 10);
        assertEquals("时间必须连续", Support.toast());
        assertEquals("14:00-16:00", chosen(invite));
        // Tapping chip 5 inside the run cuts the run back to chip 4 alone, 14:00-14:30.
        tap(invite, 5);
        assertEquals("14:00-14:30", chosen(invite));

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The test is skipped when today is the last day of the year, because the picker cannot
        // move to the next year.
        assumeTrue(tomorrow.getYear() == LocalDate.now().getYear()); // the picker keeps this year
        invite.findViewById(R.id.choice_date_text).performClick();
        View picker = Support.popup();
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(tomorrow.getMonthValue() - 1);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(tomorrow.getDayOfMonth() - 1);
        // The month and day wheels count from 0, so they are set to the month value minus 1 and
        // the day of month minus 1.
        picker.findViewById(R.id.tv_pop_ok).performClick();
        Support.waitFor(() -> chips(invite).getChildCount() == 10); // 10:00, 15:00 and 15:30 are booked
        // The chip list is rebuilt for the new day, which also drops the earlier selection, so
        // chip 6 alone gives 16:00-16:30.
        assertEquals("16:00", ((TextView) chips(invite).getChildAt(6)).getText().toString());
        tap(invite, 6);
        assertEquals("16:00-16:30", chosen(invite));
        // getMonthValue and getDayOfMonth are ints, so the label's month and day are matched
        // without leading zeros.
        assertTrue(Support.text(invite, R.id.choice_date_text)
                .endsWith("-" + tomorrow.getMonthValue() + "-" + tomorrow.getDayOfMonth()));
    }
}
