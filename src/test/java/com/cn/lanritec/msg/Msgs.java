package com.cn.lanritec.msg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;

/** The signed-in coach's messages tab, messages from other members, and a user's taps on lists. */
final class Msgs {
    private Msgs() {
    }

    /** Signs in as 李教练 (c1001) on the login screen; returns the main screen it opens. */
    static Intent signIn() {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        return Support.next(login);
    }

    /** The main screen of the signed-in coach, on its messages tab. */
    static MainActivity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
        main.findViewById(R.id.main_tab_msg).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** A chat message of the given dialogType that the member sends through the IM. */
    static void receive(String from, String dialogType, String content) throws InterruptedException {
        Map<String, String> extras = new HashMap<>();
        extras.put("memberId", from);
        extras.put("memberDialogId", "c1001");
        extras.put("dialogType", dialogType);
        extras.put("content", content);
        CustomContent custom = new CustomContent();
        custom.setExtras(extras);
        JMessageClient.receiveMessage(from, custom);
        Thread.sleep(5); // the next message comes later
    }

    /** Whether a view under v shows the text. */
    static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The row the list's adapter draws for a position (a pull-to-refresh list's header counts). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Scrolls the list to its end, then drags it up and lets go. */
    static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && lv.canScrollVertically(1); i++) lv.scrollListBy(100); // the last row may be taller than the list
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
    }
}
