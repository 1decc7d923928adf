/*
 * Comment screen with a back arrow and title that places a single new QuanZiPingLunFragment into
 * R.id.fragment.
 */
package com.cn.lanritec.msg;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;

public class QuanZiPingLunActivity extends BaseFragmentActivity {
    private TextViewUtil textUtil;
    private ImageViewUtil imageUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_quanzi_pinglun);
        this.textUtil = new TextViewUtil(act);
        this.imageUtil = new ImageViewUtil(act);
        imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        textUtil.id(R.id.headMiddle).text("评论");

        // The fragment is added in onCreate, so every creation of the activity inserts a fresh
        // QuanZiPingLunFragment, replacing anything already in that container.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment, new QuanZiPingLunFragment());
        transaction.commit();
    }

}
