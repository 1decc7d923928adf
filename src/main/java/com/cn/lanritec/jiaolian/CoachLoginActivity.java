/*
 * Coach login screen. It reads the phone number and password, posts them as JSON to the coach
 * login endpoint, and routes on the result code the server returns. Code 200 loads the member into
 * the shared UserInfo singleton, saves the credentials and opens either the profile-completion
 * screen or the main screen. Codes 201 to 203 open web pages for verification, and any other code
 * shows the server's message. Clicks on all three buttons go through a one-second debounce.
 */
package com.cn.lanritec.jiaolian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.lanritec.FindPasswordActivity;
import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.Member;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.RootMember;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练登录,注册界面
 */
public class CoachLoginActivity extends BaseActivity implements View.OnClickListener {

    //登陆
    private EditText login_phone, login_password;
    /**
     * Last values read from the input fields on a login click, trimmed of surrounding whitespace.
     */
    private String account, password;
    private UserInfo userInfo = UserInfo.getUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_login);

        initView();
    }

    private void initView() {
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_pwdretrieve).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        // The "logout" extra defaults to 0 when absent, and a value of 1 shows a notice that the
        // account is logged in on another device.
        int test = getIntent().getIntExtra("logout", 0);
        if (test == 1) {
            ToastTool.showLongMsg(CoachLoginActivity.this, "该账号已在其他设备登录");
        }

    }

    /**
     * Time of the last accepted click in milliseconds, starting at 0 so the first click always
     * passes.
     */
    private long clickStartTime;

    @Override
    public void onClick(View v) {
        // Ignores taps within one second of the last accepted one. For example, if a click is
        // accepted at 5000 ms, a tap at 5600 ms (600 ms later) is dropped and one at 6100 ms goes
        // through.
        if (System.currentTimeMillis() - clickStartTime < 1000) {
            return;
        }
        // The timestamp is updated only for accepted clicks, so the one-second window is measured
        // from the last handled tap.
        clickStartTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.login_register:
                Intent intent = new Intent();
                intent.putExtra("url", "http://www.fitapp.example/fitapp/app/index.html#/register");
                intent.setClass(act, CoachRegisterWebActivity.class);
                startActivity(intent);
                break;
            case R.id.login_pwdretrieve: //密码找回
                Intent intent1 = new Intent(this, FindPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.login:
                account = login_phone.getText().toString().trim();
                password = login_password.getText().toString().trim();
                login(account, password);
                break;
        }
    }

    private void login(final String account, final String password) {

        try {
            JSONObject obj = new JSONObject();
            obj.put("mobile", account);
            obj.put("password", password);

            Map<String, Object> params = new HashMap<>();
            // Both credentials travel inside one form field named "data", holding the serialized
            // JSON object.
            params.put("data", obj.toString());

            // Tag 0 is passed back unchanged to every callback below, and the TypeToken tells the
            // parser to read the body as Result wrapping RootMember.
            HttpUtil.postMap(0, "https://www.fitapp.example/fitapp/outface/coachLogin.do", params, new TypeToken<Result<RootMember>>() {
            }.getType(), new HttpCallBack<RootMember>() {
                @Override
                public void start(int tag) {
                    // The loading dialog opened here is closed in both end and error.
                    DialogView.creatLoadingDialog(act, "", 0);
                }

                @Override
                public void end(int tag) {
                    DialogView.dismiss();
                }

                @Override
                public void error(int tag, String desc) {
                    DialogView.dismiss();
                }

                @Override
                public void success(int tag, Result<RootMember> json) {
                    if (!account.equals("") && !password.equals("")) {
                        userInfo.setMobile(account);
                        userInfo.setPassword(password);
                    }

                    userInfo.clear();
                    String result = json.result + "";
                    Member member = null;
                    String memberId =null;
                    // The member is read from the response only when the code is not "500", so
                    // nothing in json.data is read for that case.
                    if(!result.equals("500")){
                         member = json.data.member.member;
                         memberId = member.memberId;
                    }
                    if (result.equals("200")) {
                        userInfo.dealUser(member);
                        userInfo.setLogin(true);
                        // Values of isPro other than 0 or 1 open no screen, but the credentials
                        // are still saved and the activity still finishes.
                        if (userInfo.getIsPro() == 0) { //去完善信息
                            Intent intent = new Intent(act, CoachRegisterInfoActivity.class);
                            intent.putExtra("memberId", json.data.member.member.memberId);
                            startActivity(intent);
                        } else if (userInfo.getIsPro() == 1) {
                            Intent intent = new Intent(act, MainActivity.class);
                            startActivity(intent);
                        }

                        // Saves account, password, login type "1" and the member id from UserInfo,
                        // then commits them before this screen closes.
                        MApplication.sharedPreferences.putString("account", account);
                        MApplication.sharedPreferences.putString("password", password);
                        MApplication.sharedPreferences.putString("loginType", "1");
                        MApplication.sharedPreferences.putString("memberId",userInfo.getMemberId());
                        MApplication.sharedPreferences.commit();

                        finish();
                    } else if (result.equals("201")){
                        Intent toCompleteVerify = new Intent();
                        toCompleteVerify.putExtra("url", "http://www.fitapp.example/fitapp//app/index.html#/authentication/"+memberId );
                        toCompleteVerify.setClass(act, CoachRegisterWebActivity.class);
                        startActivity(toCompleteVerify);
                        finish();
                    } else if (result.equals("202")){
                        Intent toVerify = new Intent();
                        toVerify.putExtra("url", "http://www.fitapp.example/fitapp//app/index.html#/wait/1" );
                        toVerify.setClass(act, CoachRegisterWebActivity.class);
                        startActivity(toVerify);
                        finish();
                    } else if (result.equals("203")){
                        Intent toCompleteVerify = new Intent();
                        toCompleteVerify.putExtra("url", "http://www.fitapp.example/fitapp//app/index.html#/authentication/"+memberId );
                        toCompleteVerify.setClass(act, CoachRegisterWebActivity.class);
                        startActivity(toCompleteVerify);
                        finish();
                    } else if (result.equals("500")) {
                        ToastTool.showLongMsg(act, json.desc);
                    } else {
                        ToastTool.showLongMsg(act, json.desc);
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException can only come from building the request body, so in that case no
            // request is sent.
            e.printStackTrace();
        }
    }
}
