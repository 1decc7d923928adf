/*
 * Shows a seven-day appointment picker for one coach, built from a JSON AttentionInfo passed in
 * the launching intent, and lets the user book a run of adjacent time slots. Tapping a day tile
 * clears the selection and data, stores that day in mWorkDay and posts a request whose response
 * fills the shared mData list behind the grid adapter. Grid taps add or remove slot positions in
 * mSelectDatas, which is kept sorted and contiguous, and a data-set observer turns that selection
 * into the range text. Committing posts the first slot's start and last slot's end, then
 * broadcasts a refresh and closes after one second.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.AppointScheduAdapter;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.chat.ChatActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.dongtai.DongTaiActivity;
import com.cn.lanritec.entity.AppointSchedu;
import com.cn.lanritec.entity.AppointScheduRoot;
import com.cn.lanritec.entity.AttentionInfo;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.inte.SKOnItemClickListener;
import com.cn.lanritec.me.CollectionActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ComUtils;
import com.cn.lanritec.util.DateTool;
import com.cn.lanritec.util.GsonUtils;
import com.cn.lanritec.util.ImageLoaderUt;
import com.cn.lanritec.view.PopwinToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMainActivity extends BaseActivity implements View.OnClickListener, SKOnItemClickListener, android.widget.AdapterView.OnItemClickListener {
    private final String TAG = AppointMainActivity.class.getSimpleName();
    public static final String EVENTBUS_SIGN_COMMIT_APPOINT = "EVENTBUS_SIGN_COMMIT_APPOINT";
    private GridView mGridView;
    /**
     * Slot list shared with the adapter; it is cleared on each day switch and refilled only from
     * the schedule response, so positions in mSelectDatas index into it.
     */
    private ArrayList<AppointSchedu> mData = new ArrayList<AppointSchedu>();
    private AppointScheduAdapter mAdapter;
    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this table is indexed directly
     * by that value and entry 0 is never read.
     */
    private String[] mWeeks = { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
    private final int DAYS = 7;
    /**
     * One tile per day: index i is the day i days after today, matching the DAYS loop in
     * initTimeRegions.
     */
    private final int[] mTimeRegionIds = new int[] {R.id.rl_time_region1 , R.id.rl_time_region2 ,R.id. rl_time_region3 , R.id.rl_time_region4 ,
            R.id.rl_time_region5 , R.id.rl_time_region6 ,R.id. rl_time_region7 };
    /**
     * Index of the currently highlighted day tile, read to repaint the old tile before the new one
     * is highlighted.
     */
    private AtomicInteger mCurIndex = new AtomicInteger(0);
    private AttentionInfo mCurAttention;
    /**
     * Day string of the last requested schedule; slot time conversions in the observer,
     * checkSelect and commitAppoint all resolve times against it.
     */
    private String mWorkDay;
    private AQuery aq;
    /**
     * Used both as the grid column count and as the maximum number of slots that checkSelect
     * allows in one booking.
     */
    private final int GIRDVIEW_COLUMNS = 4;
    private PopwinToast mPopToast;

    /**
     * Selected grid positions, kept in ascending order after every change so index 0 is the
     * earliest slot and the last index the latest.
     */
    private ArrayList<Integer> mSelectDatas = new ArrayList<Integer>(GIRDVIEW_COLUMNS);
    /**
     * Snapshot of the selection used while removing items, so the loop does not iterate the list
     * it shrinks.
     */
    private ArrayList<Integer> tmpList = new ArrayList<Integer>(GIRDVIEW_COLUMNS);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_main);
        this.aq = AQuery.get(act);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        aq.id(R.id.headMiddle).text("预约");
        aq.id(R.id.left1).image(R.drawable.arrow_back).visible().clicked(this);
        aq.id(R.id.tv_send_msg).clicked(this);
        aq.id(R.id.tv_appoint).clicked(this);
        aq.id(R.id.iv_user_icon).clicked(this);

        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new AppointScheduAdapter(this, mData);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setNumColumns(GIRDVIEW_COLUMNS);
        // Every notifyDataSetChanged or adapter refresh lands here, so the booking bar and range
        // label always follow mSelectDatas; for selection [2,3] the label runs from slot 2's
        // workTime to slot 3's end string.
        mAdapter.registerDataSetObserver(new DataSetObserver(){
            @Override
            public void onChanged() {
                super.onChanged();
                if (mSelectDatas.size() > 0) {
                    aq.id(R.id.tv_float_tips).invisible();
                    aq.id(R.id.ll_appoint).visible();

                    int fristIndex = mSelectDatas.get(0);
                    int lastIndex = mSelectDatas.get(mSelectDatas.size() - 1);
                    if (mSelectDatas.size() == 1) {
                        String disStr = "预约时段[" + mData.get(fristIndex).workTime + "-" + mData.get(fristIndex).getWorkTimeEndStr(mWorkDay) + "]";
                        aq.id(R.id.tv_appoint_time).text(disStr);
                    } else {
                        String disStr = "预约时段[" + mData.get(fristIndex).workTime + "-" + mData.get(lastIndex).getWorkTimeEndStr(mWorkDay) + "]";
                        aq.id(R.id.tv_appoint_time).text(disStr);
                    }

                } else {
                    aq.id(R.id.tv_float_tips).visible();
                    aq.id(R.id.ll_appoint).invisible();
                }
            }

        });

        // The attention info must be present in the intent; its fields feed the header, profile
        // and chat navigation, and both requests.
        final String jsonAttention = getIntent().getStringExtra("EXTRA_ATTENTIONINFO");
        mCurAttention = GsonUtils.fromJson(jsonAttention, AttentionInfo.class) ;
        aq.id(R.id.tv_username).text(mCurAttention.nick);
        aq.id(R.id.tv_desc).text(mCurAttention.solgan);
        ImageLoaderUt.displayImage(true, (ImageView) aq.findView(R.id.iv_user_icon),mCurAttention.head +"%3F190", "", R.drawable.icon_def_head);

        // Tile labels and click listeners must exist before the performClick below, which depends
        // on the listener attached in initTimeRegions.
        initLayoutParams();
        initTimeRegions();

        // Setting the index to 0 first makes the click handler repaint tile 0 and then highlight
        // it again, while loading today's schedule.
        mCurIndex.set(0);
        aq.findView(mTimeRegionIds[0]).performClick();

        mPopToast = new PopwinToast(this);
    }

    private void initLayoutParams() {
        int[] screen = ComUtils.getScree(this);
        final int margin = ComUtils.dip2px(this, 3);
        // Splits the screen width into seven square tiles after both side margins; for a 1080 px
        // screen and a 9 px margin, (1080 - 9*7*2)/7 = 954/7 = 136 px after integer division.
        final int rlWidth = (screen[0] - margin*DAYS*2)/DAYS;
        // Posted to the last tile so the loop runs from the view's message queue once the tiles
        // are attached; each tile's existing LinearLayout params are mutated in place.
        aq.findView(mTimeRegionIds[mTimeRegionIds.length-1]).post(new Runnable() {
            @Override
            public void run() {
                for (int i=0 ;i<mTimeRegionIds.length;i++ ) {
                    RelativeLayout rl = (RelativeLayout) aq.findView(mTimeRegionIds[i]);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
                    params.width = rlWidth;
                    params.height = rlWidth;
                    // Weight 0 stops the parent LinearLayout from stretching tiles, so the fixed
                    // square size set above holds.
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    rl.invalidate();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left1:
                finish();
                break;
            // Opens the coach's activity page, passing the member id and mutual-attention flag
            // from the attention info.
            case R.id.iv_user_icon:
                Intent intent = new Intent(this, DongTaiActivity.class);
                intent.putExtra("memberId", mCurAttention.memberAttenId);
                intent.putExtra("userType", "1");
                intent.putExtra("attention", mCurAttention.isEach);
                startActivity(intent);
                break;
            case R.id.tv_appoint:
                commitAppoint();
                break;
            // Builds the chat peer description as JSON and stores the coach's head image on the
            // shared UserInfo before opening the chat screen.
            case R.id.tv_send_msg:
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("nick", mCurAttention.nick);
                    obj.put("memberId", mCurAttention.memberAttenId);
                    obj.put("userType", mCurAttention.attentionType);

                    UserInfo.getUserInfo().setOtherHead(null);
                    UserInfo.getUserInfo().setOtherHead(mCurAttention.head);

                    Intent chatIntent = new Intent(this, ChatActivity.class);
                    chatIntent.putExtra("member", obj.toString());
                    chatIntent.putExtra("JPushName", mCurAttention.memberAttenId);
                    chatIntent.putExtra("userType",
                            "" + mCurAttention.attentionType);
                    chatIntent.putExtra("className",
                            CollectionActivity.className);
                    startActivity(chatIntent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Required by SKOnItemClickListener but empty; grid taps are handled by the AdapterView
     * overload below.
     */
    @Override
    public void onItemClick(BaseAdapter adapter, View rootView, View view,int position, long id) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only IDLE and UNDERWAY slots react to taps; any other state falls to default and changes
        // nothing.
        if (null != parent && parent == mGridView) {
            AppointSchedu data = mData.get(position);
            switch (AppointSchedu.State.intToValue(data.state)) {
                case IDLE://空闲
                case UNDERWAY://进行中
                    if (data.selectState ) {// 点击已经选中的数据，则取消选中
                        //只能单独取消第一项和最后一项，否则取消该项及其后的所有项
                        if (checkUnSelect(position)) {
                            data.selectState = false;
                            // Cast to Integer so List.remove drops the element with this value
                            // instead of the element at this index.
                            mSelectDatas.remove((Integer)position);

                            Collections.sort(mSelectDatas);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Tapping an inner slot trims the run from that slot onward; for
                            // selection [2,3,4,5] tapping 3 finds index 1 in the snapshot and
                            // deselects 3, 4 and 5, leaving [2].
                            tmpList.clear();
                            tmpList.addAll(mSelectDatas);
                            for (int i=tmpList.indexOf(position) ;i<tmpList.size();i++) {
                                mData.get(tmpList.get(i)).selectState = false;
                                mSelectDatas.remove(tmpList.get(i));
                            }

                            Collections.sort(mSelectDatas);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else { //点击未被选中的数据
                        // A new slot is added only if checkSelect accepts it; on rejection it
                        // shows its own toast and nothing changes.
                        if (checkSelect(position)) {

                            data.selectState = true;
                            mSelectDatas.add(position);

                            Collections.sort(mSelectDatas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;

            }

        }
    }

    private void initTimeRegions() {
        // Starts from today and advances one day per pass, so tile 0 is today and tile 6 is six
        // days ahead; Calendar handles month and year rollover.
        Calendar calendar = Calendar.getInstance();
        for (int i=0 ;i<DAYS;i++ ){
            Date curDate = calendar.getTime();
            String workDay = DateTool.format_5(curDate);
            // The second and third dash-separated parts of this format make the tile's date label,
            // joined with a dot.
            String[] times = DateTool.format_4(curDate).split("-");
            String tv_weekStr = mWeeks[calendar.get(Calendar.DAY_OF_WEEK)];
            String tv_DateStr = times[1] + "." + times[2];

            final RelativeLayout rlView = (RelativeLayout) aq.findView(mTimeRegionIds[i]);
            AQuery aQuery = AQuery.get(rlView);
            aQuery.id(R.id.tv_weekday).text(tv_weekStr);
            aQuery.id(R.id.tv_date).text(tv_DateStr);

            // The untagged slot holds the tile index and the keyed tag holds the day string sent
            // in the schedule request.
            rlView.setTag(i);
            rlView.setTag(R.id.tag_view_appoint_time, workDay);
            rlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();

                    // Selection and data are emptied before the request so stale positions never
                    // point into the next day's slot list.
                    mSelectDatas.clear();
                    mData.clear();
                    loadData((String) v.getTag(R.id.tag_view_appoint_time));

                    //切换选中日期的显示状态
                    View curView = aq.findView(mTimeRegionIds[mCurIndex.get()]);
                    curView.findViewById(R.id.top).setBackground(null);

                    // Tile 0 is today, so on leaving it it gets its own colour rather than the
                    // default colour used for the other days.
                    if (mCurIndex.get() == 0 ) {
                        ((TextView)curView.findViewById(R.id.tv_weekday)).setTextColor(getResources().getColor(R.color.appoint_tv_date_cur));
                        ((TextView)curView.findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.appoint_tv_date_cur));
                    } else {
                        ((TextView)curView.findViewById(R.id.tv_weekday)).setTextColor(getResources().getColor(R.color.appoint_tv_date_def));
                        ((TextView)curView.findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.appoint_tv_date_def));
                    }

                    mCurIndex.set(index);
                    View curView2 = aq.findView(mTimeRegionIds[mCurIndex.get()]);
                    curView2.findViewById(R.id.top).setBackgroundResource(R.drawable.shape_appoint_bg_circle);
                    ((TextView)curView2.findViewById(R.id.tv_weekday)).setTextColor(getResources().getColor(R.color.appoint_tv_date_select));
                    ((TextView)curView2.findViewById(R.id.tv_date)).setTextColor(getResources().getColor(R.color.appoint_tv_date_select));
                }
            });


            calendar.add(Calendar.DAY_OF_MONTH,1);
        }

    }
    /**
     * Accepts a new slot only when the selection is below the size cap and the slot touches either
     * end of the current run both by grid position and by time.
     */
    private boolean checkSelect(int position) {
        if (mSelectDatas.size()>=GIRDVIEW_COLUMNS) {
            mPopToast.show("", "最多同时预约"+GIRDVIEW_COLUMNS+"个时段");
            return false;
        }
        if (mSelectDatas.size() > 0) {
            final int min = mSelectDatas.get(0);
            final int max = mSelectDatas.get(mSelectDatas.size()-1);
            // Position check: with [3,4] selected, tapping 6 gives 6 - 4 = 2 > 1 and is rejected,
            // while 5 passes on to the time check.
            if ((position > max) && Math.abs(position - max) > 1)  {
                mPopToast.show("", "选择的时间段必须连续");
                return false;
            } else if ((position < min) && Math.abs(position - min) > 1 ) {
                mPopToast.show("", "选择的时间段必须连续");
                return false;
            }

            Date minDate = mData.get(min).getWorkTime(mWorkDay) ;
            Date maxDate = mData.get(max).getWorkTime(mWorkDay) ;
            Date curDate = mData.get(position).getWorkTime(mWorkDay) ;

            // Time check: the new slot's start must be within 30 minutes (1,800,000 ms) of the
            // adjacent end's start; slots at 9:00 and 9:30 differ by exactly 30 minutes and pass,
            // a gap to 10:00 fails.
            if	( ( (position < min) && (Math.abs(minDate.getTime() - curDate.getTime())) > 30 * 60 * 1000 )
                    || ( (position > max) && (Math.abs(maxDate.getTime() - curDate.getTime()) > 30 * 60 * 1000) )){

                mPopToast.show("", "选择的时间段必须连续");
                return false;
            }
        }
        return true;
    }

    //只能取消第一项和最后一项
    private boolean checkUnSelect(int position){
        // True only for the first or last selected position, the cases where removing one slot
        // keeps the run contiguous.
        return position == mSelectDatas.get(0) || position == mSelectDatas.get(mSelectDatas.size() - 1);
    }

    private void loadData(String workDay) {
        try {
            // Stored before the request is sent, so time conversions made after the response use
            // the day that was asked for.
            mWorkDay = workDay;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coachid", mCurAttention.memberAttenId);
            jsonObject.put("workDay", workDay);
            Log.d(TAG, "jsonObject:" + jsonObject);
            Type reType = new TypeToken<TaskResult<AppointScheduRoot>>() {
            }.getType();
            HttpUtil.postTaskJson(4,
                    "http://www.fitapp.example/reservationmgr/schedul/findCoachSchedulDetail", jsonObject,
                    reType, new SKTaskHttpCallback.Build<AppointScheduRoot>(AppointMainActivity.this)
                    .showDialog()
                    .callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<AppointScheduRoot>() {
                        @Override
                        public void success(int tag, TaskResult<AppointScheduRoot> json) {
                            // An unsuccessful response, a missing body, or an empty or null list
                            // all hide the grid and show the no-data tip.
                            if (json.isSuccess() && null != json.body) {
                                ArrayList<AppointSchedu> datas = json.body.datas;
                                if (null == datas || datas.isEmpty()) {
                                    mAdapter.nofity(null);
                                    aq.id(R.id.gridview).gone();
                                    aq.id(R.id.tv_tips_nodata).visible();
                                } else {
                                    aq.id(R.id.gridview).visible();
                                    aq.id(R.id.tv_tips_nodata).gone();
                                    // Appends to mData, which the tile click cleared, and hands
                                    // the same list to the adapter.
                                    mData.addAll(datas);
                                    mAdapter.nofity(mData);
                                }

                            } else {
                                mAdapter.nofity(null);
                                aq.id(R.id.gridview).gone();
                                aq.id(R.id.tv_tips_nodata).visible();
                            }
                        }

                    }).build());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Expects at least one selected slot; it reads the first and last positions to form one
     * continuous booking range.
     */
    private void commitAppoint() {
        try {
            Log.d(TAG, "mSelectDatas::" + mSelectDatas);
            int  fristIndex = mSelectDatas.get(0);
            int lastIndex = mSelectDatas.get(mSelectDatas.size()-1);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("comment", "sdfsdfds");
            jsonObject.put("beginTime", DateTool.format_3(mData.get(fristIndex).getWorkTime(mWorkDay)));
            // The end time comes from the last slot's end, not its start, so the booking covers
            // that slot in full.
            jsonObject.put("endTime", DateTool.format_3(mData.get(lastIndex).getWorkTimeEnd(mWorkDay)));
            jsonObject.put("memberId", UserInfo.getUserInfo().getMemberId());
            jsonObject.put("coachid", mCurAttention.memberAttenId);
            Log.d(TAG, "jsonObject:" + jsonObject);
            Type reType = new TypeToken<TaskResult<Object>>() {
            }.getType();
            HttpUtil.postTaskJson(4,
                    "http://www.fitapp.example/reservationmgr/appointment/applyAppointment", jsonObject,
                    reType, new SKTaskHttpCallback.Build<>(AppointMainActivity.this)
                    .showDialog()
                    .callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<Object>() {
                        @Override
                        public void success(int tag, TaskResult<Object> json) {
                            // On success a toast confirms the request and the screen stays open
                            // for one second so the toast can be seen; otherwise the server's desc
                            // text is shown and the screen stays open.
                            if (json.isSuccess() ) {
                                mPopToast.show("", "预约申请已提交，等待教练确认");
                                new Handler(new Handler.Callback() {

                                    @Override
                                    public boolean handleMessage(Message msg) {

                                        // 通知,预约-我的,刷新
                                        Intent intent = new Intent(
                                                "CONS_BR_REFRESH_APPOINT_MY");
                                        // Broadcasts the refresh action so listeners showing the
                                        // user's appointments can reload, then returns RESULT_OK
                                        // to the caller before closing.
                                        sendBroadcast(intent);
                                        setResult(RESULT_OK);
                                        finish();

                                        return false;
                                    }
                                }).sendEmptyMessageDelayed(16, 1 * 1000);
                            } else {
                                mPopToast.show("", json.desc);
                            }
                        }

                    }).build());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
