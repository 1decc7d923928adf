/*
 * Robolectric tests of the launch path, checking which screen the splash opens after a one-second
 * idle of the main looper. A first run goes to the guide. After "frist" is stored false in the
 * "guide" preferences, the splash either goes to login or signs in with the saved account and
 * password, and the result depends on that account's state on the server. Without an active
 * network it goes to login. The guide's page count and its register and sign-in buttons are
 * checked as well.
 */
package com.cn.lanritec.jiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    private Intent afterSplash() {
        CoachSplashActivity splash = Robolectric.setupActivity(CoachSplashActivity.class);
        // One second of main-looper time lets the splash's delayed step run before its next screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Support.next(splash);
    }

    @Test
    public void firstRunShowsTheGuide() {
        assertEquals(CoachGuideActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void laterRunsSignInWithTheSavedAccount() {
        // Marks the guide as already seen, so the splash skips it; commit() writes synchronously
        // before the splash reads the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("frist", false).commit();
        assertEquals(CoachLoginActivity.class.getName(), afterSplash().getComponent().getClassName());

        // Each row holds the saved mobile, the screen expected after the splash, and an expected
        // url suffix (null when the screen takes none).
        Object[][] accounts = {
                {"13800000001", MainActivity.class, null},
                {"13800000002", CoachRegisterInfoActivity.class, null},
                {"13800000003", CoachRegisterWebActivity.class, "#/authentication/c1003"},
                {"13800000004", CoachRegisterWebActivity.class, "#/wait/1"},
                {"13800000005", CoachLoginActivity.class, null}};
        for (Object[] account : accounts) {
            MApplication.sharedPreferences.putString("account", (String) account[0]);
            MApplication.sharedPreferences.putString("password", "123456");
            // Each pass opens a fresh splash with the current row's saved account.
            Intent next = afterSplash();
            assertEquals(((Class<?>) account[1]).getName(), next.getComponent().getClassName());
            if (account[2] != null) assertTrue(next.getStringExtra("url").endsWith((String) account[2]));
        }
        // Only the last account's toast is still the latest one, and it is the reason that account
        // is sent back to login.
        assertEquals("填写认证资料审核不通过！", Support.toast());
        assertFalse(Support.plain("www.fitapp.example/fitapp/outface/coachLogin.do")); // the saved password goes over https
    }

    @Test
    public void aSavedAccountWithoutANetworkGoesToSignIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("frist", false).commit();
        MApplication.sharedPreferences.putString("account", "13800000001");
        MApplication.sharedPreferences.putString("password", "123456");
        // With no active network the splash does not try the saved account and goes straight to
        // login.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(CoachLoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void theGuideHasThreePagesAndLeadsToRegisterOrSignIn() {
        CoachGuideActivity guide = Robolectric.setupActivity(CoachGuideActivity.class);
        // The adapter count is the number of guide pages.
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
        guide.findViewById(R.id.btn_guide_register).performClick();
        Intent register = Support.next(guide);
        assertEquals(CoachRegisterWebActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getStringExtra("url").endsWith("register.html"));

        // A fresh guide is needed because the first one has already launched the register screen.
        guide = Robolectric.setupActivity(CoachGuideActivity.class);
        guide.findViewById(R.id.btn_guide_sign).performClick();
        assertEquals(CoachLoginActivity.class.getName(), Support.next(guide).getComponent().getClassName());
        // Choosing sign-in also finishes the guide, so back does not return to it.
        assertTrue(guide.isFinishing());
    }
}
