package com.cn.lanritec.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the discover screens show. */
final class Screens {
    private Screens() {
    }

    /** MainActivity on its discover tab, once the channels have come. */
    static MainActivity discover() {
        MainActivity main = Support.tab(Robolectric.setupActivity(MainActivity.class), R.id.main_tab_find);
        // "康复" is the last channel tab. Once it shows, the channels have loaded.
        Support.waitFor(() -> Support.shows(fragment(main, f -> f instanceof FindFragment).getView(), "康复"));
        return main;
    }

    /** The visible view under v that shows the text. */
    static View withText(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // This throws if nothing matches. When several views match, the first one found is used.
        return found.get(0);
    }

    /** The fragment that the activity, or a fragment in it, holds and that passes the test, once there is one. */
    static Fragment fragment(FragmentActivity activity, Predicate<Fragment> test) {
        // The array lets the lambda hand back what it finds.
        Fragment[] found = new Fragment[1];
        Support.waitFor(() -> {
            // The top-level list is copied before child fragments are added to it. Only one level
            // of nesting is searched.
            List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                List<Fragment> inner = f == null ? null : f.getChildFragmentManager().getFragments();
                if (inner != null) all.addAll(inner);
            }
            // When several fragments pass the test, the last one wins.
            for (Fragment f : all) if (f != null && test.test(f)) found[0] = f;
            return found[0] != null;
        });
        return found[0];
    }
}
