/*
 * Covers the settings area: signing out, using another account afterwards, changing the password,
 * sending feedback, and the cache, agreement, about, feedback and password entries. Signing out
 * and a successful password change both lead to CoachLoginActivity with the account forgotten.
 * Later steps in each test build on that signed-out state. Chats helpers send messages, so the
 * test can check that a second account lists only its own conversations.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.ProtocolActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.chat.Chats;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.jiaolian.CoachSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @Test
    public void signingOutForgetsTheAccountAndTheSplashNoLongerSignsIn() {
        // Me.meTab signs in as the default coach and opens MainActivity; signing out must finish
        // both it and the settings screen.
        MainActivity main = Me.meTab();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.quite).performClick();
        assertEquals(CoachLoginActivity.class.getName(), Support.next(setting).getComponent().getClassName());
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertFalse(UserInfo.getUserInfo().isLogin());
        // The IM client's current user must be cleared too, not only UserInfo.
        assertNull(JMessageClient.getMyInfo());

        // With the "guide" preference "frist" false, the splash, after the looper advances one
        // second, must open the login screen because no account remains signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("frist", false).commit();
        CoachSplashActivity splash = Robolectric.setupActivity(CoachSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CoachLoginActivity.class.getName(), Support.next(splash).getComponent().getClassName());
    }

    /** Opens a chat with the member and sends a text, as the signed-in user. */
    private static void sendTo(String member, String text) {
        ChatActivity chat = Chats.open(member);
        ((EditText) chat.findViewById(R.id.dtietext)).setText(text);
        chat.findViewById(R.id.send).performClick();
        Chats.messages(chat, 1);
        // The chat is closed after its message shows, so it is not left open when the account
        // changes.
        chat.finish();
    }

    @Test
    public void afterASignOutAnotherAccountChatsWithOnlyItsOwnConversations() {
        Support.signIn("13800000001");
        // The first account writes to one member and the second account to another, so the second
        // account's message tab must name only its own contact.
        sendTo("m2001", "明天九点训练");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.quite).performClick();
        assertEquals(CoachLoginActivity.class.getName(), Support.next(setting).getComponent().getClassName());

        Intent next = Support.signIn("13800000006");
        sendTo("m2002", "周末上课吗");
        // MainActivity is built from the intent the second sign-in returned; the root view is
        // searched so text anywhere on the screen counts.
        View conversations = Support.tab(Robolectric.buildActivity(MainActivity.class, next).setup().get(), R.id.main_tab_msg)
                .findViewById(R.id.xiaoxi_quanzi).getRootView();
        Support.waitFor(() -> Support.shows(conversations, "小红"));
        assertFalse(Support.shows(conversations, "小明"));
    }

    /**
     * Fills the three fields and submits through the header's right button, returning the activity
     * so its next intent can be checked.
     */
    private static ModifyPasswordActivity changePassword(String old, String new1, String new2) {
        ModifyPasswordActivity modify = Robolectric.setupActivity(ModifyPasswordActivity.class);
        ((EditText) modify.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) modify.findViewById(R.id.new_pwd)).setText(new1);
        ((EditText) modify.findViewById(R.id.new_pwd2)).setText(new2);
        modify.findViewById(R.id.headRight).performClick();
        return modify;
    }

    @Test
    public void aChangedPasswordSignsOutAndThenSignsIn() {
        Support.signIn("13800000001");
        // Each row is old, new, repeat and expected toast: an empty old password, repeats that
        // differ, and a six-character password outside the 8 to 12 range. These toasts are read
        // without waiting.
        String[][] refused = {
                {"", "abcd1234", "abcd1234", "密码不能为空"},
                {"123456", "abcd1234", "abcd1235", "两次输入的密码不一致"},
                {"123456", "abc123", "abc123", "请输入8到12位英文或数字"}};
        for (String[] r : refused) {
            changePassword(r[0], r[1], r[2]);
            assertEquals(r[3], Support.toast());
        }
        // A wrong old password gets past the form checks and its rejection toast arrives later, so
        // it is waited for.
        changePassword("wrong", "abcd1234", "abcd1234");
        Support.waitFor(() -> "原密码错误".equals(Support.toast()));

        ModifyPasswordActivity modify = changePassword("123456", "abcd1234", "abcd1234");
        // Success signs out, opens login and stores the new password; signing in with it must then
        // reach MainActivity.
        assertEquals(CoachLoginActivity.class.getName(), Support.next(modify).getComponent().getClassName());
        assertFalse(UserInfo.getUserInfo().isLogin());
        assertEquals("abcd1234", Support.row("members", "memberId", "c1001").get("password").getAsString());
        assertEquals(MainActivity.class.getName(), Support.next(signInWith("abcd1234")).getComponent().getClassName());
    }

    /**
     * Signs in through the login form with the default coach's mobile and the given password.
     */
    private static CoachLoginActivity signInWith(String password) {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void feedbackIsCountedAndSent() {
        Support.signIn("13800000001");
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Empty feedback is refused; once text is typed the counter shows its length, 8 for the
        // sample text.
        feedback.findViewById(R.id.headRight1).performClick();
        assertEquals("提交内容不能为空", Support.toast());
        ((EditText) feedback.findViewById(R.id.content)).setText("希望增加夜间模式");
        assertEquals("8", Support.text(feedback, R.id.content_ttv));
        feedback.findViewById(R.id.headRight1).performClick();
        Support.waitFor(feedback::isFinishing);
        assertEquals("希望增加夜间模式", Support.row("feedbacks", "memberId", "c1001").get("content").getAsString());
    }

    @Test
    public void cacheAgreementAndAbout() {
        Support.signIn("13800000001");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        TextView size = setting.findViewById(R.id.size);
        // The size label starts with the cache-used prefix, and clearing shows the done toast.
        assertTrue(size.getText().toString().startsWith("清除缓存(已使用"));
        setting.findViewById(R.id.clear).performClick();
        assertEquals("清理完毕", Support.toast());

        // Each entry is checked by its next intent; the target screens are then started on their
        // own with setupActivity, not from that intent.
        setting.findViewById(R.id.xieyi).performClick();
        assertEquals(ProtocolActivity.class.getName(), Support.next(setting).getComponent().getClassName());
        ProtocolActivity protocol = Robolectric.setupActivity(ProtocolActivity.class);
        assertEquals("用户协议", Support.text(protocol, R.id.headMiddle));
        assertTrue(shadowOf((WebView) protocol.findViewById(R.id.browser)).getLastLoadedUrl().endsWith("#/protocol"));

        setting.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), Support.next(setting).getComponent().getClassName());
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertTrue(Support.text(about, R.id.version).startsWith("版本 "));

        setting.findViewById(R.id.fankui).performClick();
        assertEquals(FeedbackActivity.class.getName(), Support.next(setting).getComponent().getClassName());
        setting.findViewById(R.id.modify_password).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), Support.next(setting).getComponent().getClassName());
    }
}
