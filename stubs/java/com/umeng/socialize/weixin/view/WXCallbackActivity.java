// Stand-in for the umeng social SDK (not served by any registry): WXCallbackActivity, the WeChat
// callback screen the app's wxapi.WXEntryActivity extends. There is no WeChat SDK to hand the
// callback to, so it just closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
