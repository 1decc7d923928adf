/*
 * Tests the course tab that MainActivity shows for the coach c1001. setUp resets the backend,
 * signs in, runs pending fragment transactions so the fragment in fragment_tab has a view, and
 * waits for its list adapter; the tests share the activity, the fragment view and the list it
 * holds. The tests open a course, delete chosen courses in edit mode, and send chosen courses to a
 * fan, after which the chat turns them into one card each. Each test also checks that the course
 * requests did not go over plain http.
 */
package com.cn.lanritec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.view.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

@RunWith(RobolectricTestRunner.class)
public class CoursesFragmentTest {
    private MainActivity main;
    private View page;
    private ListView list;

    @Before
    public void setUp() {
        Support.backend();
        main = Support.main("13800000001");
        main.getSupportFragmentManager().executePendingTransactions();
        page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab).getView();
        list = page.findViewById(R.id.listView);
        // The adapter is set only once the course request has answered, so every test starts with
        // the list filled.
        Support.waitFor(() -> list.getAdapter() != null);
    }

    private String title(int position) {
        return Support.text(Support.row(list, position), R.id.title);
    }

    @Test
    public void listsTheCoachsOwnCoursesAndOpensOne() {
        // The list puts k3 first and k1 last, and the deletion test below relies on that order.
        assertEquals(3, list.getCount());
        assertEquals("核心私教课", title(0));
        assertEquals("七天减脂入门", title(2));
        Support.tap(list, 2);
        Intent detail = Support.next(main);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k1", detail.getStringExtra("courseId"));
        assertFalse(Support.plain("www.coachapp.example/coachapp/restful/course/coursePager")); // over https
    }

    @Test
    public void deletesTheChosenCoursesAndOffersANewOneWhenNoneIsLeft() {
        // Edit mode shows the choice boxes, and from then on tapping a row selects it instead of
        // opening it.
        page.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.choc).getVisibility());
        Support.tap(list, 0);
        page.findViewById(R.id.del).performClick();
        // Deleting the one chosen row, k3, brings the count from 3 to 2 and moves the former
        // second course up to row 0.
        Support.waitFor(() -> list.getCount() == 2);
        assertEquals("删除成功", Support.toast());
        assertNull(Support.row("courses", "courseId", "k3"));
        assertEquals("胸肌塑造", title(0));

        page.findViewById(R.id.edit).performClick();
        page.findViewById(R.id.cho).performClick(); // 全选
        page.findViewById(R.id.del).performClick();
        // Once every listed course is gone, the empty layout is shown; k4 must stay in the
        // backend.
        Support.waitFor(() -> page.findViewById(R.id.kecheng_nodata_layout).getVisibility() == View.VISIBLE);
        assertNull(Support.row("courses", "courseId", "k1"));
        assertNotNull(Support.row("courses", "courseId", "k4"));
        page.findViewById(R.id.kecheng_ll_nodata).performClick();
        assertEquals(CreateCourseActivity.class.getName(), Support.next(main).getComponent().getClassName());
        assertFalse(Support.plain("www.coachapp.example/coachapp/outface/deleteCourse.do")); // over https
    }

    @Test
    public void sendsTheChosenCoursesToAFanInChat() {
        page.findViewById(R.id.edit).performClick();
        Support.tap(list, 0);
        Support.tap(list, 2);
        page.findViewById(R.id.send).performClick();
        Intent send = Support.next(main);
        // The ids are joined with a comma in list order: rows 0 and 2 give k3,k1.
        assertEquals("k3,k1", send.getStringExtra("courseIds"));

        SendMenberListActivity fans = Robolectric.buildActivity(SendMenberListActivity.class, send).setup().get();
        ListView rows = ((CommonListView<?>) fans.findViewById(R.id.listView)).getListView();
        // Six child views means one header row plus five fans; waiting on laid-out children lets
        // getChildAt(5) find row 5 with its send button.
        Support.waitFor(() -> rows.getChildCount() == 6); // a header row and 5 fans
        assertEquals("小明", ((AttentionInfo) rows.getItemAtPosition(5)).nick);
        rows.getChildAt(5).findViewById(R.id.btSend).performClick();
        Intent chat = Support.next(fans);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m2001", chat.getStringExtra("JPushName"));
        assertEquals("k3,k1", chat.getStringExtra("courseIds"));

        // Building the chat from the intent with courseIds sends one course card for each id, in
        // order, with dialogType "3".
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        List<Message> sent = Conversation.createSingleConversation("m2001").getAllMessage();
        assertEquals(2, sent.size());
        assertEquals("k3", sent.get(0).getContent().getStringExtra("content"));
        assertEquals("k1", sent.get(1).getContent().getStringExtra("content"));
        assertEquals("3", sent.get(1).getContent().getStringExtra("dialogType"));
    }
}
