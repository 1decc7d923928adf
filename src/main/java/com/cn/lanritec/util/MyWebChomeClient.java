/*
 * Passes a WebView page's file-chooser request to a callback supplied by the caller. It adapts the
 * single-URI callback that callback works with to the URI-array callback WebView expects.
 */
package com.cn.lanritec.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件时交给OpenFileChooserCallBack处理
 */
public class MyWebChomeClient extends WebChromeClient {

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
    }

    private OpenFileChooserCallBack callBack;

    public MyWebChomeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        callBack.openFileChooserCallBack(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                // A null URI is passed on as null, not as an empty array; WebView takes null as a
                // cancelled choice.
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        }, TextUtils.join(",", params.getAcceptTypes()));
        // Returning true claims the request, so filePathCallback must be called once later.
        return true;
    }
}
