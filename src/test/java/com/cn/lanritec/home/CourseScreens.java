package com.cn.lanritec.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cn.lanritec.Support;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The screen an intent opens, the dialog that comes next, and a clock that runs. */
final class CourseScreens {
    private CourseScreens() {
    }

    /** The screen the intent opens, created and shown. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts, opened. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = Support.next(from);
        // Fails with the class that was actually started, so a wrong target names itself.
        if (!screen.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The dialog shown last, once it is another than the one before. */
    static Dialog dialogAfter(Dialog before) {
        // The null check covers the case where no dialog has been shown yet. Comparing by
        // reference keeps an older dialog from counting as the new one.
        Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the clock run in steps of 100 ms (voice prompts end, delayed steps come, downloads land) until the condition holds. */
    static void runUntil(BooleanSupplier condition) {
        // At most 1001 steps of 100 ms, about 100 s of looper time, before failing. The real 5 ms
        // sleep gives other threads time to post results that the next idle then runs.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1000) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
