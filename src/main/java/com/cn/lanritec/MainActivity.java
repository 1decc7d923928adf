/*
 * Hosts the four bottom tabs of the main screen and shows one fragment at a time in the content
 * area. onCreate picks the fragment set from MApplication.userType: 0 gets one set, and any other
 * value gets the coach set. It then wires every tab view to onClick and opens tab 0. onClick finds
 * the tapped id's index in TABS, and showTab hides the current fragment, shows or adds the chosen
 * one, and marks only that tab as selected.
 */
package com.cn.lanritec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.base.MApplication;
import com.cn.lanritec.find.FindFragment;
import com.cn.lanritec.find.HomeFragment;
import com.cn.lanritec.home.CoachTrainFragment;
import com.cn.lanritec.home.TrainMainFragment;
import com.cn.lanritec.me.UserCenterFragment;
import com.cn.lanritec.msg.MessageFragment;

/**
 * 首页：底部四个标签(训练、发现、消息、我)
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Tab view ids, in the same order as the fragments array, so index i in one matches index i in
     * the other.
     */
    private static final int[] TABS = {R.id.main_tab_train, R.id.main_tab_find, R.id.main_tab_msg, R.id.main_tab_me};
    private Fragment[] fragments;
    /**
     * Index of the visible tab. It stays -1 until the first showTab call, so that first call has
     * nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        if (MApplication.userType == 0) {
            fragments = new Fragment[]{new TrainMainFragment(), new HomeFragment(), new MessageFragment(), new UserCenterFragment()};
        } else {
            fragments = new Fragment[]{new CoachTrainFragment(), new FindFragment(), new MessageFragment(), new UserCenterFragment()};
        }
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * 显示第index个标签，其它的隐藏
     */
    private void showTab(int index) {
        // Tapping the tab that is already visible returns here, so no empty transaction is
        // committed.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // Each fragment is added on its first visit and after that is only hidden and shown, so it
        // keeps its view and state between switches.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setSelected(i == index);
        }
        current = index;
    }
}
