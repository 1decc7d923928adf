/*
 * Checks the contacts screen of coach c1001 opened with type "1". Its coach, following and fans
 * tabs each load a list from the backend, and tapping a row opens that member's profile with its
 * memberId and userType. The follow button on a followed member unfollows after a confirm dialog
 * and follows again with one tap. Both tests run signed in as the account from setUp.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.view.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Before
    public void setUp() {
        Support.backend();
        Support.signIn("13800000001");
    }

    private static CollectionActivity open(String type) {
        return Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("memberId", "c1001").putExtra("type", type)).setup().get();
    }

    /** The list of the contacts tab whose fragment is of that class. */
    private static ListView list(CollectionActivity contacts, Class<? extends Fragment> tab) {
        // Matches the exact class with ==, so a subclass of tab does not match; if no attached
        // fragment matches, the AssertionError names the missing class.
        for (Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tab) return ((CommonListView<?>) f.getView().findViewById(R.id.listView)).getListView();
        }
        throw new AssertionError(tab.getName());
    }

    @Test
    public void myCoachesFollowingAndFansOpenTheirProfiles() {
        CollectionActivity contacts = open("1");
        ListView coaches = list(contacts, JiaoLianFragment.class);
        ListView following = list(contacts, AttentionFragment.class);
        ListView fans = list(contacts, FansFragment.class);
        // Each count includes one header row, so data starts at position 1: 2 means one coach, 3
        // means two followed members, 6 means five fans.
        Support.waitFor(() -> coaches.getCount() == 2 && following.getCount() == 3 && fans.getCount() == 6);// 各有一个头部行
        assertEquals("张教练", Support.text(Support.row(coaches, 1), R.id.textUser));
        assertEquals("张教练", Support.text(Support.row(following, 1), R.id.textUser));
        assertEquals("小明", Support.text(Support.row(following, 2), R.id.textUser));
        assertEquals("陈教练", Support.text(Support.row(fans, 1), R.id.textUser));

        // Position 2 in following is a member, so its profile opens with userType "0"; position 1
        // in fans is a coach, so its profile opens with userType "1".
        Support.tap(following, 2);
        Intent member = Support.next(contacts);
        assertEquals(DongTaiActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("m2001", member.getStringExtra("memberId"));
        assertEquals("0", member.getStringExtra("userType"));
        Support.tap(fans, 1);
        Intent coach = Support.next(contacts);
        assertEquals("c1007", coach.getStringExtra("memberId"));
        assertEquals("1", coach.getStringExtra("userType"));
    }

    @Test
    public void aFollowedMemberIsUnfollowedAndFollowedAgain() {
        ListView following = list(open("1"), AttentionFragment.class);
        Support.waitFor(() -> following.getCount() == 3);
        ImageView follow = Support.row(following, 2).findViewById(R.id.btAttention);// 小明
        // Unfollowing needs the dialog's OK; the icon then switches to the unfollowed drawable and
        // the attention row for m2001 is deleted.
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> follow.getDrawable() != null && shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.focus_small_icon);
        assertNull(Support.row("attentions", "memberAttenId", "m2001"));

        // Following again is a single click with no confirm step; the attention row returns under
        // c1001 and a taskDone row with toid T02 appears, the same task TaskActivityTest relies
        // on.
        follow.performClick();
        Support.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.focused_small_icon);
        assertEquals("c1001", Support.row("attentions", "memberAttenId", "m2001").get("memberId").getAsString());
        assertNotNull(Support.row("taskDone", "toid", "T02"));
    }
}
