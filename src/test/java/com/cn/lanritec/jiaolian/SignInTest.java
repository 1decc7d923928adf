/*
 * Robolectric tests drive the coach app's sign-in, password recovery and registration-code screens
 * by clicking their views and reading toasts, then follow each result with Support.next to the
 * screen it launches. Each test first calls Support.backend(). The signIn helper fills the login
 * form, clicks, and waits for either a finish or a fresh toast, so callers get the next screen's
 * intent or null. Verification codes are never typed from the UI: the tests read them from the
 * backend's "codes" table by mobile through code(), after the screen has asked for one.
 */
package com.cn.lanritec.jiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.lanritec.FindPasswordActivity;
import com.cn.lanritec.FindPasswordThreeActivity;
import com.cn.lanritec.FindPasswordTwoActivity;
import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    /** Signs in on the login screen; returns the screen it opens, or null when it stays. */
    static Intent signIn(String mobile, String password) {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Kept so the wait below can tell a toast raised by this click from one left over by an
        // earlier sign-in; the check compares by reference.
        Toast before = ShadowToast.getLatestToast();
        login.findViewById(R.id.login).performClick();
        // The click's work finishes off the main thread, so this waits for either outcome: success
        // finishes the login screen, and failure leaves it open with a new toast.
        Support.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != before);
        // A finishing screen means sign-in succeeded and has started its next screen; anything
        // else is reported as null.
        return login.isFinishing() ? Support.next(login) : null;
    }

    @Test
    public void signingInOpensMainAndSavesTheAccount() {
        assertEquals(MainActivity.class.getName(), signIn("13800000001", "123456").getComponent().getClassName());
        assertEquals("13800000001", MApplication.sharedPreferences.getString("account", ""));
        assertEquals("123456", MApplication.sharedPreferences.getString("password", ""));
        // The server's member id for this mobile is stored alongside the credentials.
        assertEquals("c1001", MApplication.sharedPreferences.getString("memberId", ""));
        assertTrue(UserInfo.getUserInfo().isLogin());

        // This account signs in but has an unfinished profile, so login routes it to the
        // registration-info screen, handing over the member id.
        Intent incomplete = signIn("13800000002", "123456");
        assertEquals(CoachRegisterInfoActivity.class.getName(), incomplete.getComponent().getClassName());
        assertEquals("c1002", incomplete.getStringExtra("memberId"));
        assertFalse(Support.plain("www.fitapp.example/fitapp/outface/coachLogin.do")); // the password goes over https
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // Null here means the login screen stayed open, and the toast text comes from the server's
        // reply.
        assertNull(signIn("13800000001", "wrong"));
        assertEquals("用户名或密码错误", Support.toast());
    }

    private static String code(String mobile) {
        JsonObject code = Support.row("codes", "mobile", mobile);
        // Null until a code has been requested for the mobile, which is what the registration test
        // polls on.
        return code == null ? null : code.get("code").getAsString();
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndThenSignsIn() {
        FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
        find.findViewById(R.id.tv_new_send).performClick();
        // An empty mobile is refused on the client before any request is made.
        assertEquals("手机号不能为空", Support.toast());
        ((EditText) find.findViewById(R.id.register_phone)).setText("13800000001");
        find.findViewById(R.id.tv_new_send).performClick();
        TextView send = find.findViewById(R.id.tv_new_send);
        // The send button starts a countdown labelled "重新发送(" and stays unclickable while it runs.
        Support.waitFor(() -> send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isClickable());

        ((EditText) find.findViewById(R.id.register_password)).setText("000000".equals(code("13800000001")) ? "111111" : "000000");
        find.findViewById(R.id.findpassword_send).performClick();
        Support.waitFor(() -> ShadowToast.getLatestToast() != null && "验证码错误，请重新输入".equals(Support.toast()));
        ((EditText) find.findViewById(R.id.register_password)).setText(code("13800000001"));
        find.findViewById(R.id.findpassword_send).performClick();
        // The correct code leads to the reset screen, carrying the mobile.
        Intent three = Support.next(find);
        assertEquals("13800000001", three.getStringExtra("mobile"));

        FindPasswordThreeActivity reset = Robolectric.buildActivity(FindPasswordThreeActivity.class, three).setup().get();
        ((EditText) reset.findViewById(R.id.register_phone)).setText("654321");
        ((EditText) reset.findViewById(R.id.register_password)).setText("654320");
        reset.findViewById(R.id.findpassword_send).performClick();
        // Two different passwords are rejected before anything is sent.
        assertEquals("两次密码不一致", Support.toast());
        ((EditText) reset.findViewById(R.id.register_password)).setText("654321");
        reset.findViewById(R.id.findpassword_send).performClick();
        assertEquals(CoachLoginActivity.class.getName(), Support.next(reset).getComponent().getClassName());
        assertFalse(Support.plain("www.workout.example/workout/outface/resetPassword.do")); // the new password goes over https

        // After the reset the old password fails and the new one opens the main screen.
        assertNull(signIn("13800000001", "123456"));
        assertEquals(MainActivity.class.getName(), signIn("13800000001", "654321").getComponent().getClassName());
    }

    @Test
    public void aRegistrationCodeLeadsToProfileCompletion() {
        FindPasswordTwoActivity two = Robolectric.buildActivity(FindPasswordTwoActivity.class,
                new Intent().putExtra("mobile", "13700000009")).setup().get();
        // Advances the paused main looper by 60 seconds before the send button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        two.findViewById(R.id.tv_new_send).performClick();
        // Polls the backend until the requested code has been stored.
        Support.waitFor(() -> code("13700000009") != null);
        ((EditText) two.findViewById(R.id.registertwo_checking)).setText(code("13700000009"));
        two.findViewById(R.id.registertwo_commit).performClick();
        assertEquals(CoachRegisterInfoActivity.class.getName(), Support.next(two).getComponent().getClassName());
    }
}
