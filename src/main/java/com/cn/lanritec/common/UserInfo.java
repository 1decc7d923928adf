/*
 * Single shared holder of the logged-in member's data, reached through getUserInfo. dealUser
 * copies the id, pro flag and head from a login result and starts the IM login with the member's
 * chat name and password. clear wipes the member fields. loginOut also drops the held mobile and
 * password and removes the saved account, password and memberId from
 * MApplication.sharedPreferences.
 */
package com.cn.lanritec.common;

import android.util.Log;

import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.entity.Member;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

/**
 * 当前登录的会员
 */
public class UserInfo {
    private static UserInfo userInfo = new UserInfo();

    private String memberId;
    private int isPro;
    private String head;
    private String otherHead;
    private String mobile;
    private String password;
    private boolean isLogin;

    private UserInfo() {
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 保存登录返回的会员信息，并以会员的 IM 账号登录聊天
     */
    public void dealUser(Member member) {
        // isLogin is not set here; callers change it through setLogin.
        memberId = member.memberId;
        isPro = member.isPro;
        head = member.head;
        // The IM login runs asynchronously and its result is only logged, so a failed chat login
        // does not change anything held here.
        JMessageClient.login(member.jpushName, member.jpushPassword, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                Log.i("TAG", "IM login: " + responseCode + " " + responseMessage);
            }
        });
    }

    /**
     * 清除会员信息
     */
    public void clear() {
        memberId = null;
        isPro = 0;
        head = null;
        otherHead = null;
        // clear leaves mobile and password in place; only loginOut removes them.
        isLogin = false;
    }

    /**
     * 退出登录：清除会员信息和保存的账号，启动页不再自动登录
     */
    public void loginOut() {
        clear();
        mobile = null;
        password = null;
        MApplication.sharedPreferences.remove("account");
        MApplication.sharedPreferences.remove("password");
        MApplication.sharedPreferences.remove("memberId");
    }

    public String getMemberId() {
        return memberId;
    }

    public int getIsPro() {
        return isPro;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setOtherHead(String otherHead) {
        this.otherHead = otherHead;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
