/*
 * Shows the static about page with this app's versionName read from the PackageManager; the back
 * arrow finishes the screen.
 */
package com.cn.lanritec.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;

/**
 * 关于我们:应用名称与版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextViewUtil textUtil = new TextViewUtil(act);
		textUtil.id(R.id.headMiddle).text("关于我们");
		new ImageViewUtil(act).id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
		try {
			// The package queried is this app's own. If NameNotFoundException is raised anyway,
			// the version text keeps its layout default.
			textUtil.id(R.id.version).text("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
