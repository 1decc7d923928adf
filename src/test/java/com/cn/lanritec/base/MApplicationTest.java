/*
 * Robolectric tests of the application class: what it sets up at start, how its activity list lets
 * exit finish every screen, how a connectivity broadcast updates its connection flag, and how an
 * uncaught exception becomes a log file that LogService uploads to the backend. The application
 * under test is the one Robolectric builds for the test, so its static fields are read directly.
 */
package com.cn.lanritec.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.cn.lanritec.common.CrashHandler;
import java.util.Arrays;
import com.cn.lanritec.service.LogService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cn.lanritec.Support;

@RunWith(RobolectricTestRunner.class)
public class MApplicationTest {

    @Test
    public void startSetsUpTheAppAndExitFinishesEveryActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        assertNotNull(MApplication.mRequestQueue);
        // Writing an account and reading it back checks that the shared preferences helper is
        // ready for use right after start.
        MApplication.sharedPreferences.putString("account", "13800000001");
        assertEquals("13800000001", MApplication.sharedPreferences.getString("account", ""));
        assertNotNull(MApplication.videoCacheShare);
        // The video and log cache folders must exist as directories, because later writes, such as
        // the crash log checked below, go into them.
        assertTrue(MApplication.cacheVideoDir.isDirectory() && MApplication.cacheLogDir.isDirectory());
        assertTrue(MApplication.screenInfo.getWidth() > 0);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // Building one activity of each base class should register it in actList, so exactly two
        // entries are expected before exit.
        BaseActivity plain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseFragmentActivity fragments = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        assertEquals(2, MApplication.actList.size());
        // exit walks actList and finishes each registered activity, which is why both the plain
        // and the fragment activity must report isFinishing.
        MApplication.exit();
        assertTrue(plain.isFinishing() && fragments.isFinishing());
    }

    @Test
    public void networkChangesReachIsConnect() {
        // A null active network stands for having no connection at all, so the receiver should
        // compute isConnect as false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the looper is idled to run the
        // receiver before the flag is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MApplication.isConnect);
    }

    @Test
    public void aCrashIsWrittenAndReported() {
        // Sets up the backend whose stored clientLogs and logFiles records are read at the end of
        // the test.
        Support.backend();
        MApplication app = (MApplication) RuntimeEnvironment.getApplication();
        // The handler is called directly rather than by throwing, so the test thread survives and
        // can check what the handler did.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // Robolectric records a started service instead of running it, so the recorded intent is
        // taken here and the service is driven by hand on the next line.
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(LogService.class.getName(), report.getComponent().getClassName());
        Robolectric.buildService(LogService.class, report).create().startCommand(0, 1);

        // Crash log files are named with the Log-android- prefix inside cacheLogDir.
        assertTrue(Arrays.stream(MApplication.cacheLogDir.list()).anyMatch(name -> name.startsWith("Log-android-")));
        // The upload finishes asynchronously, so the test waits until the clientLogs record holds
        // a logPath before it reads it.
        Support.waitFor(() -> Support.stored("clientLogs").contains("logPath"));
        assertEquals(android.os.Build.MODEL, com.google.gson.JsonParser.parseString(Support.stored("clientLogs")).getAsJsonArray().get(0).getAsJsonObject().get("mobileModel").getAsString());
        // The uploaded file must carry the exception class and message, which shows the stack
        // trace written by the handler is the one that was sent.
        assertTrue(Support.stored("logFiles").contains("IllegalStateException: boom"));
    }
}
