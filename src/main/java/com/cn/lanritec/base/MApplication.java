/*
 * Builds process-wide static state once at application start: an HTTP request queue, two
 * preference stores, cache directories, screen info, a connectivity receiver, the image loader,
 * the messaging client and a crash handler. Other classes read these statics directly. The base
 * activity classes add and remove themselves in actList, and exit() finishes whichever listed
 * activities are still reachable.
 */
package com.cn.lanritec.base;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cn.lanritec.chat.receiver.MessageEventReceiver;
import com.cn.lanritec.common.CrashHandler;
import com.cn.lanritec.common.NetworkBroadcastReceiver;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.network.OkHttpStack;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.SharedPreferencesTool;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.OkHttpClient;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MApplication extends Application {
    public static SharedPreferencesTool sharedPreferences;
    public static RequestQueue mRequestQueue;
    public static ScreenInfo screenInfo;
    /**
     * Soft references let an activity be reclaimed even while listed, so each entry's get() may
     * return null.
     */
    public static List<SoftReference<Activity>> actList;
    public static SharedPreferencesTool videoCacheShare;
    public static File cacheDir;
    public static File cacheLogDir;
    public static File cacheVideoDir;
    public static ImageLoaderConfiguration config;// ImageLoader配置
    public static int userType = 1;//1:普通用户    2：内测用户

    public static final int TO_CAMERA = 0x0010;
    public static final int TO_XIANGCE = 0x0011;
    public static final int to_CAIJIAN = 0x0012;
    public static final int to_CAIJIAN1dd = 0x0013;
    /**
     * This is created when the class loads, before onCreate runs.
     */
    public static UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    public static Map<String, Member> member = new HashMap<String, Member>();// 保存所有的Member类,方便调用

    public static boolean isConnect = true;

    /**
     * The receiver is built at class load but only receives broadcasts after onCreate registers it
     * for connectivity changes.
     */
    public static NetworkBroadcastReceiver mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();

    public static String outFile;


    @Override
    public void onCreate() {
        super.onCreate();
        // Volley requests go through an OkHttp-backed stack instead of Volley's default stack.
        mRequestQueue = Volley.newRequestQueue(this, new OkHttpStack(
                new OkHttpClient()));
        // This must exist before any activity's onCreate adds to it, which the application
        // lifecycle guarantees.
        actList = new ArrayList<SoftReference<Activity>>();
        sharedPreferences = SharedPreferencesTool.getInstance(this, "userInfo");
        videoCacheShare = SharedPreferencesTool
                .getInstance(this, "videoCacheInfo");
        // The video and log directories are created before the image cache directory, which
        // initImageLoader sets up.
        cacheVideoDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "zanfitness/Video");

        cacheLogDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "zanfitness/Log");
        screenInfo = new ScreenInfo(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The image loader must be initialized before any displayImage call, so this happens
        // during startup.
        initImageLoader();
        /**
         * 极光推送
         */
        JMessageClient.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JMessageClient.setNotificationMode(0);
        new MessageEventReceiver(getApplicationContext());

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext()); //CrashHandler为自定义错误处理类

    }

    /**
     * 配置ImageLoader
     */
    private void initImageLoader() {
        cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "zanfitness/Cache");
        // The memory cache is limited to 2 * 1024 * 1024 = 2,097,152 bytes. The disk cache size is
        // set to 50 * 1024 * 1024 = 52,428,800 bytes. Connect and read timeouts are 5,000 ms and
        // 30,000 ms. LIFO order loads the most recently requested images first, and denying
        // multiple sizes keeps one decoded copy per image in memory.
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(720, 1280)
                // default = device screen dimensions
                .threadPoolSize(3)
                // default
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // default
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(
                                2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(
                        cacheDir)) // 自定义缓存路径
                .imageDownloader(
                        new BaseImageDownloader(getApplicationContext(), 5 * 1000, // 连接超时时间设定为5秒
                                30 * 1000)) // 读取超时时间设定为30秒
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * 退出程序，清除堆栈中的Activity
     */
    public static void exit() {
        // finish() only schedules destruction, so the base classes' onDestroy removals run after
        // this loop and do not shift the indexes it walks.
        int j = actList.size();
        for (int i = 0; i < j; i++) {
            // Entries whose activity has already been collected return null and are skipped.
            if (actList.get(i).get() != null) {
                actList.get(i).get().finish();
            }
        }
    }
}
