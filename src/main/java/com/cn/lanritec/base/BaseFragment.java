/*
 * Base fragment that keeps the Activity it is attached to in act, updated on each onAttach.
 */
package com.cn.lanritec.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment基类，act为所在的Activity
 */
public class BaseFragment extends Fragment {
    protected Activity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }
}
