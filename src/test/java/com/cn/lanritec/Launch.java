package com.cn.lanritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the stand-in backend, then the app from its launcher, printing each
 * screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Support.backend();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Null when the app has no launcher activity; then no screen is opened.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // each screen the app opens by itself, until it waits for the user
        while (intent != null) {
            // setup() takes the screen through create, start, resume and visible, as a launch
            // would.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: " + activity.getClass().getName());
            // The loop ends unless this screen starts another one.
            intent = null;
            // Up to 100 rounds of 100ms looper time plus a short real sleep for network threads,
            // ending at the first screen started.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Taking the intent consumes it, so each started screen is followed only once.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
