/*
 * Settings screen that shows the cache size and sends each row to its action: password change,
 * cache clearing, feedback, protocol, about and logout. Logout clears the stored user, logs out of
 * JMessageClient and calls MApplication.exit before it opens the login screen and finishes this
 * one.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;

import com.cn.lanritec.ProtocolActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.util.FileTool;
import com.cn.lanritec.util.ToastTool;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageViewUtil imageUtil;
	private TextViewUtil textUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);
		initView();
	}

	private void initView() {
		findViewById(R.id.modify_password).setOnClickListener(this);
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.fankui).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.quite).setOnClickListener(this);

		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		textUtil.id(R.id.headMiddle).text("设置");
		// The cache size text is read once here and read again after clearing.
		String size = FileTool.getAutoFileOrFilesSize(MApplication.cacheDir.getPath());
		textUtil.id(R.id.size).text("清除缓存(已使用" + size + ")");
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.quite:
			// The local session, the messaging login and the application's exit step all run
			// before the login screen starts.
			UserInfo.getUserInfo().loginOut();
			JMessageClient.logout();
			MApplication.exit();
			// Declared in this case but still in scope for the later cases, each of which assigns
			// it before use; both userType branches start CoachLoginActivity.
			Intent intent;
			if (MApplication.userType == 0) {
				intent = new Intent(act, CoachLoginActivity.class);
			} else {
				intent = new Intent(act, CoachLoginActivity.class);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.modify_password:
			intent = new Intent(act, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.clear:
			// Clears ImageLoader's memory and disk caches, then reads cacheDir's size again so the
			// label shows what is left.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			String size = FileTool
					.getAutoFileOrFilesSize(MApplication.cacheDir.getPath());
			textUtil.id(R.id.size).text("清除缓存(已使用" + size + ")");
			ToastTool.showLongMsg(act, "清理完毕");
			break;
		case R.id.fankui:
			intent = new Intent(act, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.xieyi:
			intent = new Intent(act, ProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent = new Intent(act, AboutActivity.class);
			startActivity(intent);

			break;

		}

	}
}
