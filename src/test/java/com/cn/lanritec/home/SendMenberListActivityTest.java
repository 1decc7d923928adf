/*
 * Checks the screen that lists a member's fans when courses are being sent. Following a fan back
 * from a row switches that row's icon and writes an attention record, the back arrow finishes the
 * screen, and the send button hands the courseIds extra on. The same send button on the
 * FansFragment page inside CollectionActivity starts a chat that names the fan but carries no
 * courseIds. Each test signs the member in first through Support.signIn.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.me.FansFragment;
import com.cn.lanritec.view.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendMenberListActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }

    /** The fans list of a screen, once it shows its rows (a header row, then 5 fans). */
    private static ListView fans(View listView) {
        // CommonListView wraps a plain ListView, and the rows are counted and clicked on that
        // inner view.
        ListView rows = ((CommonListView<?>) listView).getListView();
        // The rows arrive after the list finishes loading, so the count is waited for rather than
        // asserted.
        Support.waitFor(() -> rows.getChildCount() == 6);
        return rows;
    }

    /**
     * Builds the screen through setup with a courseIds extra, the only extra these tests pass.
     */
    private static SendMenberListActivity sendList(String courseIds) {
        return Robolectric.buildActivity(SendMenberListActivity.class,
                new Intent().putExtra("courseIds", courseIds)).setup().get();
    }

    /**
     * Stored on the test instance rather than in a local, so the row view stays reachable for the
     * whole test, including the waits after the click.
     */
    private View row; // held while its avatar loads

    @Test
    public void followingAFanBackShowsTheFollowedIcon() {
        ListView fans = fans(sendList("k1").findViewById(R.id.listView));
        // Index 1 is the first fan, because index 0 is the header row.
        row = Support.row(fans, 1); // a row of its own: the reload after the follow leaves it
        ImageView follow = row.findViewById(R.id.btAttention);
        // The drawable is identified by the resource it was created from: before the click it is
        // the not-followed icon.
        assertEquals(R.drawable.focus_small_icon, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        Support.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.focused_small_icon);
        // The backend must now hold an attention row for c1007, the fan shown at index 1.
        assertNotNull(Support.row("attentions", "memberAttenId", "c1007"));
        // the list reloads: the fan is now followed both ways
        Support.waitFor(() -> ((AttentionInfo) fans.getItemAtPosition(1)).isEach == 1);
    }

    @Test
    public void theBackArrowClosesTheList() {
        SendMenberListActivity send = sendList("k1");
        // left1 is the back arrow, and clicking it must put the activity into finishing state.
        send.findViewById(R.id.left1).performClick();
        assertTrue(send.isFinishing());
    }

    @Test
    public void aLaterChatFromTheFansPageSendsNoCourses() {
        SendMenberListActivity send = sendList("k1");
        // Child 1 is the first fan, and its send button must pass the screen's own courseIds on
        // unchanged.
        fans(send.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.btSend).performClick();
        assertEquals("k1", Support.next(send).getStringExtra("courseIds"));

        CollectionActivity contacts = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("type", "2").putExtra("memberId", "c1001")).setup().get();
        // Scans the fragments for FansFragment. If none is found, fansPage stays null and the next
        // lookup throws NullPointerException.
        View fansPage = null;
        for (Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            if (f instanceof FansFragment) fansPage = f.getView();
        }
        fans(fansPage.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.btSend).performClick();
        Intent chat = Support.next(contacts);
        assertEquals("c1007", chat.getStringExtra("JPushName"));
        // Opened from the fans page, the chat intent has no courseIds extra at all.
        assertNull(chat.getStringExtra("courseIds"));
    }
}
