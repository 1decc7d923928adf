/*
 * Changes the logged-in member's password and, when the server confirms, logs out and restarts at
 * the login screen. onClick validates the three fields locally and only then calls updatePassword,
 * which posts the JSON request and handles the reply through IHttpCallBack, showing a loading
 * dialog from start until end.
 */
package com.cn.lanritec.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.IHttpCallBack;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改成功后强制退出登录
 *
 */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextViewUtil textUtil;
	private ImageViewUtil imageUtil;
	private EditText old_pwd;
	private EditText new_pwd;
	private EditText new_pwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		new_pwd2 = (EditText) findViewById(R.id.new_pwd2);
		textUtil = new TextViewUtil(act);
		imageUtil = new ImageViewUtil(act);

		imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
				.clicked(this);
		textUtil.id(R.id.headRight).text("保存").visible().clicked(this);
		textUtil.id(R.id.headMiddle).text("修改密码");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left1:
			finish();
			break;
		case R.id.headRight:
			final String s_old_pwd = old_pwd.getText().toString();
			final String s_new_pwd = new_pwd.getText().toString();
			String s_new_pwd2 = new_pwd2.getText().toString();
			// Checks run in order: any empty field, then mismatch between the two new entries,
			// then length, and each failure stops with its own toast.
			if (s_old_pwd.equals("") || s_new_pwd.equals("")
					|| s_new_pwd2.equals("")) {
				ToastTool.showShortMsg(act, "密码不能为空");
				break;
			} else if (!s_new_pwd.equals(s_new_pwd2)) {
				ToastTool.showShortMsg(act, "两次输入的密码不一致");
				break;
			}
			int len = s_new_pwd.length();
			// The new password must be 8 to 12 characters inclusive, e.g. 7 is refused and 12
			// accepted; only the length is checked, not the characters.
			if (!(len >= 8 && len <= 12)) {
				ToastTool.showShortMsg(act, "请输入8到12位英文或数字");
				break;
			}
			updatePassword(s_old_pwd, s_new_pwd);
			break;

		default:
			break;
		}
	}

	private void updatePassword(String oldPsd, String newPsd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			// confirmPsd reuses newPsd because onClick has already required both new entries to
			// match.
			obj.put("confirmPsd", newPsd);
			obj.put("oldPsd", oldPsd);
			obj.put("newPsd", newPsd);

			Map<String, Object> params = new HashMap<>();
			params.put("data", obj.toString());

			HttpUtil.postMap(0, "http://www.fitness-app.example/server/outface/updatePassword.do",
					params,
					new TypeToken<Result<Map<String, Object>>>() {
					}.getType(),
					new IHttpCallBack<Map<String, Object>>() {
						@Override
						public void success(int tag,
								Result<Map<String, Object>> json) {
							// Logout needs both a successful Result and a true "updatePsd" flag in
							// its data; otherwise the server's desc text is shown.
							if (json.isSuccess()) {
								boolean updatePsd = (Boolean) json.data
										.get("updatePsd");
								if (updatePsd) {
									// The local session and the JMessage IM session are both ended
									// before the login screen opens and MApplication.exit closes
									// the app's activities.
									UserInfo.getUserInfo().loginOut();
									JMessageClient.logout();
									Intent intent;
									if (MApplication.userType == 0) {
										intent = new Intent(act,
												CoachLoginActivity.class);
									} else {
										intent = new Intent(act,
												CoachLoginActivity.class);
									}
									startActivity(intent);
									MApplication.exit();
								} else {
									ToastTool.showShortMsg(act, "" + json.desc);
								}
							} else {
								ToastTool.showShortMsg(act, "" + json.desc);
							}
						}

						@Override
						public void error(int tag, String desc) {

						}

						@Override
						public void start(int tag) {
							// The loading dialog from start is closed in end, so each request
							// shows one dialog for its duration.
							DialogView.creatLoadingDialog(act, "loading",
									R.drawable.logo);

						}

						@Override
						public void end(int tag) {
							DialogView.dismiss();
						}
					});
		} catch (JSONException e) {
			// Reached only if building the JSON fails, in which case no request is sent.
			ToastTool.showShortMsg(act, "密码修改失败");
			e.printStackTrace();
		}
	}
}
