/*
 * Follows a member from its profile to complete one daily task, then checks TaskActivity: the
 * header count, unfinished tasks listed first, and the done row's score and check mark. It also
 * checks the link into the store web page, whose mall URL finishes the activity.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.dongtai.DongTaiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void todaysTasksListTheUnfinishedFirstAndLeadToTheStore() {
        Support.signIn("13800000001");
        DongTaiActivity profile = Robolectric.buildActivity(DongTaiActivity.class,
                new Intent().putExtra("memberId", "m2002").putExtra("userType", "0")).setup().get();
        // Waits for the profile name, so the follow click acts on a loaded profile.
        Support.waitFor(() -> Support.text(profile, R.id.headMiddle).equals("小红"));
        profile.findViewById(R.id.btAttion).performClick();// 关注一位学员: 任务完成
        // The taskDone row T02 must exist before the task list is opened, or the list would show
        // no task done.
        Support.waitFor(() -> Support.row("taskDone", "toid", "T02") != null);

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, new Intent().putExtra("memberId", "c1001")).setup().get();
        ListView list = task.findViewById(R.id.task_listview);
        Support.waitFor(() -> list.getAdapter() != null);
        // "1/3" is one of three tasks done; unfinished tasks come first, so the done task is the
        // last row, at position 2, and row 0 is unfinished.
        assertEquals("今日任务  1/3", Support.text(task, R.id.task_top_title));
        View done = Support.row(list, 2);
        assertEquals("关注一位学员", Support.text(done, R.id.item_task_title));
        assertEquals("+5", Support.text(done, R.id.item_task_score_text));
        assertEquals(View.VISIBLE, done.findViewById(R.id.item_task_complete_img).getVisibility());
        View todo = Support.row(list, 0);
        assertEquals(View.VISIBLE, todo.findViewById(R.id.item_task_not_complete_text).getVisibility());
        assertEquals(View.GONE, todo.findViewById(R.id.item_task_complete_img).getVisibility());

        task.findViewById(R.id.task_to_gift_layout).performClick();
        assertEquals(BrowserActivity.class.getName(), Support.next(task).getComponent().getClassName());
        BrowserActivity store = Robolectric.setupActivity(BrowserActivity.class);
        WebView web = store.findViewById(R.id.browser);
        assertEquals("http://www.gym-service.example/gym/app/index.html#/goodsList/c1001", shadowOf(web).getLastLoadedUrl());
        // Handing the mall URL to the WebViewClient, as if the page navigated there, must finish
        // the store activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.gym-service.example/gym/outface/mall?action=000001");
        assertTrue(store.isFinishing());
    }
}
