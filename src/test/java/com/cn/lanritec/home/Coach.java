package com.cn.lanritec.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.lanritec.MainActivity;
import com.cn.lanritec.R;
import com.cn.lanritec.Support;
import com.cn.lanritec.jiaolian.CoachLoginActivity;

import org.robolectric.Robolectric;

/** Signs in as the seed's coach c1001 on the login screen; taps list rows as a user does. */
final class Coach {
    private Coach() {
    }

    /** Signs in; returns the main screen's intent. */
    static Intent signIn() {
        CoachLoginActivity login = Robolectric.setupActivity(CoachLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        return Support.next(login);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
    }

    /** The row view the list's adapter gives for a position (header rows count). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }
}
