/*
 * Tests the course detail screen. It covers the day list, the intents for playing a day, an action
 * or the comments, and liking, collecting and following the coach with their undo. It also covers
 * a course id the server lacks, the coach following himself, joining and quitting as a member, and
 * the comments screen. Each test signs in first, the signed-in account or a member through
 * AsMember. The detail helper then opens the screen with a courseId extra and waits until it has
 * filled in. Changes are checked both on the screen and in the backend's records through
 * Support.has.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.lanritec.R;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.Support;
import com.cn.lanritec.view.TaskCommonListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @After
    public void tearDown() {
        // Calls AsMember.done after every test, also after tests that never call AsMember.signIn.
        AsMember.done();
    }

    /** The detail of the course, as its callers open it, once it shows. */
    static CourseDetailActivity detail(String courseId, String name) {
        // The wait needs both the course name and a listener on the comments link, so callers
        // never click the link before it is wired.
        CourseDetailActivity detail = CourseScreens.open(CourseDetailActivity.class, new Intent().putExtra("courseId", courseId));
        Support.waitFor(() -> name.equals(Support.text(detail, R.id.couseName)) && detail.findViewById(R.id.linear_imgtalkNum).hasOnClickListeners());
        return detail;
    }

    /**
     * Opens the right header menu, checks that its collect item reads the expected label, then
     * clicks it. The label tells which way the click will toggle.
     */
    private static void collectFromMenu(CourseDetailActivity detail, String label) {
        detail.findViewById(R.id.right1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView collect = menu.getContentView().findViewById(R.id.read_collect);
        assertEquals(label, collect.getText().toString());
        collect.performClick();
    }

    @Test
    public void theDetailShowsTheDaysAndPlaysTheChosenDayOrAnAction() {
        Support.main("13800000001");
        CourseDetailActivity detail = detail("k4", "晨间燃脂");
        assertEquals("王教练", Support.text(detail, R.id.name));
        // action_numbers shows the count of the course's actions, 4 for k4.
        assertEquals("4", Support.text(detail, R.id.action_numbers));
        ExpandableListView days = detail.findViewById(R.id.elist);
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertTrue(days.isGroupExpanded(0));

        // the coach opens the second day: the first closes, its actions follow it
        days.performItemClick(null, 3, 1);
        assertTrue(days.isGroupExpanded(1));
        assertFalse(days.isGroupExpanded(0));
        // With the first day closed, the day headers sit at 0 and 1 and the second day's actions
        // at 2 and 3. The same position 3 now picks its second action.
        days.performItemClick(null, 3, 1);
        Intent action = Support.next(detail);
        assertEquals(PlayerActivity.class.getName(), action.getComponent().getClassName());
        assertEquals("http://www.app-server.example/video/a5.mp4?v=1", action.getStringExtra("videoUrl"));

        detail.findViewById(R.id.text_course_play).performClick();
        Intent play = Support.next(detail);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play button passes the day now open, index 1, not the first day.
        assertEquals("k4", play.getStringExtra("courseId"));
        assertEquals(1, play.getIntExtra("mDay", -1));

        detail.findViewById(R.id.linear_imgtalkNum).performClick();
        Intent comments = Support.next(detail);
        assertEquals(KeChengPingLunActivity2.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the course as circleId and c1003 as memberId, the same id the
        // follow checks below expect as memberAttenId.
        assertEquals("k4", comments.getStringExtra("circleId"));
        assertEquals("c1003", comments.getStringExtra("memberId"));
    }

    @Test
    public void aCourseIsLikedCollectedAndItsCoachFollowedAndEachIsUndone() {
        Support.main("13800000001");
        CourseDetailActivity detail = detail("k4", "晨间燃脂");
        // 赞 shows while the course has no like; one like turns it into the count 1.
        assertEquals("赞", Support.text(detail, R.id.dingNum));
        detail.findViewById(R.id.linear_imgdingNum).performClick();
        Support.waitFor(() -> "1".equals(Support.text(detail, R.id.dingNum)));
        // The like is stored for c1001 with the course id as favourValue. A second click removes
        // the record and brings the label back.
        assertTrue(Support.has("favours", "memberId", "c1001", "favourValue", "k4"));
        detail.findViewById(R.id.linear_imgdingNum).performClick();
        Support.waitFor(() -> "赞".equals(Support.text(detail, R.id.dingNum)));
        assertFalse(Support.has("favours", "memberId", "c1001", "favourValue", "k4"));

        // the seed has k4 collected by c1001
        collectFromMenu(detail, "取消收藏");
        // Collecting and uncollecting are checked only in the backend, so the waits poll the
        // records.
        Support.waitFor(() -> !Support.has("collects", "memberId", "c1001", "collectValue", "k4"));
        collectFromMenu(detail, "收藏");
        Support.waitFor(() -> Support.has("collects", "memberId", "c1001", "collectValue", "k4"));

        View follow = detail.findViewById(R.id.btAttention);
        follow.performClick();
        // Following shows in the button background, read through its shadow as the drawable
        // resource it was created from.
        Support.waitFor(() -> shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.focused_small_icon);
        assertTrue(Support.has("attentions", "memberId", "c1001", "memberAttenId", "c1003"));
        // Unfollowing asks for confirmation, so the dialog shown before the click is noted and the
        // next one is confirmed.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btAttention).performClick();
        CourseScreens.dialogAfter(before).findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> !Support.has("attentions", "memberId", "c1001", "memberAttenId", "c1003"));
    }

    @Test
    public void aCourseTheServerNoLongerHasLeavesTheScreenOpen() {
        Support.main("13800000001");
        // For k999 the test waits until DialogView.isShowing is false, then expects the screen not
        // to be finishing.
        CourseDetailActivity detail = CourseScreens.open(CourseDetailActivity.class, new Intent().putExtra("courseId", "k999"));
        Support.waitFor(() -> !DialogView.isShowing);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theCoachCannotFollowHimself() {
        Support.main("13800000001");
        // In this test the signed-in account is k2's coach, so following is refused with a toast.
        CourseDetailActivity detail = detail("k2", "胸肌塑造");
        // a one-day course lists its actions without days
        assertEquals(View.GONE, detail.findViewById(R.id.elist).getVisibility());
        // Without days, the three actions are listed directly in action_listview.
        assertEquals(3, ((ListView) detail.findViewById(R.id.action_listview)).getCount());
        Toast before = ShadowToast.getLatestToast();
        detail.findViewById(R.id.btAttention).performClick();
        Support.waitFor(() -> ShadowToast.getLatestToast() != before);
        assertEquals("不能关注自己", Support.toast());
    }

    @Test
    public void aMemberJoinsACourseAndQuitsIt() {
        // As a member, k2 offers 加入训练. Joining finishes the screen and stores a courseCompletes
        // record.
        AsMember.signIn();
        CourseDetailActivity join = detail("k2", "胸肌塑造");
        assertEquals("加入训练", Support.text(join, R.id.text_course_state));
        join.findViewById(R.id.text_course_state).performClick();
        Support.waitFor(join::isFinishing);
        assertTrue(Support.has("courseCompletes", "memberId", "m2001", "courseId", "k2"));

        // A newly opened detail now reads 退出训练 and 1/1天. Quitting needs the dialog confirmed and
        // also finishes the screen.
        CourseDetailActivity quit = detail("k2", "胸肌塑造");
        assertEquals("退出训练", Support.text(quit, R.id.text_course_state));
        assertEquals("1/1天", Support.text(quit, R.id.days));
        Dialog before = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.text_course_state).performClick();
        CourseScreens.dialogAfter(before).findViewById(R.id.btn_ok).performClick();
        Support.waitFor(quit::isFinishing);
        assertFalse(Support.has("courseCompletes", "memberId", "m2001", "courseId", "k2"));
    }

    @Test
    public void commentsAreListedPostedAndAnsweredAndLikesListed() {
        Support.main("13800000001");
        CourseDetailActivity detail = detail("k1", "七天减脂入门");
        detail.findViewById(R.id.linear_imgtalkNum).performClick();
        KeChengPingLunActivity2 comments = CourseScreens.next(detail, KeChengPingLunActivity2.class);
        ListView list = ((TaskCommonListView<?>) comments.findViewById(R.id.listView)).getListView();
        // The 3 rows are a header and two comments, matching tab11's count of 2.
        Support.waitFor(() -> list.getCount() == 3);
        assertEquals("2", Support.text(comments, R.id.tab11));
        assertEquals("适合新手", Support.text(Support.row(list, 1), R.id.comment_content));

        comments.findViewById(R.id.tv_huifu).performClick();
        // The first click has an empty text field and is refused with a toast, read right away.
        assertEquals("评论内容不能为空", Support.toast());
        ((TextView) comments.findViewById(R.id.et_huifu)).setText("跟着练了三天");
        comments.findViewById(R.id.tv_huifu).performClick();
        Support.waitFor(() -> list.getCount() == 4);
        assertEquals("3", Support.text(comments, R.id.tab11));
        // The new comment goes first, at row 1, and the list grows from 3 to 4 rows.
        assertEquals("跟着练了三天", Support.text(Support.row(list, 1), R.id.comment_content));

        // 回复 小红's comment
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 2's reply link opens a dialog with its own text field. The reply adds a fifth row
        // and is stored with oneCommentId cm5.
        Support.row(list, 2).findViewById(R.id.zan_huifu).performClick();
        Dialog reply = CourseScreens.dialogAfter(before);
        ((TextView) reply.findViewById(R.id.et_huifu)).setText("谢谢支持");
        reply.findViewById(R.id.tv_huifu).performClick();
        Support.waitFor(() -> list.getCount() == 5);
        assertTrue(Support.has("comments", "oneCommentId", "cm5", "content", "谢谢支持"));

        // tab222 swaps in the likes fragment, whose 2 rows are a header and one like.
        Support.tab(comments, R.id.tab222);
        ListView likes = ((TaskCommonListView<?>) comments.findViewById(R.id.fragment).findViewById(R.id.listView)).getListView();
        Support.waitFor(() -> likes.getCount() == 2);
    }
}
