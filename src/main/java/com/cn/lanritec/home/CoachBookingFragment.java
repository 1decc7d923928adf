/*
 * Shows the signed-in coach's bookings. onCreateView inflates the layout, and initLayout sets up
 * the paged list view and registers this fragment as its data constructor. getData then posts one
 * request for up to 100 bookings from today onward. The list view parses the reply and calls
 * success, which swaps the empty-state layout for the data layout and rebinds the adapter. Tapping
 * the header row or a booking opens BookingDetialActivity, and a booking also passes its begin
 * time.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.AllBookingAdapter;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.BookingInfo;
import com.cn.lanritec.entity.RootBookingInfo;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.view.TaskCommonListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练预约Fragment
 */
public class CoachBookingFragment extends Fragment implements View.OnClickListener, TaskCommonListView.ListViewDataConstructor<RootBookingInfo> {
    private RelativeLayout my_booking_layout;
    private View view;
    private FragmentActivity act;
    private LinearLayout no_data_layout;
    private LinearLayout booking_data_layout;
    /**
     * 我的预约列表
     */
    private ListView listView;

    private AllBookingAdapter mAdapter;

    /**
     * Backing list handed to AllBookingAdapter. It is cleared and refilled in place on each
     * successful load.
     */
    private List<BookingInfo> list = new ArrayList<BookingInfo>();

    private TaskCommonListView<RootBookingInfo> commonListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookcourse_main, container,
                false);

        act = getActivity();

        // Must run before getData, because getData uses the commonListView assigned here.
        initLayout();

        getData();

        return view;
    }

    private void initLayout() {
        my_booking_layout = (RelativeLayout) view.findViewById(R.id.my_booking_layout);
        no_data_layout = (LinearLayout) view.findViewById(R.id.begin_booking_layout);
        booking_data_layout= (LinearLayout) view.findViewById(R.id.booking_data_layout);
        commonListView = (TaskCommonListView<RootBookingInfo>) view.findViewById(R.id.commonListView);
        commonListView.setHandler(new Handler());
        // These paging parameter names and first values match the pageIndex and pageSize sent in
        // getData's request body.
        commonListView.setPageIndex("pageIndex", 1);
        commonListView.setPageSize("pageSize", 100);
        commonListView.setListViewDataConstructor(this);
        listView = commonListView.getListView();

        my_booking_layout.setOnClickListener(this);

    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            // The request body carries the current member id as coachid, page 1 of 100, flag 1,
            // and today's date as DateTool formats it.
            object.put("coachid", UserInfo.getUserInfo().getMemberId());
            object.put("pageIndex",1);
            object.put("pageSize", 100);
            object.put("flag", 1);
            object.put("today",DateTool.getToday());
            // Tells the list view what to parse the reply into, so success receives a
            // RootBookingInfo. It is set before the request is queued.
            commonListView.setType(new TypeToken<TaskResult<RootBookingInfo>>() {}.getType());
            commonListView.ajaxPostWithNoPage(0, "http://www.gymbook.example/reservationmgr/appointment/findAppointmentsByCoach", object);
            commonListView.startWithNoPage();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_booking_layout:
                Intent intent = new Intent();
                intent.setClass(act, BookingDetialActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void success(int ajaxId, final RootBookingInfo data, boolean isRefresh) {
        // A null or empty datas changes nothing, so both layouts keep the visibility the XML gives
        // them.
        if (data.datas != null && data.datas.size() != 0) {
            no_data_layout.setVisibility(View.GONE);
            booking_data_layout.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(data.datas);
            // Each successful load builds a new adapter and click listener. Clearing list first
            // keeps repeated loads from duplicating rows.
            mAdapter = new AllBookingAdapter(act, list);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The click position is one past the index in list, so position 1 reads
                    // list.get(0). The begin time is reformatted by DateTool before being passed
                    // on.
                    intent.putExtra("beginTime", DateTool.getBookDateByStr(list.get(position-1).beginTime));
                    intent.setClass(act, BookingDetialActivity.class);
                    startActivity(intent);

                }
            });
        }

    }
}
