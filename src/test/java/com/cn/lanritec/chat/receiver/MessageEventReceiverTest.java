/*
 * Robolectric tests of how the chat message receiver reacts to two events. An incoming member
 * message gets a notification only when its chat is not in the foreground, and that notification
 * opens the chat. A sign-in on another device signs the coach out, clears the saved account,
 * finishes the main screen and opens the login screen, which shows a notice.
 */
package com.cn.lanritec.chat.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.jiaolian.CoachLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;

@RunWith(RobolectricTestRunner.class)
public class MessageEventReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The notification manager is shadowed so the tests can count the posted notifications and
     * read their text and intents.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        Support.backend();
    }

    /**
     * Builds a custom message whose extras name the sending member, mark dialogType as "0" and
     * carry the text, then delivers it through the IM client as coming from that member.
     */
    private static void receive(String from, String text) {
        Map<String, String> extras = new HashMap<>();
        extras.put("memberId", from);
        extras.put("dialogType", "0");
        extras.put("content", text);
        CustomContent custom = new CustomContent();
        custom.setExtras(extras);
        JMessageClient.receiveMessage(from, custom);
    }

    @Test
    public void aMessageIsNotifiedUnlessItsChatIsOpenAndTheNotificationOpensTheChat() {
        Support.signIn("13800000001");
        // The chat with m2001 is built and resumed, so it is the screen in the foreground when the
        // first message arrives.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("JPushName", "m2001")).setup();
        receive("m2001", "教练在吗");
        // The message should land in the open chat's list as its only row, and with the chat open
        // no notification may be posted.
        Support.waitFor(() -> ((ListView) chat.get().findViewById(R.id.listView)).getAdapter().getCount() == 1);
        assertEquals(0, shadowOf(notifications).size());

        // Pausing the chat takes it out of the foreground, so the next message from the same
        // member must be notified instead.
        chat.pause();
        receive("m2001", "明天几点上课");
        Support.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("明天几点上课", shadowOf(n).getContentText().toString());
        // The notification's pending intent should open ChatActivity with the member in JPushName,
        // the same extra a chat is opened with.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m2001", open.getStringExtra("JPushName"));
    }

    @Test
    public void aSignInElsewhereSignsOutAndOpensTheLoginScreenWithItsNotice() {
        MainActivity main = Support.main("13800000001");

        JMessageClient.loginElsewhere();
        // The login screen is started asynchronously after the event, so the test waits until some
        // activity start has been recorded.
        Support.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CoachLoginActivity.class.getName(), intent.getComponent().getClassName());
        // logout set to 1 is what makes the login screen show its notice, which the last line
        // checks.
        assertEquals(1, intent.getIntExtra("logout", 0));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.isFinishing());
        assertFalse(UserInfo.getUserInfo().isLogin());
        // An empty saved account shows that the sign-out also cleared the stored credentials, not
        // only the in-memory user.
        assertEquals("", MApplication.sharedPreferences.getString("account", ""));

        Robolectric.buildActivity(CoachLoginActivity.class, intent).setup();
        assertEquals("该账号已在其他设备登录", Support.toast());
    }
}
