/*
 * Shows the member's completed courses in a list fetched from the server, with a no-data panel
 * when there are none. onCreateView builds and caches the root view once, wires the list and the
 * buttons, and starts the first fetch. onResume fetches again only when the static isRefreshTrain
 * flag is set, and clears it first. Fetched records are split into two parallel lists: course info
 * for display and completed-course records for ids. They must keep equal indices, because item
 * click reads one list and long-click delete reads the other.
 */
package com.cn.lanritec.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.KeChengAdapter3;
import com.cn.lanritec.common.DialogView;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.CourseCompleteList;
import com.cn.lanritec.entity.CourseInfo;
import com.cn.lanritec.entity.CourseRoot;
import com.cn.lanritec.entity.DeleteCourseResult;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ComUtils;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainNewFragment extends Fragment implements android.view.View.OnClickListener{
	private ScrollView train_sl;
	protected Activity act;
	private RelativeLayout view;
	private KeChengAdapter3 adapter;
    private ListView listView;
    /**
     * mListJson and mCompleteList hold matching entries at each index. The success handler and
     * deleteCourse add and remove in both together.
     */
    private ArrayList<CourseInfo> mListJson = new ArrayList<>();
    private ArrayList<CourseCompleteList> mCompleteList = new ArrayList<>();
	

	public TrainNewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TAG", "TrainFragment_onCreate");
		act = getActivity();
	}
	/**
	 * Static, so it is shared by every instance. onResume resets it before refreshing, so one set
	 * triggers one fetch.
	 */
	public static boolean isRefreshTrain = false;
    @Override
    public void onResume() {
    	super.onResume();
    	Log.i("TAG", "TrainFragment_onResume");
    	if(isRefreshTrain){
    		isRefreshTrain = false;
    		refreshData();
    	}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("TAG", "TrainFragment_onCreateView");
		// Built only on the first call. Later calls reuse the cached view and its listeners, so
		// the initial fetch happens only here.
		if (view == null) {
			view = (RelativeLayout) inflater.inflate(R.layout.fragment_train_new,
					container, false);
			listView = (ListView) view.findViewById(R.id.train_listView);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
											   View view, final int position, long id) {
					final Dialog dialog = new Dialog(act, R.style.dialog_view);
					dialog.setContentView(R.layout.dialog_view);
					dialog.show();
					((TextView)dialog.findViewById(R.id.dialog_content)).setText("是否确定删除？");
					dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The dialog is dismissed first, then a delete is sent for the record
							// at the long-pressed position. The list is unchanged until the server
							// answers.
							String courseCompleteId = mCompleteList.get(position).courseCompleteId;
							deleteCourse(position, courseCompleteId);
						}
					});
					// Returning true consumes the long press, so the item click does not also
					// fire.
					return true;
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					Intent intent = new Intent(act, CourseDetailActivity.class);
					String courseId = mListJson.get(position).courseId;
					intent.putExtra("courseId", courseId);
					startActivity(intent);
				}
			});
			train_sl = (ScrollView) view.findViewById(R.id.train_sl);
			view.findViewById(R.id.train_add).setOnClickListener(this);
			// Members whose getIsPro() is not 1 get TrainActivityDialog_1 opened 500 ms after the
			// view is first built. Pro members get nothing here.
			if (UserInfo.getUserInfo().getIsPro() == 1) {

			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(act, TrainActivityDialog_1.class);
						act.startActivity(intent);
					}
				},500);
			}
			view.findViewById(R.id.train_more).setOnClickListener(this);
			refreshData();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}
		return view;
	}
    /**
     * Sends memberId as a JSON string under the single field data. The reply is parsed as
     * Result<CourseRoot> and handled by httpCallBack under TAG_REFRESH_DATA.
     */
    private void refreshData(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("memberId", UserInfo.getUserInfo().getMemberId());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("data", obj.toString());
            HttpUtil.postMap(TAG_REFRESH_DATA, "http://www.fitapp.example/fitapp/outface/findCourseCompleteList.do",params, new TypeToken<Result<CourseRoot>>(){}.getType(),httpCallBack);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    private static final int TAG_REFRESH_DATA = 0x0b;
    private HttpCallBack<CourseRoot> httpCallBack = new HttpCallBack<CourseRoot>(){
       
		@Override
        public void start(int tag) {
            super.start(tag);
            // The start and end callbacks bracket the refresh request with a loading dialog.
            DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
        }
        @Override
        public void end(int tag) {
            super.end(tag);
            DialogView.dismiss();
        }
        @Override
        public void success(int tag, Result<CourseRoot> json) {
        	switch (tag) {
            case TAG_REFRESH_DATA:
                CourseRoot root = json.data;
                // A null root, a null list or an empty list all show the no-data panel and hide
                // the scroll view. The panel's height is 25/60 of the screen width, so 1080 px
                // wide gives 450 px tall. The earlier lists and adapter are left as they were.
                if(root == null || null == root.courseCompleteList || root.courseCompleteList.isEmpty()) {
                	RelativeLayout rl_train_nodata = (RelativeLayout)view.findViewById(R.id.rl_train_nodata);
                    int width = ComUtils.getScree(act)[0];
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_train_nodata.getLayoutParams();
                    params.height=width*25/60;
                    rl_train_nodata.setLayoutParams(params); 
                    rl_train_nodata.setVisibility(View.VISIBLE);
                    train_sl.setVisibility(View.INVISIBLE);
                	return;
                }
                ArrayList<CourseCompleteList> list = root.courseCompleteList;
                mListJson.clear();
                mCompleteList.clear();
                view.findViewById(R.id.rl_train_nodata).setVisibility(View.GONE);
                train_sl.setVisibility(View.VISIBLE);
                // Records without courseInfo are skipped in both lists at once. For example, three
                // records where the second lacks info yield two rows, at indices 0 and 1 in each
                // list.
                for(CourseCompleteList courseCompleteList:list){
                	CourseInfo tmpInfo = courseCompleteList.courseInfo;
                	if(null!=tmpInfo){
                		mListJson.add(tmpInfo);
                		mCompleteList.add(courseCompleteList);
                	}
                }
                // A new adapter is attached on each successful fetch, replacing any earlier one.
                adapter = new KeChengAdapter3(act, mListJson);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        @Override
        public void error(int tag, String desc) {
            super.error(tag, desc);
            ToastTool.show(act, "加载失败", desc);
        }
    };

	private void deleteCourse(final int position, String courseCompleteId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("courseCompleteId", courseCompleteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("data", obj.toString());
		// Uses tag 0 and its own callback, so the loading dialog from httpCallBack is not shown
		// for deletes.
		HttpUtil.postMap(0, "http://www.fitapp.example/fitapp/outface/deleteCourseComplete.do", params, new TypeToken<Result<DeleteCourseResult>>(){}.getType(), new HttpCallBack<DeleteCourseResult>(){
			@Override
			public void success(int tag, Result<DeleteCourseResult> json) {
				if(json.isSuccess()){
					// Removes the same index from both lists to keep them aligned. The index is
					// the position captured when the row was long-pressed.
					mListJson.remove(position);
					mCompleteList.remove(position);
					adapter.notifyDataSetChanged();
					// When the last row goes, the scroll view becomes GONE and the no-data panel
					// is shown with the same 25/60 width ratio, here measured through ScreenInfo.
					if(mListJson.size()<1){
						train_sl.setVisibility(View.GONE);
						RelativeLayout rl_train_nodata = (RelativeLayout)view.findViewById(R.id.rl_train_nodata);
						int width = new ScreenInfo(act).getWidth();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_train_nodata.getLayoutParams();
						params.height=width*25/60;
						rl_train_nodata.setLayoutParams(params);
						rl_train_nodata.setVisibility(View.VISIBLE);
					}
				}else{
					ToastTool.show(act,"失败", "删除失败！");
				}
			}
			@Override
			public void error(int tag, String desc) {
				super.error(tag, desc);
				ToastTool.show(act, "加载失败", desc);
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.train_add:
			// The add button opens the course page for pro members and the dialog activity for
			// everyone else. The more button always opens the course page.
			if(UserInfo.getUserInfo().getIsPro() == 1) {
				startActivity(new Intent(act, CourseActivity.class));
			} else {
				intent = new Intent(act, TrainActivityDialog_1.class);
				act.startActivity(intent);
			}

			break;
		case R.id.train_more:
			startActivity(new Intent(act, CourseActivity.class));
			break;
		default:
			break;
		}
	}
}
