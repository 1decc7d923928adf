/*
 * Browser screen. It loads the "url" extra or, when that is absent, a promotion page built from
 * the current member id, with JavaScript enabled and link navigation kept inside this WebView. The
 * back key steps back through the WebView history before leaving; the header arrow finishes
 * directly.
 */
package com.cn.lanritec.me;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;

/**
 * 网页:加载extra "url"(广告外链),没有时打开推广页;extra "title"为标题
 */
public class PromosionActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		String url = getIntent().getStringExtra("url");
		// Only a missing extra selects the default page, which appends the logged-in member id to
		// its path.
		if (url == null) {
			url = "http://www.fitapp.example/fitapp/app/index.html#/promotion/" + UserInfo.getUserInfo().getMemberId();
		}
		String title = getIntent().getStringExtra("title");
		new TextViewUtil(act).id(R.id.headMiddle).text(title != null ? title : "推广活动");
		new ImageViewUtil(act).id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		mWebView = (WebView) findViewById(R.id.browser);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links open inside this WebView instead of launching an
		// external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while there is history; at the first page it falls
		// through to the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
