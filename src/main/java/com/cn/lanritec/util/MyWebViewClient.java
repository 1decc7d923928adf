package com.cn.lanritec.util;

import android.webkit.WebViewClient;

/**
 * 网页里的链接在本WebView中打开
 */
public class MyWebViewClient extends WebViewClient {
}
