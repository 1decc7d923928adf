/*
 * A started service that uploads a crash log. onStartCommand reads the exception time, member id
 * and exception text from the intent and passes them to logToService. That method writes the text
 * to a .txt file in the app's log cache directory and posts it as a multipart upload. When the
 * response's result is "200", it sends a second JSON record with device, app version and member
 * details, plus the returned file path, through HttpUtil.postTaskJson and ignores that call's
 * outcome. The other lifecycle overrides only call super, and logToService ends in stopSelf.
 */
package com.cn.lanritec.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.FileTool;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LogService extends Service {
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept so that the asynchronous response handler can still read
        // package info.
        mContext = this.getApplicationContext();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // exTime both names the log file and is sent as clientTime, so it must be in a form
        // DateTool.parse_03 accepts.
        String exTime = intent.getStringExtra("exTime");
        String memberId = intent.getStringExtra("memberId");
        String ex = intent.getStringExtra("ex");

        logToService(exTime, memberId, ex);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; all work arrives through onStartCommand.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 将异常上传个服务器
     *
     * @param exTime   异常时间
     * @param memberId 会员id
     * @param ex       异常内容
     */
    public void logToService(final String exTime, final String memberId, final String ex) {
        try {
            String os = "android";
            String osver = Build.VERSION.RELEASE;
            String brand = Build.BRAND;
            String model = Build.MODEL;

            // The exception time is parsed and then re-formatted into the timestamp used in the
            // file name.
            String logTime = DateTool.format_4(DateTool.parse_03(exTime));
            // With osver "8.1.0", brand "b", model "m" and logTime "t", this gives
            // "Log-android-8.1.0-b-m-t".
            String fileName = String.format("Log-%1$s-%2$s-%3$s-%4$s-%5$s", os, osver, brand, model, logTime);
            // Every dot becomes a dash, so the example becomes "Log-android-8-1-0-b-m-t", and the
            // only dot left is the one before txt.
            fileName = fileName.replace('.', '-');
            fileName += ".txt";

            String fileSavePath = MApplication.cacheLogDir.getAbsolutePath() + File.separator + fileName;
            // The upload is attempted only when writeFile2 reports success; otherwise control goes
            // straight to the finally block.
            boolean result = FileTool.writeFile2(ex, fileSavePath);
            if (result) {
                RequestParams params = new RequestParams();
                File file = new File(fileSavePath);
                // The saved file is sent as the multipart part named file, and content-type goes
                // along as a plain form field.
                params.put("file", file);
                String contentType = "application/octet-stream";
                params.put("content-type", contentType);

                AsyncHttpClient client = new AsyncHttpClient();
                // The handler below runs asynchronously, after logToService has already returned.
                client.post("http://www.app-server.example/service/outface/uploadLogFile.do", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {

                            JSONObject json = new JSONObject(new String(responseBody));
                            // A missing result key throws JSONException, which the outer catch
                            // handles. The value is compared as the string "200".
                            String res = json.getString("result");

                            if (res.equals("200")) {
                                // The server-side path of the uploaded file ties the log record
                                // sent next to that file.
                                String filePath = json.getJSONObject("data").getString("filePath");

                                // 获得版本信息
                                try {
                                    PackageManager pm = mContext.getPackageManager();
                                    PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                                    // Version code and name are read from this app's installed
                                    // package info.
                                    int localV = pi.versionCode;
                                    String localVName = pi.versionName;

                                    String version = String.format("版本号:%1$s,版本名称:%2$s", localV, localVName);
                                    String mobileType = String.format("OS:%1$s#%2$s,%3$s#%4$s", os, osver, brand, model);
                                    String summary = "概要???";
                                    JSONObject obj = new JSONObject();
                                    obj.put("clientTime", exTime);
                                    obj.put("logPath", filePath);
                                    // A fixed value of eight zeros is sent when no memberId was
                                    // passed in.
                                    obj.put("memberId", memberId == null ? "00000000" : memberId);
                                    obj.put("mobileModel", model + "");
                                    obj.put("mobileType", mobileType);
                                    obj.put("summary", summary);
                                    obj.put("version", version);

                                    // The TypeToken captures the full generic type
                                    // TaskResult<Map<String,Object>> so the reply can be parsed
                                    // into it.
                                    Type type = new TypeToken<TaskResult<Map<String, Object>>>() {}.getType();
                                    // Uses task id 0, and the three overridden handlers are empty,
                                    // so the result of this second request is not used.
                                    HttpUtil.postTaskJson(0, "http://www.app-server.example/service/restful/general/sendClientLog", obj, type, new TaskHttpCallBack<Map<String, Object>>() {
                                        @Override
                                        public void success(int taskId, TaskResult<Map<String, Object>> result) {
                                        }

                                        @Override
                                        public void error(int taskId, String msg) {
                                        }

                                        @Override
                                        public void end(int taskId) {
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed upload is dropped: nothing is retried, and the written file is left
                    // in the cache directory.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            this.stopSelf();
        } finally {
            // finally runs on every path, so stopSelf is called whether or not the file was
            // written and the upload issued.
            this.stopSelf();
        }
    }

}
