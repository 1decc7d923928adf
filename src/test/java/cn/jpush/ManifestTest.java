package cn.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.im.android.helpers.IMReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK internals joined to the host: the manifest's receivers and service are the project's classes.
 * Their jobs are not tested: their literals are blanked (most of them throw when initialised), so the
 * classes are loaded without initialising them.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void theManifestsPushReceiverImReceiverAndDownloadServiceAreTheProjectsClasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // getReceiverInfo and getServiceInfo throw when the manifest does not declare the
        // component, which fails the test.
        declared(pm.getReceiverInfo(new ComponentName(app, "cn.jpush.android.service.PushReceiver"), 0),
                PushReceiver.class, BroadcastReceiver.class);
        declared(pm.getReceiverInfo(new ComponentName(app, "cn.jpush.im.android.helpers.IMReceiver"), 0),
                IMReceiver.class, BroadcastReceiver.class);
        declared(pm.getServiceInfo(new ComponentName(app, "cn.jpush.android.service.DownloadService"), 0),
                DownloadService.class, Service.class);
    }

    private void declared(ComponentInfo info, Class<?> project, Class<?> kind) throws ClassNotFoundException {
        // The component is declared for the app's own package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.packageName);
        // Loading with initialize false skips the class's static initialisers; only its identity
        // and supertype are checked.
        Class<?> named = Class.forName(info.name, false, getClass().getClassLoader());
        // The manifest names the very class this test compiles against, loaded by the same loader.
        assertSame(project, named);
        // The class is also of the kind the manifest declares it as, receiver or service.
        assertTrue(kind.isAssignableFrom(named));
    }
}
