/*
 * Checks AppointCoachListActivity2 for a signed-in member: the mutual list of coaches to book, and
 * the recommended list to follow or message. coaches() signs in through AsMember, builds the
 * screen and waits until both adapters have rows. Each test then clicks controls inside rows and
 * reads the started intent or the backend. Follow state is read from the resource the follow
 * control's background was created from, polled until it changes.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.dongtai.DongTaiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppointCoachListActivity2Test {

    /**
     * Each test runs inside the rule from Support.memberBuild().
     */
    @Rule
    public final TestRule memberBuild = Support.memberBuild();

    /** The coach list, once both lists have come. */
    private static AppointCoachListActivity2 coaches() {
        // Sign-in happens before setup, so the member is in place when the screen starts.
        AsMember.signIn();
        AppointCoachListActivity2 list = Robolectric.setupActivity(AppointCoachListActivity2.class);
        ListView rec = list.findViewById(R.id.listview_rec);
        // Counts are read from the adapters and both must be above zero, so neither list is still
        // empty when a test starts.
        Support.waitFor(() -> rec.getAdapter().getCount() > 0 && ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        return list;
    }

    /** The follow icon a recommended row shows. */
    private static int icon(ListView rec, int position) {
        // Gives the resource id the follow control's background came from: focused_small_icon when
        // followed and focus_small_icon when not, as the waits below expect.
        return shadowOf(Support.row(rec, position).findViewById(R.id.tv_attention).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsTheMutualCoachesToBookAndTheRecommendedOnesToFollowOrMessage() {
        AppointCoachListActivity2 list = coaches();
        ListView mutual = list.findViewById(R.id.listview);
        assertEquals(1, mutual.getAdapter().getCount());
        assertEquals("李教练", Support.text(Support.row(mutual, 0), R.id.tv_username));
        // With a mutual coach present, the tip stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.tv_tip_1).getVisibility());
        ListView rec = list.findViewById(R.id.listview_rec);
        assertEquals(2, rec.getAdapter().getCount());
        assertEquals("张教练", Support.text(Support.row(rec, 0), R.id.tv_username));
        assertEquals("陈教练", Support.text(Support.row(rec, 1), R.id.tv_username));

        Support.row(mutual, 0).findViewById(R.id.iv_user_icon).performClick();
        Intent profile = Support.next(list);
        assertEquals(DongTaiActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("c1001", profile.getStringExtra("memberId"));
        assertEquals("1", profile.getStringExtra("userType"));

        Support.row(mutual, 0).findViewById(R.id.tv_appoint).performClick();
        // Booking starts for a result with ACTIVITY_REQ_CODE_APPOINT, so it is read through
        // getNextStartedActivityForResult; the coach travels in the intent and AsMember.coach
        // reads it back.
        ShadowActivity.IntentForResult book = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AppointMainActivity.class.getName(), book.intent.getComponent().getClassName());
        assertEquals(AppointCoachListActivity2.ACTIVITY_REQ_CODE_APPOINT, book.requestCode);
        assertEquals("c1001", AsMember.coach(book.intent).memberAttenId);

        // Messaging starts ChatActivity with the coach's memberId as JPushName and userType "1".
        Support.row(rec, 0).findViewById(R.id.tv_sendmsg).performClick();
        Intent chat = Support.next(list);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c1006", chat.getStringExtra("JPushName"));
        assertEquals("1", chat.getStringExtra("userType"));
    }

    @Test
    public void aFollowedCoachIsUnfollowedAfterTheQuestionAndAnotherIsFollowed() {
        AppointCoachListActivity2 list = coaches();
        ListView rec = list.findViewById(R.id.listview_rec);
        // Row 0, c1006, is already followed, so the click asks before unfollowing.
        Support.row(rec, 0).findViewById(R.id.tv_attention).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content).getRootView();
        assertEquals("是否取消关注？", Support.text(dialog, R.id.dialog_content));
        dialog.findViewById(R.id.btn_ok).performClick();
        // After OK the icon switches to focus_small_icon, and the backend's attention row a7 is
        // gone.
        Support.waitFor(() -> icon(rec, 0) == R.drawable.focus_small_icon);
        assertNull(Support.row("attentions", "attentionId", "a7"));

        // Row 1, c1007, is not followed: the click follows at once with no question, and the new
        // row carries m2001 as its memberId.
        Support.row(rec, 1).findViewById(R.id.tv_attention).performClick();
        Support.waitFor(() -> icon(rec, 1) == R.drawable.focused_small_icon);
        assertEquals("m2001", Support.row("attentions", "memberAttenId", "c1007").get("memberId").getAsString());
    }
}
