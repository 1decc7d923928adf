/*
 * An Activity whose behavior comes wholly from WXCallbackActivity; its onCreate only calls the
 * parent's.
 */
package com.cn.lanritec.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
