/*
 * Shows the member's completed courses in a list. The list is loaded from the server when the view
 * is first built, and again on resume after isRefreshTrain has been set. Fetched records are kept
 * in two parallel lists: course details drive the adapter and item clicks, and the completion
 * records supply the id that a long-press delete sends. A shared callback shows a loading dialog
 * while fetching, then either fills the list or shows an empty-state panel sized from the screen
 * width. Members whose isPro value is not 1 are sent to the setup flow, both automatically after
 * the view is built and from the add button.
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
import android.widget.ImageView;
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
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainFragment extends Fragment implements View.OnClickListener {

	protected Activity act;
	private RelativeLayout view;
	private ScrollView train_sl;
	/**
	 * Static flag read and cleared in onResume; setting it true from elsewhere makes the next
	 * resume reload exactly once.
	 */
	public static boolean isRefreshTrain = false;
	private ListView listView;
	private KeChengAdapter3 adapter;

	/**
	 * mListJson and mCompleteList are kept index-aligned: entries are added and removed in pairs,
	 * so a list position refers to the same record in both.
	 */
	private ArrayList<CourseInfo> mListJson = new ArrayList<>();
	private ArrayList<CourseCompleteList> mCompleteList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TAG", "TrainFragment_onCreate");
		act = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("TAG", "TrainFragment_onResume");
		if (isRefreshTrain) {
			isRefreshTrain = false;
			refreshData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("TAG", "TrainFragment_onCreateView");
		// The inflated view is built once and cached in the field; later calls reuse it, first
		// detaching it from its previous parent because a view can have only one parent.
		if (view == null) {
			view = (RelativeLayout) inflater.inflate(
					R.layout.fragment_train, container, false);
			TextView train_tv = (TextView) view.findViewById(R.id.headMiddle);
			train_tv.setText("训练");
			ImageView ivRright = (ImageView) view.findViewById(R.id.right2);
			ivRright.setVisibility(View.VISIBLE);
			ivRright.setImageResource(R.drawable.icon_add);
			ivRright.setOnClickListener(this);

			listView = (ListView) view.findViewById(R.id.train_listView);
			// 长点击监听器
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, final int position, long id) {
					// Confirmation dialog; only the OK button triggers the delete, using the
					// long-pressed position.
					final Dialog dialog = new Dialog(act, R.style.dialog_view);
					dialog.setContentView(R.layout.dialog_view);
					dialog.show();
					((TextView) dialog.findViewById(R.id.dialog_content))
							.setText("是否确定删除？");
					dialog.findViewById(R.id.btn_cancle).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.findViewById(R.id.btn_ok).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									String courseCompleteId = mCompleteList
											.get(position).courseCompleteId;
									deleteCourse(position, courseCompleteId);
								}
							});

					// Returning true consumes the long press, so the normal item click does not
					// fire as well.
					return true;
				}
			});

			// listView点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long arg3) {

					Intent intent = new Intent(act, CourseDetailActivity.class);

					String courseId = mListJson.get(position).courseId;
					intent.putExtra("courseId", courseId);
					startActivity(intent);

				}
			});

			train_sl = (ScrollView) view.findViewById(R.id.train_sl);
			view.findViewById(R.id.train_add).setOnClickListener(this);

			// When getIsPro() is not 1, the first screen of the setup flow opens 500 ms after the
			// view is built, started from the host activity.
			if (UserInfo.getUserInfo().getIsPro() != 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(act,
								TrainActivityDialog_1.class);
						act.startActivity(intent);
					}
				}, 500);
			}

			view.findViewById(R.id.train_more).setOnClickListener(this);
			refreshData();
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				// removeAllViewsInLayout clears every child of the old parent, not only this view.
				p.removeAllViewsInLayout();
			}
		}
		return view;
	}

	/**
	 * Posts the member id under "data" with tag TAG_REFRESH_DATA, so the reply is routed through
	 * httpCallBack's switch; a JSONException is only printed and nothing is sent.
	 */
	private void refreshData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("memberId", UserInfo.getUserInfo().getMemberId());
			Map<String, Object> params = new HashMap<>();
			params.put("data", obj.toString());
			Type type = new TypeToken<Result<CourseRoot>>() {
			}.getType();
			HttpUtil.postMap(TAG_REFRESH_DATA,
					"https://www.fitness-app.example/api/outface/findCourseCompleteList.do", params, type, httpCallBack);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * position must still match the same row in both lists when the reply arrives, because the
	 * success handler removes by that index.
	 */
	private void deleteCourse(final int position, String courseCompleteId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("courseCompleteId", courseCompleteId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> params = new HashMap<>();
		params.put("data", obj.toString());
		HttpUtil.postMap(0,
				"https://www.fitness-app.example/api/outface/deleteCourseComplete.do", params, new TypeToken<Result<DeleteCourseResult>>() {
		}.getType(), new HttpCallBack<DeleteCourseResult>() {
			@Override
			public void success(int tag, Result<DeleteCourseResult> json) {
				if (json.isSuccess()) {
					// Removes from both lists at the same position to keep them aligned, then
					// redraws the list.
					mListJson.remove(position);
					mCompleteList.remove(position);
					adapter.notifyDataSetChanged();
					// Once the last row is gone, the scroll view is hidden and the empty-state
					// panel is shown at width × 25 / 60; for example, a 1080 px wide screen gives
					// a panel 450 px tall.
					if (mListJson.size() < 1) {
						train_sl.setVisibility(View.GONE);
						RelativeLayout rl_train_nodata = (RelativeLayout) view.findViewById(R.id.rl_train_nodata);
						int width = new ScreenInfo(act).getWidth();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_train_nodata
								.getLayoutParams();
						params.height = (width * 25) / 60;
						rl_train_nodata.setLayoutParams(params);
						rl_train_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					ToastTool.show(act, "失败", "删除失败！");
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
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the header icon and the "more" control open CourseActivity.
		case R.id.right2:
		case R.id.train_more:
			startActivity(new Intent(act, CourseActivity.class));
			break;

		case R.id.train_add:
			// Same isPro test as in onCreateView: non-pro members go to the setup flow, others go
			// to the course screen.
			if (UserInfo.getUserInfo().getIsPro() != 1) {
				Intent intent = new Intent(act, TrainActivityDialog_1.class);
				act.startActivity(intent);
			} else {
				startActivity(new Intent(act, CourseActivity.class));
			}
		default:
			break;
		}
	}

	/**
	 * Request tag used to route refresh replies in httpCallBack.success; replies with any other
	 * tag are ignored there.
	 */
	private static final int TAG_REFRESH_DATA = 11;
	private HttpCallBack<CourseRoot> httpCallBack = new HttpCallBack<CourseRoot>() {
		@Override
		public void success(int tag, Result<CourseRoot> json) {
			switch (tag) {
			case TAG_REFRESH_DATA:
				CourseRoot root = json.data;
				// A missing data object shows the empty-state panel, and the list contents stay as
				// they were.
				if (root == null) {
					RelativeLayout rl_train_nodata = (RelativeLayout) view.findViewById(R.id.rl_train_nodata);
					int width = new ScreenInfo(act).getWidth();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_train_nodata
							.getLayoutParams();
					params.height = (width * 25) / 60;
					rl_train_nodata.setLayoutParams(params);
					rl_train_nodata.setVisibility(View.VISIBLE);
				} else {
					ArrayList<CourseCompleteList> list = root.courseCompleteList;
					if (list != null && !list.isEmpty()) {
						// Both lists are cleared before refilling so repeated refreshes do not
						// duplicate rows; records without courseInfo are skipped in both lists to
						// keep the indices aligned.
						mListJson.clear();
						mCompleteList.clear();
						view.findViewById(R.id.rl_train_nodata).setVisibility(
								View.GONE);
						train_sl.setVisibility(View.VISIBLE);
						for (CourseCompleteList courseCompleteList : list) {
							CourseInfo tmpInfo = courseCompleteList.courseInfo;
							if (tmpInfo != null) {
								mListJson.add(tmpInfo);
								mCompleteList.add(courseCompleteList);
							}
						}
						// A new adapter is created over the refilled list and set on each refresh.
						adapter = new KeChengAdapter3(act, mListJson);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						RelativeLayout rl_train_nodata = (RelativeLayout) view.findViewById(R.id.rl_train_nodata);
						int width = new ScreenInfo(act).getWidth();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_train_nodata
								.getLayoutParams();
						params.height = (width * 25) / 60;
						rl_train_nodata.setLayoutParams(params);
						rl_train_nodata.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}

		@Override
		public void end(int tag) {
			super.end(tag);
			// end and error both dismiss the loading dialog that start opened.
			DialogView.dismiss();
		}

		@Override
		public void error(int tag, String desc) {
			super.error(tag, desc);
			ToastTool.show(act, "加载失败", desc);
			DialogView.dismiss();
		}

		@Override
		public void start(int tag) {
			super.start(tag);
			// Loading dialog opened before each request made through this callback.
			DialogView.creatLoadingDialog(act, "loading", R.drawable.logo);
		}
	};
}
