package com.cn.lanritec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cn.lanritec.base.MApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The stand-in backend (loaded once for the JVM, outside Robolectric's sandbox) and a bounded wait
 * for callbacks that come back to the main looper from the network threads.
 */
public final class Support {
    private Support() {
    }

    private static RequestQueue lastQueue;

    /**
     * Starts the backend once and puts its data back to the seed; cancels what an earlier test
     * left in flight, so that its answers don't land in this test.
     */
    public static void backend() {
        if (lastQueue != null && lastQueue != MApplication.mRequestQueue) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = MApplication.mRequestQueue;
        call("start");
        call("reset");
    }

    /** What the backend has stored under a key, as JSON text. */
    public static String stored(String key) {
        return (String) call("dump", key);
    }

    /** The stored row of a table whose field has the value, or null. */
    public static JsonObject row(String table, String field, String value) {
        for (JsonElement e : JsonParser.parseString(stored(table)).getAsJsonArray()) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the activity starts, once it has started one. */
    public static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the app's latest toast (ToastTool's own view). */
    public static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_content)).getText().toString();
    }

    private static Object call(String name, Object... args) {
        try {
            Class<?> backend = ClassLoader.getSystemClassLoader().loadClass("backend.Backend");
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) types[i] = args[i].getClass();
            return backend.getMethod(name, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
