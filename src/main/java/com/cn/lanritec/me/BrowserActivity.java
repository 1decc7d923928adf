/*
 * Shows the member's mall page in a WebView with JavaScript enabled and keeps link navigation
 * inside it, except for one return URL that closes the activity. The back key and the header back
 * arrow share one rule. From the exchange-record page they reload the mall home, and on the home
 * page they first clear the history. Otherwise they step back in the WebView, and when nothing is
 * left to go back to they close the activity.
 */
package com.cn.lanritec.me;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;

public class BrowserActivity extends BaseActivity implements OnClickListener {
    private WebView mWebView;
    /**
     * Built when the activity is constructed from the current member id, so UserInfo must already
     * hold a member; a later change of member is not reflected.
     */
    private final String URLH5 = "http://www.gym-service.example/gym/app/index.html#/goodsList/"
            + UserInfo.getUserInfo().getMemberId();
    private final String URLRE = "http://www.gym-service.example/gym/outface/mall?action=000001";
    /**
     * A path fragment, matched with contains against whatever URL is currently loaded.
     */
    private final String exChangeInfoURL = "app/index.html#/exchanged";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        new TextViewUtil(act).id(R.id.headMiddle).text("赞商城");
        new ImageViewUtil(act).id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
        mWebView = (WebView) findViewById(R.id.browser);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(URLH5);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("TAG","url="+ url);
                // Exact string match, so the same path with other query parameters loads normally
                // in the WebView.
                if (url.equals(URLRE)) {
                    finish();
                } else {
                    view.loadUrl(url);
                }
                // Returning true after loading the URL in the WebView itself keeps every link
                // inside this activity.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String currentUrl = mWebView.getUrl();
            if (currentUrl != null && currentUrl.contains(exChangeInfoURL)) {
                mWebView.loadUrl(URLH5);
                return true;
            }
            // clearHistory drops the entries behind the home page, so canGoBack becomes false and
            // the key falls through to the default handling, which closes the activity.
            if (URLH5.equals(currentUrl)) {
                mWebView.clearHistory();
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        // Reached for every other key, and for back when the WebView has nothing to go back to.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        String currentUrl = mWebView.getUrl();
        if (currentUrl != null && currentUrl.contains(exChangeInfoURL)) {
            mWebView.loadUrl(URLH5);
        } else {
            if (URLH5.equals(currentUrl)) {
                mWebView.clearHistory();
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }else {
                // Closes only when the WebView has no history left, matching the back-key path.
                finish();
            }
        }
    }
}
