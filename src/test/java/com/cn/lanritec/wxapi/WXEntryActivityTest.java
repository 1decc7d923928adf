/*
 * Checks that the manifest declares WXEntryActivity at the package name plus
 * .wxapi.WXEntryActivity, and that the activity is finishing right after it is created.
 */
package com.cn.lanritec.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void theWeChatCallbackIsDeclaredWhereWeChatLooksAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 微信按 包名.wxapi.WXEntryActivity 回调
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"), 0);
        // getActivityInfo throws NameNotFoundException when no such component is declared; the
        // name check then confirms the entry resolves to this class.
        assertEquals(WXEntryActivity.class.getName(), info.name);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        assertTrue(entry.isFinishing());
    }
}
