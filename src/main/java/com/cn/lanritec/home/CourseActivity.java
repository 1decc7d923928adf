/*
 * Lists courses page by page, with pull-up loading and a course-type filter. onCreate binds the
 * adapter to listJSONObject and calls load(true). Each successful page reply posts message 0,
 * which fetches the type list in ajax, and a successful type reply posts message 1, which wires
 * the filter button and builds its popup. The filter therefore works only after a page and the
 * type list have both loaded, and both are fetched again after each successful page. Choosing a
 * type stores its id in courseMachineId and reloads from page 1, and tapping a course opens its
 * detail screen.
 */
package com.cn.lanritec.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.KeChengAdapter3;
import com.cn.lanritec.adapter.KeChengQiXieAdapter2;
import com.cn.lanritec.base.BaseActivity;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.CourseType;
import com.cn.lanritec.entity.CourseTypeRoot;
import com.cn.lanritec.entity.NewCoursePager;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener {

    View popView;
    private PopupWindow popupWindow;
    private PullToRefreshListView mListView;
    private KeChengAdapter3 adapter;
    /**
     * 首页课程列表
     */
    private ArrayList<CourseInfo> listJSONObject = new ArrayList<CourseInfo>();
    /**
     * Filter entries shown in the popup. ajax rebuilds them with an all-types entry first.
     */
    private List<CourseType> dataList1 = new ArrayList<>();
    /**
     * Sent as courseType with each page request. The empty starting value is the same id the
     * all-types entry carries.
     */
    private String courseMachineId="";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        TextView headLeft = (TextView) findViewById(R.id.headLeft);
        headLeft.setText("关闭");
        headLeft.setOnClickListener(this);
        ((TextView) findViewById(R.id.headMiddle)).setText("课程");

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                //课程详情
                Intent intent = new Intent(act, CourseADDActivity.class);
                // The pull-to-refresh list counts its header row, so position 1 is
                // listJSONObject.get(0).
                CourseInfo info = listJSONObject.get(position - 1);
                intent.putExtra("courseId", info.courseId);
                intent.putExtra("isJoin", info.isJoin);
                startActivity(intent);
            }
        });
        // Only pulling up from the end triggers a refresh, which is used to fetch the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(false);
            }
        });
        adapter = new KeChengAdapter3(act, listJSONObject);
        mListView.setAdapter(adapter);
        // The first load resets paging and fetches page 1. The filter UI is set up later from its
        // success callback.
        load(true);
    };


    @Override
    public void onResume() {
        super.onResume();
    }

	/*
     * 内容布局标签数据读取；
	 */
    @SuppressLint("NewApi")
    private void ajax() {
        HttpUtil.postMap(0, "http://www.gymbook.example/gymbook/outface/findCourseMachine.do", null,
                new TypeToken<Result<CourseTypeRoot>>() {
                }.getType(), new HttpCallBack<CourseTypeRoot>() {
                    @Override
                    public void success(int tag, Result<CourseTypeRoot> json) {
                        if (json.isSuccess()) {
                            ArrayList<CourseType> ja = json.data.machineList;
                            dataList1.clear();
                            // This added first entry has an empty courseMachineId, so picking it
                            // clears the filter. It is added even when the reply lists no types.
                            CourseType type=new CourseType();
                            type.machineName="全部类型";
                            type.type=0;
                            type.courseMachineId="";
                            dataList1.add(type);
                            if (ja != null && !ja.isEmpty()) {
                                dataList1.addAll(ja);
                            }
                        } else {
                            ToastTool.show(act, "加载失败", "获取标签失败");
                        }

                        // Sent after a failed result as well as a successful one, but not from
                        // error, where the filter button stays unwired.
                        handler.sendEmptyMessage(1);
                    }
                    @Override
                    public void error(int tag, String desc) {
                        super.error(tag, desc);
                        ToastTool.show(act, "加载失败", desc);
                    }
                });
    }

    /**
     * Runs on the main thread. Message 0 chains a page reply to the type request, and message 1
     * builds the filter UI once the types are in.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0:
                    ajax();
                    break;
                case 1:
                    initView();
                    break;
                default:
                    break;
            }
        };
    };

    private void initView() {

        findViewById(R.id.chois1).setOnClickListener(this);
        initPopWindow();
    }

    private void initPopWindow() {
        popView = act.getLayoutInflater().inflate(
                R.layout.popupwindow_kecheng_qixie2, null);
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background. PopupWindow needs a background drawable to close on outside
        // touches and back presses on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void showPop(View parent) {
        popupWindow.showAsDropDown(parent);
        // Focus and outside touch are set after showing, and update applies them to the open
        // window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        if (popupWindow.isShowing()) {
            popupWindow.showAsDropDown(parent);
        } else {
            popupWindow.dismiss();
        }
        ListView listView = (ListView) popView.findViewById(R.id.listView);
        // 绑定数据
        KeChengQiXieAdapter2 adapter = new KeChengQiXieAdapter2(act, dataList1);
        listView.setAdapter(adapter);
        // 设置listview长宽
        WindowManager wm = (WindowManager) act
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, 500);
        listView.setLayoutParams(params);

        for (int i = 0; i < dataList1.size(); i++) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    popupWindow.dismiss();
                    // Popup positions index dataList1 directly, with position 0 being the
                    // all-types entry.
                    courseMachineId=dataList1.get(position).courseMachineId;
                    ((TextView) findViewById(R.id.qixie1)).setText(dataList1
                            .get(position).machineName);
                    // A new filter restarts paging at page 1 and replaces the listed courses.
                    load(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chois1:
                showPop(v);
                break;
            case R.id.headLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分页器数量
     */
    private final int PAGESIZE = 10;
    /**
     * Total pages reported by the first successful page. It is 0 until then, and stays 0 after an
     * empty first page.
     */
    private int pageCount = 0;
    /**
     * 当前分页index
     */
    private int pageIndex = 1;
    /**
     * 是否成功刷新
     */
    private boolean refreshSuccess = false;

    /**
     * Keeps the no-more-pages toast to one showing per refresh cycle. load(true) sets it back to
     * true.
     */
    private boolean haveMore = true;

    private void load(final boolean refresh) {
        try {
            // refresh true means a fresh start: page 1, page count unknown, and the list to be
            // replaced.
            if (refresh) {
                pageIndex = 1;
                pageCount = 0;
                refreshSuccess = false;
                haveMore = true;
            } else {
                // Example: with pageCount 3 and pageIndex 3, a pull makes 4, which exceeds 3. The
                // toast shows, pageIndex goes back to 3, and the spinner stops without a request.
                if (refreshSuccess) {
                    pageIndex++;
                    if (pageIndex > pageCount) {
                        if(haveMore){
                            haveMore=false;
                            ToastTool.showShortMsg(act,"没有更多了");
                        }
                        pageIndex--;
                        new FinishRefresh().execute();
                        return;
                    }
                } else if (refreshSuccess == false) {
                    pageIndex = 1;
                    pageCount = 0;
                }
            }
            // 课程数据读取
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberId", UserInfo.getUserInfo().getMemberId());
            jsonObject.put("courseType", courseMachineId);
            // Paging values are sent as strings. pageSize "10" matches PAGESIZE.
            jsonObject.put("pageIndex", pageIndex + "");
            jsonObject.put("pageSize", "10");
            jsonObject.put("type", "1");

            HttpUtil.postTaskJson(
                    4,
                    "http://www.gymbook.example/gymbook/restful/course/coursePager", jsonObject,
                    new TypeToken<TaskResult<NewCoursePager>>() {
                    }.getType(),
                    new SKTaskHttpCallback.Build<NewCoursePager>(this).showDialog()
                            .callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<NewCoursePager>() {
                                @Override
                                public void success(int tag,
                                                    TaskResult<NewCoursePager> json) {
                                    // Posted before the result is checked, so the type list is
                                    // requested after every reply that reaches success.
                                    handler.sendEmptyMessage(0);
                                    if (json.isSuccess() && json.body != null
                                            && json.body.datas != null
                                            && json.body.datas.isEmpty() == false) {
                                        NewCoursePager root = json.body;
                                        // Only the first page to succeed sets pageCount and clears
                                        // the old rows. Later pages append.
                                        if (refresh || !refreshSuccess) {
                                            pageCount = json.body.pageCount;
                                            listJSONObject.clear();
                                            refreshSuccess = true;
                                        }
                                        listJSONObject.addAll(root.datas);
                                        adapter.nofity(listJSONObject);
                                    } else {
                                        // An empty or failed first page still counts as loaded
                                        // with pageCount 0, so the next pull takes the
                                        // no-more-pages path. For a later page, this branch leaves
                                        // the list and counts unchanged.
                                        if (refresh || !refreshSuccess) {
                                            // 刷新
                                            pageIndex = 1;
                                            pageCount = 0;
                                            listJSONObject.clear();
                                            refreshSuccess = true;

                                            adapter.nofity(listJSONObject);
                                            return;
                                        }
                                    }
                                }

                                @Override
                                public void end(int tag) {
                                    super.end(tag);
                                    // Whenever success has marked a load done, the spinner is
                                    // stopped, so it is left alone only after a refresh that never
                                    // succeeded, such as one that ended in error.
                                    if (refresh && !refreshSuccess) {

                                    } else {
                                        new FinishRefresh().execute();
                                    }
                                }

                                @Override
                                public void error(int tag, String desc) {
                                    super.error(tag, desc);
                                    if (refresh && !refreshSuccess) {
                                    } else {
                                        // Undoes the pull's increment so the page that failed is
                                        // requested again next time.
                                        pageIndex = pageIndex - 1;
                                        new FinishRefresh().execute();
                                    }
                                }

                            }).build());
        } catch (JSONException e1) {

            // If building the request body fails, no request is sent, so the spinner is stopped
            // here on the same terms as in end.
            if (refresh && !refreshSuccess) {

            } else {
                new FinishRefresh().execute();
            }
            e1.printStackTrace();
        }
    }

    /**
     * doInBackground does nothing. The task only defers onRefreshComplete to a later main-thread
     * turn, after the current callback has returned.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        protected void onPostExecute(Void result) {
            // 结束刷新
            mListView.onRefreshComplete();
        }
    }
}
