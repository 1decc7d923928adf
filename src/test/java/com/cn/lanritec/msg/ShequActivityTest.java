/*
 * Checks the community feed opened from the messages tab. It covers followed members' posts and
 * their like counts, toggling likes, opening an author's profile, a comment from the feed updating
 * the post's count, and paging by pulling up until the server has nothing more. feed() both opens
 * ShequActivity and stores it in the shequ field, so it must run before a test reads shequ.
 */
package com.cn.lanritec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.entity.SendLog;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ShequActivityTest {
    private MainActivity main;
    private ShequActivity shequ;

    @Before
    public void setUp() {
        Support.backend();
        main = Msgs.messagesTab();
    }

    /** The community feed, opened from the messages tab, once it shows n posts. */
    private ListView feed(int n) {
        main.findViewById(R.id.xiaoxi_quanzi).performClick();
        shequ = Robolectric.buildActivity(ShequActivity.class, Support.next(main)).setup().get();
        ListView list = ((PullToRefreshListView) shequ.findViewById(R.id.listView)).getRefreshableView();
        // The list holds one row beyond the posts, so n posts means n + 1 rows, with the posts at
        // positions 1 to n.
        Support.waitFor(() -> list.getCount() == n + 1);
        return list;
    }

    /**
     * The text of a row's like counter; it reads 赞 instead of a number once no likes remain, as
     * the toggle test shows.
     */
    private static String zan(View row) {
        return Support.text(row, R.id.zancount);
    }

    @Test
    public void followedPostsShowLikesToggleAndAuthorsOpen() {
        ListView list = feed(5);
        // Row 3 is 小明's run post with one like, and row 4 is the HIIT post with two likes.
        View run = Support.row(list, 3), hiit = Support.row(list, 4);
        assertTrue(Support.shows(run, "小明") && Support.shows(run, "第一次跑完5公里"));
        assertTrue(Support.shows(Support.row(list, 5), "清晨瑜伽"));
        // the one-picture post drawn in the row of the two-picture one (3 lines) shows all its text
        assertEquals(Integer.MAX_VALUE, ((TextView) list.getAdapter().getView(3, Support.row(list, 4), list).findViewById(R.id.content)).getMaxLines());
        assertEquals("1", zan(run));
        assertEquals("2", zan(hiit));

        // Liking is a toggle: on the run post it removes the coach's like (1 becomes 赞), and on
        // the HIIT post it adds one (2 becomes 3). The seeded favours row f3 must be gone, and a
        // favours row for c1001 with favourType 0 on ci1 must be stored.
        run.findViewById(R.id.zan).performClick();
        Support.waitFor(() -> "赞".equals(zan(run)));
        hiit.findViewById(R.id.zan).performClick();
        Support.waitFor(() -> "3".equals(zan(hiit)));
        assertNull(Support.row("favours", "favourId", "f3"));
        assertTrue(Support.stored("favours").contains("\"memberId\":\"c1001\",\"favourType\":0,\"favourValue\":\"ci1\""));

        // Tapping the HIIT post's head opens its author's profile, here the coach c1001, with
        // userType "1".
        hiit.findViewById(R.id.head).performClick();
        Intent profile = Support.next(shequ);
        assertEquals("c1001", profile.getStringExtra("memberId"));
        assertEquals("1", profile.getStringExtra("userType"));
    }

    @Test
    public void aCommentFromTheFeedUpdatesItsCount() {
        ListView list = feed(5);
        // A comment made on the comments screen must raise the count shown in the feed row it was
        // opened from, from 2 to 3.
        Support.row(list, 4).findViewById(R.id.pinlun).performClick();
        Intent comments = Support.next(shequ);
        QuanZiPingLunActivity pinglun = Robolectric.buildActivity(QuanZiPingLunActivity.class, comments).setup().get();
        TextView count = pinglun.findViewById(R.id.tab11);
        Support.waitFor(() -> "2".equals(count.getText().toString()));
        ((EditText) pinglun.findViewById(R.id.et_huifu)).setText("周末继续");
        pinglun.findViewById(R.id.tv_huifu).performClick();
        Support.waitFor(() -> "3".equals(count.getText().toString()));
        assertEquals("3", Support.text(Support.row(list, 4), R.id.pinluncount));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilThereIsNoMore() {
        AtomicInteger posted = new AtomicInteger();
        // Six more posts by the coach are created first, and the test waits for all six success
        // callbacks so the feed has a second page. The first page then shows ten posts.
        for (int i = 1; i <= 6; i++) post("第" + i + "次打卡", posted);
        Support.waitFor(() -> posted.get() == 6);
        ListView list = feed(10);

        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        Support.pullUp(pull);
        // The first pull-up loads the next page: 12 rows means 11 posts, with the oldest, 清晨瑜伽,
        // last. The second pull-up must only show the toast 没有更多了 and leave the count unchanged.
        Support.waitFor(() -> list.getCount() == 12 && !pull.isRefreshing());
        assertTrue(Support.shows(Support.row(list, 11), "清晨瑜伽"));
        Support.pullUp(pull);
        Support.waitFor(() -> ShadowToast.getLatestToast() != null && "没有更多了".equals(Support.toast()));
        assertEquals(12, list.getCount());
    }

    /** A post by the coach, made through the backend's post operation. */
    private static void post(String text, AtomicInteger posted) {
        try {
            // The post goes through the app's own HttpUtil.postTaskJson with tag 0, parsed as
            // TaskResult<SendLog>. Only success increments the counter, so a failed post keeps the
            // count below 6.
            JSONObject record = new JSONObject().put("memberId", "c1001").put("recordType", 1).put("recordContent", text).put("isCircle", 1);
            HttpUtil.postTaskJson(0, "http://www.app.example/restful/news/sendRecord", record, new TypeToken<TaskResult<SendLog>>() {
            }.getType(), new TaskHttpCallBack<SendLog>() {
                @Override
                public void success(int tag, TaskResult<SendLog> json) {
                    posted.incrementAndGet();
                }
            });
        } catch (Exception e) {
            // A checked exception from building the JSON or making the call is rethrown unchecked,
            // which fails the test.
            throw new RuntimeException(e);
        }
    }
}
