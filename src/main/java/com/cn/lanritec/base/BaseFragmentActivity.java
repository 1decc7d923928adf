/*
 * Base for fragment-hosting activities. It records each instance in the shared activity list on
 * creation and removes it on destruction, so that the application's exit() can reach it. Unlike
 * the plain base class, it leaves the title bar alone.
 */
package com.cn.lanritec.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.SoftReference;

public class BaseFragmentActivity extends FragmentActivity {
    protected Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // The entry is a soft reference, so the activity can still be collected while listed, and
        // exit() skips cleared entries.
        MApplication.actList.add(new SoftReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the list holds SoftReference wrappers, so match on the referent
        for (int i = MApplication.actList.size() - 1; i >= 0; i--) {
            if (MApplication.actList.get(i).get() == this) {
                MApplication.actList.remove(i);
            }
        }
    }
}
