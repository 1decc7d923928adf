/*
 * Tests the profile screen DongTaiActivity against the backend. Each test resets the backend,
 * signs in as the coach c1001 or the member m2001, and opens a profile from a user id and a
 * userType extra. The helper open() waits until tab1 has a click listener, which is taken as the
 * sign that details and follow state have loaded. The checks cover header counts, the follow
 * toggle against the backend's attentions table, the timeline with its two header rows, the links
 * to chat, info, album and pictures, and the second tab, which lists training for a member and
 * courses for a coach.
 */
package com.cn.lanritec.dongtai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.jiaolian.JiaoLianMessageActivity;
import com.cn.lanritec.me.AttentionFragment;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.me.UserMessageActivity;
import com.cn.lanritec.view.CommonListView;
import com.cn.lanritec.view.TaskCommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DongTaiActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }


    /** The profile, once its details and follow state have loaded. */
    private static DongTaiActivity open(Intent intent) {
        DongTaiActivity profile = Robolectric.buildActivity(DongTaiActivity.class, intent).setup().get();
        // This poll of the main looper ends once tab1 is clickable, or it fails after ten seconds.
        Support.waitFor(() -> profile.findViewById(R.id.tab1).hasOnClickListeners());
        return profile;
    }

    /** 小明(m2001)的动态页, as the coach c1001 sees it. */
    private static DongTaiActivity member() {
        Support.signIn("13800000001");
        // userType "0" opens the profile as a member's profile, so no coach flag is shown and the
        // second tab is training.
        return open(new Intent().putExtra("memberId", "m2001").putExtra("userType", "0"));
    }

    @Test
    public void theProfileOfAMemberTheServerDoesNotKnowStaysOpen() {
        Support.signIn("13800000001");
        // The screen is built without open(), so nothing waits on tab1's listener for an id the
        // backend lacks.
        DongTaiActivity profile = Robolectric.buildActivity(DongTaiActivity.class,
                new Intent().putExtra("memberId", "m9999").putExtra("userType", "0")).setup().get();
        long end = System.currentTimeMillis() + 2000;
        // The condition turns true only with the clock, so this runs the main looper for about two
        // seconds, well inside waitFor's ten-second limit.
        Support.waitFor(() -> System.currentTimeMillis() > end); // the failed detail request has answered
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aMembersProfileShowsDetailsAndIsUnfollowedAndFollowed() {
        DongTaiActivity profile = member();
        assertEquals("小明", Support.text(profile, R.id.headMiddle));
        // The seed gives m2001 one photo, two followed users and one follower.
        assertEquals("1", Support.text(profile, R.id.photoNum));
        assertEquals("2", Support.text(profile, R.id.guanzhuNum));
        assertEquals("1", Support.text(profile, R.id.fensiNum));
        assertEquals(View.GONE, profile.findViewById(R.id.iv_coach_flag).getVisibility());

        View follow = profile.findViewById(R.id.btAttion);
        // The icon it is built from shows the follow state: focused_small_icon means the coach
        // already follows this member.
        assertEquals(R.drawable.focused_small_icon, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();// 已关注: 先确认取消
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The switch to focus_small_icon marks the unfollow as done, and only then is the
        // attentions row a2 checked as gone.
        Support.waitFor(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.focus_small_icon);
        assertNull(Support.row("attentions", "attentionId", "a2"));
        follow.performClick();
        Support.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The follow toast uses the task dialog layout, so its text sits under task_dialog_content
        // rather than toast_content.
        assertEquals("关注一位学员", Support.text(ShadowToast.getLatestToast().getView(), R.id.task_dialog_content));
        // The new attentions row records the signed-in coach as memberId and the followed member
        // as memberAttenId.
        assertEquals("c1001", Support.row("attentions", "memberAttenId", "m2001").get("memberId").getAsString());
    }

    @Test
    public void theTimelineShowsEachPostsTextAndOpensItsPictures() {
        DongTaiActivity profile = member();
        // Pending transactions are run so that the timeline fragment's view exists before its list
        // is looked up.
        profile.getSupportFragmentManager().executePendingTransactions();
        ListView timeline = ((TaskCommonListView<?>) profile.findViewById(R.id.listView)).getListView();
        // The single post is at position 2, after the two header rows.
        Support.waitFor(() -> timeline.getCount() == 3);// 两个头部行 + 1条
        View post = Support.row(timeline, 2);
        assertEquals("第一次跑完5公里，继续加油", Support.text(post, R.id.content));
        post.findViewById(R.id.rel_view).performClick();
        ImageViewPageDiaryActivity pictures = Robolectric.buildActivity(ImageViewPageDiaryActivity.class, Support.next(profile)).setup().get();
        assertEquals("1/1", Support.text(pictures, R.id.tv_index));
        assertEquals("第一次跑完5公里，继续加油", Support.text(pictures, R.id.content));
        // Only the viewer's own posts may be deleted, so the bar stays hidden on another user's
        // post.
        assertEquals(View.GONE, pictures.findViewById(R.id.diary_bar).getVisibility());// 不是自己的日志,不能删
    }

    @Test
    public void itLeadsToChatProfileAlbumAndTraining() {
        DongTaiActivity profile = member();
        profile.findViewById(R.id.btSend).performClick();
        Intent chat = Support.next(profile);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the member id passed as JPushName.
        assertEquals("m2001", chat.getStringExtra("JPushName"));
        profile.findViewById(R.id.right1).performClick();
        Intent info = Support.next(profile);
        assertEquals(UserMessageActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("m2001", info.getStringExtra("memberId"));
        profile.findViewById(R.id.ll_photo).performClick();// 他的相册
        ImageViewPageActivity album = Robolectric.buildActivity(ImageViewPageActivity.class, Support.next(profile)).setup().get();
        // The album loads on its own, so the test waits for its index to read 1/1.
        Support.waitFor(() -> Support.text(album, R.id.tv_index).equals("1/1"));

        profile.findViewById(R.id.tab2).performClick();
        // For a member the second tab is labelled training; the coach case below expects the
        // courses label.
        assertEquals("他的训练", Support.text(profile, R.id.tab2));
        profile.getSupportFragmentManager().executePendingTransactions();
        ListView courses = (ListView) profile.findViewById(R.id.fragment_tab).findViewById(R.id.listView);
        Support.waitFor(() -> courses.getCount() > 0);
        String course = Support.text(Support.row(courses, 0), R.id.title);
        courses.performItemClick(null, 0, 0);
        Intent detail = Support.next(profile);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's title must match the backend row for the courseId the detail intent
        // carries.
        assertEquals(course, Support.row("courses", "courseId", detail.getStringExtra("courseId")).get("courseName").getAsString());
    }

    @Test
    public void aCoachOpenedFromTheFollowingListShowsAsACoachWithCourses() {
        // Signed in as the member m2001 this time, so that the coach's profile is seen from the
        // other side.
        Support.signIn("13900000001");
        CollectionActivity contacts = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("memberId", "m2001").putExtra("type", "1")).setup().get();
        ListView list = null;
        for (Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            // The following list lives inside the AttentionFragment, which is found by type among
            // the activity's fragments.
            if (f instanceof AttentionFragment) list = ((CommonListView<?>) f.getView().findViewById(R.id.listView)).getListView();
        }
        ListView following = list;
        Support.waitFor(() -> following.getCount() == 3);
        // Row 2 of the three in the following list is the coach c1001.
        View coach = Support.row(following, 2);// 李教练
        coach.findViewById(R.id.userImg).performClick();
        DongTaiActivity profile = open(Support.next(contacts));
        assertEquals("李教练", Support.text(profile, R.id.headMiddle));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_coach_flag).getVisibility());
        assertEquals("他的课程", Support.text(profile, R.id.tab2));
        profile.getSupportFragmentManager().executePendingTransactions();
        ListView timeline = ((TaskCommonListView<?>) profile.findViewById(R.id.listView)).getListView();
        // Six rows are two header rows plus the coach's four posts.
        Support.waitFor(() -> timeline.getCount() == 6);// 两个头部行 + 4条
        // the text-only post drawn in the row of the two-picture one (3 lines) shows all its text
        assertEquals(Integer.MAX_VALUE, ((TextView) timeline.getAdapter().getView(4, Support.row(timeline, 5), timeline).findViewById(R.id.content)).getMaxLines());

        // Support.tab also runs the pending transactions, so the courses fragment's list exists
        // once it returns.
        Support.tab(profile, R.id.tab2);
        ListView courses = (ListView) profile.findViewById(R.id.fragment_tab).findViewById(R.id.listView);
        Support.waitFor(() -> courses.getCount() == 3);
        profile.findViewById(R.id.right1).performClick();
        Intent next = Support.next(profile);
        assertEquals(JiaoLianMessageActivity.class.getName(), next.getComponent().getClassName());
        // On a coach's profile right1 opens the coach info screen for c1001 instead of the user
        // info screen.
        assertEquals("c1001", next.getStringExtra("memberId"));
    }
}
