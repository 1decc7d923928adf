/*
 * Checks the comment and like inboxes reached from the signed-in coach's messages tab. It covers
 * replying to a received comment, opening the post a comment belongs to, finding the reply under
 * the second tab, and listing likes that open the liked course. setUp resets the backend and opens
 * the messages tab before each test.
 */
package com.cn.lanritec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.view.TaskCommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PingLunActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Support.backend();
        main = Msgs.messagesTab();
    }

    /**
     * Finds the TaskCommonListView inside the given container and waits until its ListView has n +
     * 1 rows; the tests read the n items at positions 1 to n.
     */
    private static ListView list(Activity activity, int container, int n) {
        ListView list = ((TaskCommonListView<?>) activity.findViewById(container).findViewById(R.id.listView)).getListView();
        Support.waitFor(() -> list.getCount() == n + 1);
        return list;
    }

    @Test
    public void receivedCommentsAreAnsweredAndTheAnswerIsAmongMine() {
        main.findViewById(R.id.xiaoxi_pinglun).performClick();
        PingLunActivity pinglun = Robolectric.buildActivity(PingLunActivity.class, Support.next(main)).setup().get();
        ListView received = list(pinglun, R.id.fragment_tab, 3);
        View latest = Support.row(received, 1);
        assertTrue(Support.shows(latest, "小红") && Support.shows(latest, "李教练：适合新手"));

        // The reply is typed into the dialog that zan_huifu opens and sent with tv_huifu. The
        // check reads the backend's stored comments, not the screen.
        latest.findViewById(R.id.zan_huifu).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_huifu)).setText("谢谢支持");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_huifu).performClick();
        Support.waitFor(() -> Support.stored("comments").contains("谢谢支持"));

        // Row 3 is the oldest of the three comments; clicking its linear area must open
        // QuanZiPingLunDetailActivity for circle ci1.
        Support.row(received, 3).findViewById(R.id.linear).performClick();
        Intent detail = Support.next(pinglun);
        assertEquals(QuanZiPingLunDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ci1", detail.getStringExtra("circleId"));

        // After switching to tab2, the reply just sent must be the newest entry, row 1.
        Support.tab(pinglun, R.id.tab2);
        ListView mine = list(pinglun, R.id.fragment_tab, 3);
        assertTrue(Support.shows(Support.row(mine, 1), "小红：谢谢支持"));
    }

    @Test
    public void receivedLikesListAndOpenWhatWasLiked() {
        main.findViewById(R.id.xiaoxi_zan).performClick();
        MessageZanActivity zan = Robolectric.buildActivity(MessageZanActivity.class, Support.next(main)).setup().get();
        // The like list sits in android.R.id.content, the activity's root content frame, and holds
        // four likes. Row 1 is the newest (小刚 on the course 胸肌塑造), and its course area must open
        // CourseDetailActivity with courseId k2.
        ListView likes = list(zan, android.R.id.content, 4);
        View latest = Support.row(likes, 1);
        assertTrue(Support.shows(latest, "小刚") && Support.shows(latest, "胸肌塑造"));
        assertTrue(Support.shows(Support.row(likes, 3), "小红") && Support.shows(Support.row(likes, 3), "今天带学员做了一组HIIT"));

        latest.findViewById(R.id.rel_course).performClick();
        Intent course = Support.next(zan);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("k2", course.getStringExtra("courseId"));
    }
}
