package com.cn.lanritec.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.Support;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the course screens show, the screen an intent opens, the backend's rows, a clock that runs, and a finger pulling a list past its end. */
final class CourseScreens {
    private CourseScreens() {
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A list row as its adapter draws it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The screen the intent opens, created and shown. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity starts, opened. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = Support.next(from);
        if (!screen.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The dialog shown last, once it is another than the one before. */
    static Dialog dialogAfter(Dialog before) {
        Support.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the backend keeps a row of the table with both values. */
    static boolean has(String table, String field1, String value1, String field2, String value2) {
        for (JsonElement e : JsonParser.parseString(Support.stored(table)).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (r.has(field1) && r.get(field1).getAsString().equals(value1) && r.has(field2) && r.get(field2).getAsString().equals(value2)) return true;
        }
        return false;
    }

    /** Lets the clock run in steps of 100 ms (voice prompts end, delayed steps come, downloads land) until the condition holds. */
    static void runUntil(BooleanSupplier condition) {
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

    /** Scrolls the list to its end, then drags it up and lets go. */
    static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
    }
}
