package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Signs in on the login screen and works the me screens as a user does: list rows, popups, the gallery. */
final class Me {
    private Me() {
    }

    /** Signs in with the seed's password; returns the screen the sign-in opens. */
    static Intent signIn(String mobile) {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        return Support.next(login);
    }

    /** The main screen of the signed-in coach 李教练 (c1001), on its me tab. */
    static MainActivity meTab() {
        return meTab("13800000001");
    }

    static MainActivity meTab(String mobile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(mobile)).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Whether a view under v shows the text. */
    static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The row the list's adapter draws for a position (the pull-to-refresh header counts). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Clicks a view of the latest popup window. */
    static void clickInPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Answers the gallery pick the activity started with a new picture file. */
    static void pickPicture(Activity activity, String name) throws Exception {
        Intent pick = Support.next(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePicture(picture);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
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
