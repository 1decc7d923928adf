/*
 * Shows a list of the courses the server returns for the coach named by the host activity's
 * "memberId" extra, and opens a course's detail screen on tap. The root view is inflated once and
 * kept in a field. initData runs only on that first inflation, and its callback refills the same
 * courseList the adapter was built on, then shows or hides the empty-state text. Later
 * onCreateView calls reuse the cached view, so the list is not reloaded when the fragment's view
 * is recreated.
 */
package com.cn.lanritec.dongtai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.CourseAdapter;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.NewCoursePager;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练的课程:列出宿主Activity的memberId(教练)创建的课程,点击进入课程详情
 */
public class KechengCoachFragment extends Fragment {
    /**
     * Cached root view. A non-null value means the widgets, the adapter and the single load
     * request already exist.
     */
    private View view;
    private Activity act;
    private TextView user_kecheng_nodata;
    private ListView listView;
    /**
     * Shared with the CourseAdapter and changed in place, never replaced, so the adapter always
     * sees the current contents.
     */
    private List<CourseInfo> courseList = new ArrayList<CourseInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            act = getActivity();
            view = inflater.inflate(R.layout.fragment_user_kecheng, container, false);
            user_kecheng_nodata = (TextView) view.findViewById(R.id.user_kecheng_nodata);
            listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(new CourseAdapter(act, courseList));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes courseList directly, which is the list the adapter was
                    // built on.
                    CourseInfo courseInfo = courseList.get(position);
                    // status 3 marks a deleted course
                    if (courseInfo.status != 3) {
                        Intent intent = new Intent(act, CourseDetailActivity.class);
                        intent.putExtra("courseId", courseInfo.courseId);
                        startActivity(intent);
                    } else {
                        ToastTool.showShortMsg(act, "该信息已被删除");
                    }
                }
            });
            initData();
        } else {
            // The cached view may still be attached to the container from an earlier onCreateView.
            // It is detached from that parent first, because Android refuses to add a view that
            // already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return view;
    }

    private void initData() {
        try {
            JSONObject params = new JSONObject();
            // The coach id comes from the host activity's intent, not from fragment arguments, so
            // the host must carry a "memberId" extra.
            params.put("coachId", act.getIntent().getStringExtra("memberId"));
            params.put("pageIndex", "1");
            // Only page 1, with a page size of 100, is requested; no further pages are fetched.
            params.put("pageSize", "100");
            params.put("type", "3");
            HttpUtil.postTaskJson(0, "http://www.coachapp.example/coachapp/restful/course/coursePager", params,
                    new TypeToken<TaskResult<NewCoursePager>>() {
                    }.getType(), new TaskHttpCallBack<NewCoursePager>() {
                        @Override
                        public void success(int tag, TaskResult<NewCoursePager> json) {
                            // The list is cleared before success is checked. A failed or empty
                            // response therefore leaves the list empty and shows the no-data text.
                            courseList.clear();
                            if (json.isSuccess() && json.body != null && json.body.datas != null) {
                                courseList.addAll(json.body.datas);
                            }
                            user_kecheng_nodata.setVisibility(courseList.isEmpty() ? View.VISIBLE : View.GONE);
                            ((CourseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
