/*
 * Loads a member's course-completion records from the server and shows each record's CourseInfo as
 * a list row, with an empty-state text when nothing comes back. onCreate caches the host activity.
 * onCreateView inflates the layout on its first call only and runs initView, which reads memberId
 * from the activity's intent, sends the request through initData and wires row clicks. On success
 * the callback refills mListJson and sets a new CourseAdapter. The click listener reads the same
 * mListJson by position, so rows and that list must stay in step.
 */
package com.cn.lanritec.dongtai;

import android.annotation.SuppressLint;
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
import com.cn.lanritec.entity.CourseCompleteList;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.CourseRoot;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.home.CourseDetailActivity;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KechengUserFragment extends Fragment {
    /**
     * Root view kept across onCreateView calls, so inflation, setup and the request happen once
     * per fragment instance.
     */
    private View view;
    /**
     * Host activity set in onCreate; used as the Context for intents, toasts and the adapter, so
     * it is null before onCreate runs.
     */
    private Activity act;

    private TextView user_kecheng_nodata;
    /**
     * Taken from the activity intent extra "memberId" and sent as is; it is null if the extra is
     * absent.
     */
    private String memberId;
    private ListView listView;
    private CourseAdapter adapter;
    /**
     * Backing list shared by the adapter and the click listener: a row's position is its index
     * here.
     */
    private ArrayList<CourseInfo> mListJson = new ArrayList<CourseInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls reuse the cached view, so initView and its request are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_kecheng, container, false);
            initView();
        } else {
            // A reused view may still sit in the old parent, and Android rejects adding a view
            // that already has one, so the old parent's children are removed first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return view;
    }

    private void initView() {
        memberId = act.getIntent().getStringExtra("memberId");
        user_kecheng_nodata = (TextView) view.findViewById(R.id.user_kecheng_nodata);

        listView = (ListView) view.findViewById(R.id.listView);
        // Runs after memberId is read because the request body is built from it.
        initData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Any exception from the lookup or the activity launch is caught, and the click
                // then does nothing.
                try {
                    CourseInfo courseInfo = mListJson.get(position);
                    int status=courseInfo.status;
                    // status 3 marks a deleted course
                    if (3!=status) {
                        // Only the course id is passed to the detail screen.
                        Intent intent = new Intent(act, CourseDetailActivity.class);
                        intent.putExtra("courseId", courseInfo.courseId);
                        startActivity(intent);
                    }
                    else{
                        ToastTool.showShortMsg(act,"该信息已被删除");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void initData() {
        try {
            // The body is a map whose "data" key holds {"memberId": ...}.
            JSONObject obj = new JSONObject();
            obj.put("memberId", memberId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("data", obj);
            // Action id 1 comes back as actionId in the callback. The Gson TypeToken keeps the
            // full generic type Result<CourseRoot>, which a plain class literal would lose to
            // erasure.
            HttpUtil.postMap(1, "http://api.example/app/outface/findCourseCompleteList.do", params, new TypeToken<Result<CourseRoot>>() {
            }.getType(), new HttpCallBack<CourseRoot>() {
                @Override
                public void success(int actionId, Result<CourseRoot> json) {
                    CourseRoot courseRoot=json.data;
                    if(courseRoot!=null){
                        ArrayList<CourseCompleteList> list=courseRoot.courseCompleteList;
                        // A null list and an empty list both show the empty-state text.
                        if(list!=null && !list.isEmpty()){
                            user_kecheng_nodata.setVisibility(View.GONE);
                            // Cleared before refilling, so a second callback does not duplicate
                            // rows.
                            mListJson.clear();
                            for (CourseCompleteList header : list) {
                                CourseInfo courseInfo = header.courseInfo;
                                // Records without courseInfo are skipped. For example, 3 records
                                // where one has a null courseInfo give 2 rows, and positions
                                // follow mListJson, not the server list.
                                if(courseInfo!=null){
                                    mListJson.add(courseInfo);
                                }
                            }
                            // Each success builds a new adapter rather than notifying the old one.
                            adapter = new CourseAdapter(act, mListJson);
                            listView.setAdapter(adapter);
                        }
                        else{
                            user_kecheng_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        user_kecheng_nodata.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
