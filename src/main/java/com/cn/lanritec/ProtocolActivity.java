/*
 * Opens the user agreement page by putting a title and url into its own intent, then runs
 * PromosionActivity's onCreate.
 */
package com.cn.lanritec;

import android.os.Bundle;

import com.cn.lanritec.me.PromosionActivity;

/**
 * 用户协议(网页)
 */
public class ProtocolActivity extends PromosionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "用户协议");
		getIntent().putExtra("url", "http://www.fitapp.example/fitapp/app/index.html#/protocol");
		super.onCreate(savedInstanceState);
	}
}
