/*
 * Base for plain activities. It hides the title bar, keeps `act` pointing at the current instance,
 * and records the activity in the shared activity list for the lifetime between onCreate and
 * onDestroy.
 */
package com.cn.lanritec.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import java.lang.ref.SoftReference;

public class BaseActivity extends Activity {
    protected Activity act;
    protected boolean isMore = true;// 列表用变量判断是否能加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any setContentView call, so a subclass has to call super.onCreate
        // before setting its layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        act = this;
        // The list is created in the application's onCreate, which runs before any activity is
        // created.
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
