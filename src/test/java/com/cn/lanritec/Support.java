package com.cn.lanritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.crop.TakePhoteActivity;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.me.AreaChoiceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;

/**
 * The stand-in backend (loaded once for the JVM, outside Robolectric's sandbox), a bounded wait
 * for callbacks that come back to the main looper from the network threads, and what a user does
 * on the screens: signs in, opens a tab, reads and taps list rows, pulls a list, answers popups and the gallery.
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

    /**
     * A rule: each test runs on a fresh backend in the member build (MApplication.userType 0), and the
     * coach build is back after it (the static outlives the test).
     */
    public static TestRule memberBuild() {
        return new ExternalResource() {
            @Override
            protected void before() {
                backend();
                MApplication.userType = 0;
            }

            @Override
            protected void after() {
                MApplication.userType = 1;
            }
        };
    }

    /** Adds a row, given as JSON text, to a table of the backend. */
    public static void add(String table, String json) {
        Object rows = call("table", table);
        try {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            Object row = system.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, json);
            rows.getClass().getMethod("add", system.loadClass("com.google.gson.JsonElement")).invoke(rows, row);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Removes the row of a table whose field has the value from the backend. */
    public static void remove(String table, String field, String value) {
        Object rows = call("table", table);
        try {
            Class<?> element = ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonElement");
            rows.getClass().getMethod("remove", element).invoke(rows, call("find", table, field, value));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the app sent a request over plain http to an address (host and path) that starts so. */
    public static boolean plain(String address) {
        return (Boolean) call("plain", address);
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

    /** Whether the backend keeps a row of the table with both values. */
    public static boolean has(String table, String field1, String value1, String field2, String value2) {
        for (JsonElement e : JsonParser.parseString(stored(table)).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (r.has(field1) && r.get(field1).getAsString().equals(value1) && r.has(field2) && r.get(field2).getAsString().equals(value2)) return true;
        }
        return false;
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
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_content);
    }

    /**
     * Signs in on the login screen with the seed's password (13800000001 is the coach 李教练 c1001,
     * 13900000001 the member 小明 m2001); returns the screen the sign-in opens.
     */
    public static Intent signIn(String mobile) {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        return next(login);
    }

    /** MainActivity as the sign-in opens it. */
    public static MainActivity main(String mobile) {
        return Robolectric.buildActivity(MainActivity.class, signIn(mobile)).setup().get();
    }

    /** Taps a tab of the screen and lets its fragment come. */
    public static <T extends FragmentActivity> T tab(T screen, int id) {
        screen.findViewById(id).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        return screen;
    }

    /** The text of the TextView under v. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Whether a view under v shows the text. */
    public static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A list's row as its adapter draws it (the position counts any header row, a pull-to-refresh list's too). */
    public static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a list's row as a user does. */
    public static void tap(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Scrolls the list to its end, then drags it up and lets go. */
    public static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && lv.canScrollVertically(1); i++) lv.scrollListBy(100); // the last row may be taller than the list
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
    }

    /** What the latest popup window shows. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks a view of the latest popup window. */
    public static void clickInPopup(int id) {
        popup().findViewById(id).performClick();
    }

    /** Answers the gallery pick the activity started with a new picture file of that name. */
    public static void pickPicture(Activity activity, String name) throws Exception {
        Intent pick = next(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Answers the in-app camera the activity started: writes the picture to the file its extra names, then returns 1000 (a saved crop). */
    public static void takePhoto(Activity activity, String fileExtra) throws Exception {
        Intent camera = next(activity);
        assertEquals(TakePhoteActivity.class.getName(), camera.getComponent().getClassName());
        picture(new File(camera.getStringExtra(fileExtra)));
        shadowOf(activity).receiveResult(camera, 1000, null);
    }

    /** Writes a small picture, as the camera or the gallery would leave it. */
    public static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the area choice the activity started: taps the province (of the seed's three), then the city, second of its two. */
    public static void chooseArea(Activity from, int province, String city) {
        Intent pick = next(from);
        AreaChoiceActivity areas = Robolectric.buildActivity(AreaChoiceActivity.class, pick).setup().get();
        ListView list = areas.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 3);
        tap(list, province);
        waitFor(() -> list.getCount() == 2 && list.getItemAtPosition(1).equals(city));
        tap(list, 1);
        waitFor(areas::isFinishing);
        shadowOf(from).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
    }

    /** A chat message of the given dialogType that a member sends the coach c1001 through the IM; a next one comes later. */
    public static void receive(String from, String dialogType, String content) {
        Map<String, String> extras = new HashMap<>();
        extras.put("memberId", from);
        extras.put("memberDialogId", "c1001");
        extras.put("dialogType", dialogType);
        extras.put("content", content);
        CustomContent custom = new CustomContent();
        custom.setExtras(extras);
        JMessageClient.receiveMessage(from, custom);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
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
