/*
 * Comment screen with two tabs, each backed by a fragment placed in fragment_tab. Clicking a tab
 * swaps the fragment and recolours the bars under the tabs: red under the active tab and bg_lv3
 * under the other. Both fragments are created once in initView and reused on every switch, so
 * MyMessagCommentFragment gets its cached view back when shown again.
 */
package com.cn.lanritec.msg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseFragmentActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;

public class PingLunActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private TextViewUtil textUtil;
    private ImageViewUtil imageUtil;
    /**
     * Index 0 belongs to tab1 and index 1 to tab2; setShowFragment relies on this order.
     */
    private Fragment[] fragments;
    private TextView[] tabs = new TextView[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun);
        this.textUtil = new TextViewUtil(act);
        this.imageUtil = new ImageViewUtil(act);
        initView();
    }

    private void initView() {
        fragments = new Fragment[]{new MessagCommentFragment(), new MyMessagCommentFragment()};
        imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible()
                .clicked(this);
        textUtil.id(R.id.headMiddle).text("评论");
        tabs[0] = (TextView) findViewById(R.id.tab1);
        tabs[0].setOnClickListener(this);
        tabs[1] = (TextView) findViewById(R.id.tab2);
        tabs[1].setOnClickListener(this);
        // At start the first tab is marked selected and its fragment is shown; clicks later change
        // only the bar colours, not the selected state.
        tabs[0].setSelected(true);
        setShowFragment(0);
    }

    @SuppressLint("NewApi")
    protected void setShowFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_tab, fragments[position]);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                setShowFragment(0);
                imageUtil.id(R.id.tab1b).backgroundColor(
                        this.getResources().getColor(R.color.red));
                imageUtil.id(R.id.tab2b).backgroundColor(
                        this.getResources().getColor(R.color.bg_lv3));
                break;
            case R.id.tab2:
                setShowFragment(1);
                imageUtil.id(R.id.tab1b).backgroundColor(
                        this.getResources().getColor(R.color.bg_lv3));
                imageUtil.id(R.id.tab2b).backgroundColor(
                        this.getResources().getColor(R.color.red));
                break;
            case R.id.left1:
                this.finish();
                break;
            default:
                break;
        }

    }

}
