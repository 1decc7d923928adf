/*
 * Drives the main screen's messages tab under Robolectric against the local backend and checks the
 * conversation list. It covers ordering and unread counts as messages arrive, deletion by long
 * press, a sender the backend does not know, reloading after the activity is stopped and
 * restarted, and the contacts path into a chat that carries the coach's user type. Each test
 * resets the backend in setUp, finds the MessageFragment among the activity's fragments and reads
 * its list view. The list fills asynchronously, so every check on it waits with Support.waitFor
 * instead of asserting at once.
 */
package com.cn.lanritec.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.me.AttentionFragment;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.view.CommonListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /**
     * Returns the first MessageFragment attached to the main activity's support fragment manager,
     * or null when none is; callers use the result directly, so the messages tab must already be
     * showing when they call.
     */
    private static Fragment messageFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return f;
        }
        return null;
    }

    /**
     * The conversation list is the view with id listView inside the fragment's root view, so the
     * fragment's view must already exist.
     */
    private static ListView conversations(MainActivity main) {
        return messageFragment(main).getView().findViewById(R.id.listView);
    }

    @Test
    public void arrivingMessagesListNewestFirstWithNamesAndUnreadCounts() throws Exception {
        MainActivity main = Msgs.messagesTab();
        ListView list = conversations(main);
        Support.receive("m2001", "0", "教练好");
        Support.waitFor(() -> list.getCount() == 1);
        // A message from a second sender moves that conversation to the top, so row 0 must show
        // 小红.
        Support.receive("m2002", "0", "明天上课吗");
        Support.waitFor(() -> list.getCount() == 2 && Support.shows(Support.row(list, 0), "小红"));
        // A message with "1" instead of "0" carries an image URL and must show as 有一张图片. The count
        // stays at 2 because it joins m2002's existing row.
        Support.receive("m2002", "1", "http://www.app-server.example/upload/seed/run5k.jpg");
        Support.waitFor(() -> list.getCount() == 2 && Support.shows(Support.row(list, 0), "有一张图片"));

        View first = Support.row(list, 0), second = Support.row(list, 1);
        // Unread counts are kept per conversation: m2002 got two messages, shown as " 2 " with its
        // surrounding spaces, and m2001 got one.
        assertEquals(" 2 ", Support.text(first, R.id.text_count));
        assertTrue(Support.shows(second, "小明") && Support.shows(second, "教练好"));
        assertEquals(" 1 ", Support.text(second, R.id.text_count));

        // Tapping row 1, the older m2001 conversation, must start ChatActivity with that member id
        // in the JPushName extra.
        Support.tap(list, 1);
        Intent chat = Support.next(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("m2001", chat.getStringExtra("JPushName"));
    }

    @Test
    public void aLongPressDeletesTheConversation() throws Exception {
        Intent signedIn = Support.signIn("13800000001");
        Support.receive("m2001", "0", "教练好");
        Support.receive("m2002", "0", "明天上课吗");
        // The messages arrive after sign-in but before MainActivity is built, so this test covers
        // conversations that are already stored when the tab first loads.
        MainActivity main = Support.tab(Robolectric.buildActivity(MainActivity.class, signedIn).setup().get(), R.id.main_tab_msg);
        ListView list = conversations(main);
        Support.waitFor(() -> list.getCount() == 2);

        // The long-click listener is called directly on row 0, the newer m2002 conversation, and
        // the OK button of the dialog it opens is pressed. The list must then drop to the single
        // 小明 row.
        list.getOnItemLongClickListener().onItemLongClick(list, Support.row(list, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> list.getCount() == 1 && Support.shows(Support.row(list, 0), "小明"));

        // Deleting the only remaining row must empty the list.
        list.getOnItemLongClickListener().onItemLongClick(list, Support.row(list, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Support.waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void aConversationWithAnUnknownMemberLeavesTheOthersListed() throws Exception {
        Intent signedIn = Support.signIn("13800000001");
        Support.receive("m2001", "0", "教练好");
        Thread.sleep(5); // the unknown member's conversation is the newest, so it is looked up first
        Support.receive("x9999", "0", "你好");
        MainActivity main = Support.tab(Robolectric.buildActivity(MainActivity.class, signedIn).setup().get(), R.id.main_tab_msg);
        ListView list = conversations(main);
        // The list must settle at one row for 小明, so the lookup that finds no member x9999 may
        // leave out only that conversation and not the others.
        Support.waitFor(() -> list.getCount() == 1 && Support.shows(Support.row(list, 0), "小明"));
    }

    @Test
    public void afterAChatOverTheTabClosesArrivingMessagesStillReloadIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Support.signIn("13800000001")).setup();
        MainActivity main = controller.get();
        Support.tab(main, R.id.main_tab_msg);
        // Pause, stop, restart, start and resume take the activity away and back again; a message
        // received afterwards must still refresh the list.
        controller.pause().stop().restart().start().resume();

        Support.receive("m2003", "0", "周末有课吗");
        ListView list = conversations(main);
        Support.waitFor(() -> list.getCount() == 1 && Support.shows(Support.row(list, 0), "周末有课吗"));
    }

    @Test
    public void aContactOpensAChatThatKnowsTheyAreACoach() {
        MainActivity main = Msgs.messagesTab();
        messageFragment(main).getView().findViewById(R.id.headRight).performClick();
        // The contacts screen is built from the intent the headRight button started, and
        // AttentionFragment is taken from its fragments, the last match winning.
        CollectionActivity contacts = Robolectric.buildActivity(CollectionActivity.class, Support.next(main)).setup().get();
        Fragment following = null;
        for (Fragment f : contacts.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttentionFragment) following = f;
        }
        ListView list = ((CommonListView<?>) following.getView().findViewById(R.id.listView)).getListView();
        // Of the three entries, row 1 is the coach 张教练. Its send button must pass userType "1",
        // and the chat's right1 button must forward that same userType to DongTaiActivity.
        Support.waitFor(() -> list.getCount() == 3);
        View coach = Support.row(list, 1);
        assertTrue(Support.shows(coach, "张教练"));
        coach.findViewById(R.id.btSend).performClick();
        Intent open = Support.next(contacts);
        assertEquals("1", open.getStringExtra("userType"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        chat.findViewById(R.id.right1).performClick();
        Intent profile = Support.next(chat);
        assertEquals(DongTaiActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("userType"));
    }
}
