package com.cn.lanritec.find;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the discover screens show, and a finger pulling a list past its end. */
final class Screens {
    private Screens() {
    }

    /** MainActivity on its discover tab, once the channels have come. */
    static MainActivity discover() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_find).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Support.waitFor(() -> shows(fragment(main, f -> f instanceof FindFragment).getView(), "康复"));
        return main;
    }

    /** Whether a visible view under v shows the text. */
    static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The visible view under v that shows the text. */
    static View withText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** A list's row as its adapter draws it (the position counts any header row). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The fragment that the activity, or a fragment in it, holds and that passes the test, once there is one. */
    static Fragment fragment(FragmentActivity activity, Predicate<Fragment> test) {
        Fragment[] found = new Fragment[1];
        Support.waitFor(() -> {
            List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                List<Fragment> inner = f == null ? null : f.getChildFragmentManager().getFragments();
                if (inner != null) all.addAll(inner);
            }
            for (Fragment f : all) if (f != null && test.test(f)) found[0] = f;
            return found[0] != null;
        });
        return found[0];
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
