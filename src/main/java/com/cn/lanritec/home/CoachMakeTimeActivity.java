/*
 * Builds the coach availability screen: a header with title, save and back controls, a row of
 * seven equal-width day cells, and a grid of half-hour time labels. onCreate parses 05:30 into
 * startTime before initTime runs, because initTime advances that same Calendar and reads from it.
 * onClick acts only on the back arrow, which closes the screen.
 */
package com.cn.lanritec.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.cn.lanritec.R;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.ImageViewUtil;
import com.cn.lanritec.common.TextViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//教练设置可预约时间功能
public class CoachMakeTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextViewUtil textUtil;
    private ImageViewUtil imageUtil;
    /**
     * Hours and minutes only, in 24-hour form. It is used both to parse the 05:30 start and to
     * label each slot, so 24:00 prints as 00:00.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    private Calendar startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_make_time);
        textUtil = new TextViewUtil(act);
        imageUtil = new ImageViewUtil(act);
        textUtil.id(R.id.headMiddle).text("设置可预约");
        textUtil.id(R.id.headRight).text("保存").visible().clicked(this);
        imageUtil.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
        try {
            // Parsing only a time leaves the date at the formatter's base date. Only the hour and
            // minute are printed later.
            Date dt=format.parse("05:30");
            startTime = Calendar.getInstance();
            startTime.setTime(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        initWeeks();
        initTime();
    }

    /*
    * 日期栏
    * */
    private void initWeeks() {
        LinearLayout ll_make_weeks =(LinearLayout) findViewById(R.id.ll_make_weeks);
        // Seven cells, each with weight 1, so the row's width is split evenly among them.
        for (int i = 0; i < 7; i++) {
            LinearLayout week_item = (LinearLayout) LayoutInflater.from(act).inflate(R.layout.item_coach_make_weeks, null);
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _params.weight = 1;
            week_item.setLayoutParams(_params);
            ll_make_weeks.addView(week_item);
        }
    }

    /*
    * 时间栏
    * */
    private void initTime() {
        GridView grid_make_time =(GridView) findViewById(R.id.grid_make_time);
        List<Map<String, String>> times = new ArrayList<>();
        // Each pass advances by 30 minutes before formatting, so the first slot is 06:00 and the
        // 37th is 24:00, shown as 00:00.
        for (int i = 0; i < 37; i++) {
            // startTime is changed in place, so a second call to initTime would continue from the
            // last slot instead of starting again at 06:00.
            startTime.add(Calendar.MINUTE, 30);
            Map<String, String> map = new HashMap<>();
            map.put("time", format.format(new Date(startTime.getTimeInMillis())));
            times.add(map);
        }
        // Three blank entries follow the 37 times, giving 40 cells in all.
        for (int j = 0; j < 3; j++) {
            Map<String, String> map = new HashMap<>();
            map.put("time", "");
            times.add(map);
        }
        // Each map's time value is bound to the check_coach_time view of its cell.
        SimpleAdapter adapter = new SimpleAdapter(act, times, R.layout.item_coach_make_time, new String[]{"time"}, new int[]{R.id.check_coach_time});
        grid_make_time.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left1:
                finish();
                break;
        }
    }


}
