package com.cn.lanritec.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** The member build (MApplication.userType 0), signed in as the member m2001 小明. */
final class AsMember {
    private AsMember() {
    }

    /** Signs in as m2001 in the member build; returns the screen the sign-in opens. */
    static Intent signIn() {
        MApplication.userType = 0;
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13900000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        return Support.next(login);
    }

    /** MainActivity as the sign-in opens it. */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
    }

    /** A row of a list as its adapter draws it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The coach that the coach list hands to the booking screen. */
    static AttentionInfo coach(Intent booking) {
        return new Gson().fromJson(booking.getStringExtra(AppointCoachListActivity2.EXTRA_ATTENTIONINFO), AttentionInfo.class);
    }

    /** Adds n old (invalid) bookings of m2001 with 李教练 to the backend's data, which lives outside the sandbox, as Support reaches it. */
    static void oldBookings(int n) {
        try {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            Object table = system.loadClass("backend.Backend").getMethod("table", String.class).invoke(null, "appointments");
            Method parse = system.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class);
            Method add = table.getClass().getMethod("add", system.loadClass("com.google.gson.JsonElement"));
            for (int i = 0; i < n; i++) {
                add.invoke(table, parse.invoke(null, "{uuid: 'old" + i + "', coachid: 'c1001', memberid: 'm2001', comment: '',"
                        + " beginTime: '2016-01-01 09:00', endTime: '2016-01-01 09:30', flag: 0}"));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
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

    /** Back to the coach build: the static outlives the test. */
    static void done() {
        MApplication.userType = 1;
    }
}
