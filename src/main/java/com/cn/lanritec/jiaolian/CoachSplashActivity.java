/*
 * Shows a splash image, then after one second routes the user: to the guide screen on a first
 * launch, otherwise to an automatic login with saved credentials or to the login screen. The first
 * launch is read from the "frist" flag in the "guide" preferences. login posts the credentials,
 * and its callback picks the next screen from the success flag, the isPro value and the result
 * code, finishing the splash on each of those paths. With no network the splash opens the login
 * screen instead. Pause and resume are forwarded to the push and analytics SDKs.
 */
package com.cn.lanritec.jiaolian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.NetworkUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class CoachSplashActivity extends BaseActivity {

	/**
	 * Shared user-info object; the login callback fills it from the response member and marks it
	 * logged in.
	 */
	private UserInfo userInfo = UserInfo.getUserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		((ImageView) findViewById(R.id.iv_splash)).setImageResource(R.drawable.coach_splash);
		SharedPreferences sp = getSharedPreferences("guide", MODE_PRIVATE);
		// A missing key counts as a first launch, so a fresh install sees the guide; this activity
		// only reads the flag and never writes it.
		boolean frist = sp.getBoolean("frist", true);
		if (frist) {
			// Both branches wait 1000 ms, so the splash image stays visible for one second before
			// routing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(act, CoachGuideActivity.class));
					CoachSplashActivity.this.finish();
				}
			}, 1000);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// An empty stored account means there is no saved login, so the user goes to
					// the login screen; otherwise the stored password and loginType are reused
					// without prompting.
					if (!MApplication.sharedPreferences.getString("account", "").equals("")) {
						login(MApplication.sharedPreferences.getString("account", ""), MApplication.sharedPreferences.getString("password", ""), MApplication.sharedPreferences.getString("loginType", ""));
					} else {
						Intent intent = new Intent(act, CoachLoginActivity.class);
						startActivity(intent);
						CoachSplashActivity.this.finish();
					}

				}
			}, 1000);
		}

	}
	
	/**
	 * 登录
	 */
	private void login(final String account, final String password, final String loginType) {
		// Without network the auto-login is skipped and the login screen opens instead.
		if (NetworkUtil.checkNetwork(act)) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("mobile", account);
				obj.put("password", password);
				obj.put("loginType", loginType);
				Map<String, Object> params = new HashMap<String, Object>();
				// The server takes the credentials as one JSON string in the "data" field, e.g.
				// data={"mobile":"...","password":"...","loginType":"..."}.
				params.put("data", obj.toString());

				// Tag 1 is passed back to success, and the TypeToken parses the response into
				// Result<RootMember>, whose data.member.member holds the member record.
				HttpUtil.postMap(1, "https://www.fitapp.example/fitapp/outface/coachLogin.do", params, new TypeToken<Result<RootMember>>() {}.getType(), new HttpCallBack<RootMember>() {
					@Override
					public void success(int tag, Result<RootMember> json) {
						int result = json.result;
						if (json.isSuccess()) {
							userInfo.dealUser(json.data.member.member);
							userInfo.setLogin(true);
							// isPro picks the screen: 0 opens registration info with memberId, 1
							// opens the main screen, and any other value returns to login.
							if (userInfo.getIsPro() == 0) {//信息不完善
								Intent infoIntent = new Intent(act, CoachRegisterInfoActivity.class);
								infoIntent.putExtra("memberId", userInfo.getMemberId());
								startActivity(infoIntent);
							} else if (userInfo.getIsPro() == 1){//登陆app成功则跳到健身教练首页
								Intent mainIntent = new Intent(act, MainActivity.class);
								startActivity(mainIntent);
							}else{//账号无效
								Intent mainIntent = new Intent(act, CoachLoginActivity.class);
								startActivity(mainIntent);
							}
							CoachSplashActivity.this.finish();
						} 
						else if (201 == result) {//需要完善资料
							Intent toCompleteVerify = new Intent();
							toCompleteVerify.putExtra("url", "http://www.fitapp.example/fitapp//app/index.html#/authentication/" + json.data.member.member.memberId);
							toCompleteVerify.setClass(act, CoachRegisterWebActivity.class);
							startActivity(toCompleteVerify);	
							CoachSplashActivity.this.finish();
						}else if (202 == result) {//信息已经完善，待审核
							Intent toVerify = new Intent();
							toVerify.putExtra("url", "http://www.fitapp.example/fitapp//app/index.html#/wait/1");
							toVerify.setClass(act, CoachRegisterWebActivity.class);
							startActivity(toVerify);	
							CoachSplashActivity.this.finish();
						}else if (203 == result) { // 未通过审核(有提示语)
							ToastTool.showLongMsg(act, "填写认证资料审核不通过！");
							Intent intent = new Intent(act, CoachLoginActivity.class);
							startActivity(intent);
							CoachSplashActivity.this.finish();
						}
						else if (500 == result) { //账号无效
							ToastTool.showLongMsg(act, "该账号无效，请注册后再登录！");
							Intent intent = new Intent(act, CoachLoginActivity.class);
							startActivity(intent);
							CoachSplashActivity.this.finish();
						}
						else {//登录失败
							ToastTool.showLongMsg(act, "登录失败,请重新登录");
							Intent intent = new Intent(act, CoachLoginActivity.class);
							startActivity(intent);
							CoachSplashActivity.this.finish();
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(act, CoachLoginActivity.class);
			startActivity(intent);
			CoachSplashActivity.this.finish();
		}
	}



	@Override
	public void onPause() {
		// The SDK pause calls run before super.onPause, and the resume calls run before
		// super.onResume.
		JPushInterface.onPause(this);//pause push
		MobclickAgent.onPause(this);//pause umeng
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		JPushInterface.onResume(this);//resume push
		MobclickAgent.onResume(this);//resume umeng
		super.onResume();
	}
	
}
