/*
 * Checks the circle comment screens: the comments on a feed post and a reply that joins them, the
 * detail page of a circle post and of a course, and both screens staying open when the server
 * fails their pages. QuanZiPingLunActivity is reached through ShequActivity from the messages tab.
 * QuanZiPingLunDetailActivity is built directly from an intent naming belongType, the circle or
 * course, memberId and position.
 */
package com.cn.lanritec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.view.TaskCommonListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuanZiPingLunActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /**
     * Waits for n + 1 rows in the list under R.id.fragment, with the n comments at positions 1 to
     * n, as the other list helpers do.
     */
    private static ListView comments(Activity activity, int n) {
        ListView list = ((TaskCommonListView<?>) activity.findViewById(R.id.fragment).findViewById(R.id.listView)).getListView();
        Support.waitFor(() -> list.getCount() == n + 1);
        return list;
    }

    @Test
    public void aPostsCommentsListAndAReplyJoinsThem() {
        MainActivity main = Msgs.messagesTab();
        main.findViewById(R.id.xiaoxi_quanzi).performClick();
        ShequActivity shequ = Robolectric.buildActivity(ShequActivity.class, Support.next(main)).setup().get();
        ListView feed = ((PullToRefreshListView) shequ.findViewById(R.id.listView)).getRefreshableView();
        // Six rows hold five posts; the comment button is pressed on the post in row 4.
        Support.waitFor(() -> feed.getCount() == 6);
        Support.row(feed, 4).findViewById(R.id.pinlun).performClick();
        QuanZiPingLunActivity pinglun = Robolectric.buildActivity(QuanZiPingLunActivity.class, Support.next(shequ)).setup().get();

        // That post has two comments, newest first: row 1 is a reply to 小明 and row 2 is 小明's own
        // comment.
        ListView list = comments(pinglun, 2);
        assertTrue(Support.shows(Support.row(list, 1), "回复 小明：一起加油！"));
        View first = Support.row(list, 2);
        assertTrue(Support.shows(first, "小明") && Support.shows(first, "教练辛苦了！"));

        first.findViewById(R.id.zan_huifu).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_huifu)).setText("下次继续");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_huifu).performClick();
        // A reply to row 2 becomes the new row 1 with the prefix "回复 小明：". That makes four rows,
        // three comments, so tab11 must read 3.
        Support.waitFor(() -> list.getCount() == 4 && Support.shows(Support.row(list, 1), "回复 小明：下次继续"));
        assertEquals("3", Support.text(pinglun, R.id.tab11));
    }

    @Test
    public void theDetailShowsThePostAndCountsACommentMadeThere() {
        Support.signIn("13800000001");
        // belongType "0" with circleId ci1 opens the detail of a circle post, which must show its
        // text and a comment count of 2.
        Intent intent = new Intent().putExtra("belongType", "0").putExtra("circleId", "ci1").putExtra("memberId", "c1001").putExtra("position", 2);
        QuanZiPingLunDetailActivity detail = Robolectric.buildActivity(QuanZiPingLunDetailActivity.class, intent).setup().get();
        TextView content = detail.findViewById(R.id.content);
        Support.waitFor(() -> content.getText().toString().startsWith("今天带学员做了一组HIIT"));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("2", Support.text(detail, R.id.pinluncount));
        // Called here only to wait for the two comments. After a comment is posted the count must
        // reach 3 and the new comment must be row 1.
        comments(detail, 2);

        ((EditText) detail.findViewById(R.id.et_huifu)).setText("大家都很努力");
        detail.findViewById(R.id.tv_huifu).performClick();
        Support.waitFor(() -> "3".equals(Support.text(detail, R.id.pinluncount)));
        Support.waitFor(() -> Support.shows(Support.row(comments(detail, 3), 1), "大家都很努力"));
    }

    @Test
    public void aLikeOnACoursesCommentPageLikesThatCourse() {
        Support.signIn("13800000001");
        // belongType "1" with courseId k1 opens a course's page. Pressing zanImg must raise the
        // like count to 2 and store a favours row with favourValue k1 for member c1001.
        Intent intent = new Intent().putExtra("belongType", "1").putExtra("courseId", "k1").putExtra("memberId", "c1001").putExtra("position", -1);
        QuanZiPingLunDetailActivity detail = Robolectric.buildActivity(QuanZiPingLunDetailActivity.class, intent).setup().get();
        Support.waitFor(() -> "七天减脂入门".equals(Support.text(detail, R.id.course_rel_name)));
        detail.findViewById(R.id.zanImg).performClick();
        Support.waitFor(() -> "2".equals(Support.text(detail, R.id.zancount)));
        assertTrue(Support.has("favours", "favourValue", "k1", "memberId", "c1001"));
    }

    @Test
    public void aPageTheServerFailsLeavesTheCommentScreensOpen() {
        Support.signIn("13800000001");
        // nothing named to page: the server fails both pages
        QuanZiPingLunActivity pinglun = Robolectric.buildActivity(QuanZiPingLunActivity.class).setup().get();
        QuanZiPingLunDetailActivity detail = Robolectric.buildActivity(QuanZiPingLunDetailActivity.class,
                new Intent().putExtra("belongType", "1")).setup().get();
        // There is no visible result to wait for, so the screens get a fixed 1.5 seconds to handle
        // the failing replies. After that the comment count must still read 0 and neither activity
        // may be finishing.
        long end = System.currentTimeMillis() + 1500;
        Support.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("0", Support.text(pinglun, R.id.tab11));
        assertTrue(!pinglun.isFinishing() && !detail.isFinishing());
    }
}
