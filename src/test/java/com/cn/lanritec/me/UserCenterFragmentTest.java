/*
 * Checks the me tab of MainActivity: the profile fields and counts loaded for the signed-in coach,
 * and the daily task count. It also checks the screen and extras each entry opens, the member
 * build's own task count, and the redirect to login once signed out. MApplication.userType is a
 * static shared across tests. One test switches it to the member value 0, and tearDown restores 1.
 */
package com.cn.lanritec.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.ImageViewPageActivity;
import com.cn.lanritec.jiaolian.CoachLoginActivity;
import com.cn.lanritec.jiaolian.JiaoLianMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Before
    public void setUp() {
        Support.backend();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the member value cannot leak into later tests that
        // expect the coach build.
        MApplication.userType = 1;
    }

    @Test
    public void showsMyProfileCountsAndTodaysTasks() {
        MainActivity main = Me.meTab();
        // The user name showing means the profile request has filled the tab before the counts are
        // read.
        Support.waitFor(() -> Support.text(main, R.id.userName).equals("李教练"));
        assertEquals("坚持就是胜利", Support.text(main, R.id.user_solgan));
        assertEquals("120", Support.text(main, R.id.shop_count));
        assertEquals("1", Support.text(main, R.id.shoucangNum));// 关注的教练
        assertEquals("2", Support.text(main, R.id.guanzhuNum));
        assertEquals("5", Support.text(main, R.id.fensiNum));
        // The task badge stays hidden until its count arrives.
        Support.waitFor(() -> main.findViewById(R.id.task_count).getVisibility() == View.VISIBLE);
        assertEquals("3", Support.text(main, R.id.task_count));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = Me.meTab();
        // Each row holds the view clicked, the activity expected, and the memberId and type
        // extras; null means the extra must be absent, as getStringExtra returns null for a
        // missing key. The three contact buttons share CollectionActivity and differ only by type
        // 0, 1 and 2.
        Object[][] entries = {// 点击的view, 打开的页面, extra memberId, extra type
                {R.id.w14, BrowserActivity.class, null, null},
                {R.id.w10, SettingActivity.class, null, null},
                {R.id.w2, TaskActivity.class, "c1001", null},
                {R.id.w6, DiaryActivity.class, "c1001", null},
                {R.id.rl_collection, CollectionMainActivity.class, "c1001", "0"},
                {R.id.promosion_layout, PromosionActivity.class, null, null},
                {R.id.user_infos, JiaoLianMessageActivity.class, "c1001", null},
                {R.id.userImg, ImageViewPageActivity.class, null, null},
                {R.id.btCollec, CollectionActivity.class, "c1001", "0"},
                {R.id.btGuanzhu, CollectionActivity.class, "c1001", "1"},
                {R.id.btFans, CollectionActivity.class, "c1001", "2"}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent next = Support.next(main);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getStringExtra("memberId"));
            assertEquals(entry[3], next.getStringExtra("type"));
        }
    }

    @Test
    public void theMemberBuildCountsMemberTasks() {
        // Set before the tab opens so the fragment counts member tasks: this member account has
        // four, against the coach's three.
        MApplication.userType = 0;
        MainActivity main = Me.meTab("13900000001");
        Support.waitFor(() -> main.findViewById(R.id.task_count).getVisibility() == View.VISIBLE);
        assertEquals("4", Support.text(main, R.id.task_count));
    }

    @Test
    public void signedOutAnEntryAsksToSignIn() {
        MainActivity main = Me.meTab();
        // Signing out after the tab is shown leaves the entries on screen; clicking one must open
        // login with isLogin true instead of its own screen.
        UserInfo.getUserInfo().loginOut();
        main.findViewById(R.id.w2).performClick();
        Intent next = Support.next(main);
        assertEquals(CoachLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogin", false));
    }
}
