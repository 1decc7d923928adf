/*
 * Lists the member's appointments in a pull-to-refresh list, paging through a server endpoint.
 * loadData(true) restarts at page 1 and clears the list, while loadData(false) asks for the next
 * page until pageCount from the last full reload is passed. The network callback appends rows or
 * swaps in a sized "no data" panel, and end() always stops the pull spinner. Other code can set
 * the static refresh flag so the next onResume reloads.
 */
package com.cn.lanritec.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.lanritec.R;
import com.cn.lanritec.adapter.AppointMyAdapter;
import com.cn.lanritec.common.UserInfo;
import com.cn.lanritec.entity.AppointMy;
import com.cn.lanritec.entity.AppointMyRoot;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.SKTaskHttpCallback;
import com.cn.lanritec.util.AQuery;
import com.cn.lanritec.util.ScreenInfo;
import com.cn.lanritec.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMyFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Static, so it is shared by every instance; onResume clears it and reloads from page 1.
	 */
	public static boolean refresh = false;

	private PullToRefreshListView mListView;
	private AppointMyAdapter mAdapter;
	private View mView;

	private ArrayList<AppointMy> mData = new ArrayList<AppointMy>();

	private static final String TAG = AppointMyFragment.class.getSimpleName();

	/**
	 * Total pages as reported by the last successful response; 0 until one arrives.
	 */
	private int pageCount = 0;
	private int pageIndex = 0;
	private final int PAGE_SIZE = 1000;
	/**
	 * Becomes true only in end() of a full reload, so the page limit is not enforced before a
	 * first reload has finished.
	 */
	private boolean initLoad = false;
	private boolean isNoMore = false;
	private AQuery aq;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so setup and the first load run
		// only once per fragment instance.
		if (mView == null) {
			
			mView = inflater.inflate(R.layout.appoint_framgent_my_apponit, null);

			init(mView);

			loadData(true);

		} else {
			// The cached view may still sit in its old parent; detaching it lets it be returned
			// and attached again.
			ViewGroup p = (ViewGroup) mView.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
		}

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refresh) {
			Log.d(TAG, "onResume(),refreshData()");
			refresh = false;
			loadData(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init(View rootView) {

		aq = AQuery.get(mView);
		aq.id(R.id.tv_appoint).clicked(this);
		mListView = (PullToRefreshListView) rootView
				.findViewById(R.id.listview);

		mAdapter = new AppointMyAdapter(getActivity(), mData);
		mListView.setAdapter(mAdapter);
		
		

		// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_appoint:
			this.startActivity(new Intent(getActivity(), AppointCoachListActivity2.class));
			break;
		default:
			break;
		}
		
	}

	// refresh 为 true 时从第一页重新加载，否则加载下一页
	public void loadData(final boolean refresh) {

		try {
			if (refresh) {
				mData.clear();
				pageCount = 0;
				pageIndex = 1;
				initLoad = false;
				isNoMore = false;
			}else {
				// The index is advanced before the checks, so after the "no more" stop it keeps
				// growing on each pull until a reload resets it.
				pageIndex ++;
				
				if(isNoMore){
					onRefreshCompele();
					return;
				}
				
				// pageCount comes from the last response; past it, the pull-up stops with the "no
				// more" toast.
				if (initLoad && pageIndex > pageCount) {
					// With pageCount 3 the pull-ups request pages 2 and 3; the next makes
					// pageIndex 4, so this toast shows and isNoMore blocks later pulls silently.
					ToastTool.showShortMsg(getActivity(), "没有更多了");
					isNoMore = true;
					onRefreshCompele();
					return;
				}
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", UserInfo.getUserInfo().getMemberId());
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", PAGE_SIZE);
			HttpUtil.postTaskJson(
					4,
					"https://www.reservation-api.example/reservationmgr/appointment/findAppointmentsByMember",
					jsonObject,
					new TypeToken<TaskResult<AppointMyRoot>>() {
					}.getType(),
					new SKTaskHttpCallback.Build<AppointMyRoot>(
							getActivity()).showDialog()
							.callback(new SKTaskHttpCallback.AbsTaskHttpCallBack<AppointMyRoot>(){
								@Override
								public void success(int tag,TaskResult<AppointMyRoot> json) {
									
									// Only a reload switches to the "no data" panel; a failed
									// next-page request keeps the rows already shown.
									if (refresh&&(!json.isSuccess()||json.body==null||json.body.datas==null||json.body.datas.isEmpty())) {
										showNoData();
									}else if (json.isSuccess()&&json.body!=null) {
										
										aq.id(R.id.tv_title).visible();
										aq.id(R.id.listview).visible();
										aq.id(R.id.rl_no_data).gone();
										
										// pageCount is refreshed from every successful page, and
										// the new rows are appended after the existing ones.
										pageCount = json.body.pageCount;
										mData.addAll(json.body.datas);
										mAdapter.nofity(mData);
									}
								}

								@Override
								public void error(int tag, String desc) {
									if (refresh) {
										showNoData();
									}
								}

								@Override
								public void end(int tag) {
									// Runs after both success and error, so the spinner stops even
									// when the request fails.
									if(refresh)
									initLoad = true;
									onRefreshCompele();
								}
							}).build());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void onRefreshCompele(){
		// Posting to the list defers completion to the UI queue, so the library sees it after the
		// pull handling that called loadData.
		mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
		
	}
	
	
	private void showNoData(){
		RelativeLayout rlNoData =(RelativeLayout) mView.findViewById(R.id.rl_no_data);
		int width = new ScreenInfo(getActivity()).getWidth();
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rlNoData.getLayoutParams() ;
		// The panel height is 25/60 of screen width; a 1080-pixel-wide screen gives 1080*25/60 =
		// 450 pixels.
		params.height =(width*25)/60;
		rlNoData.setLayoutParams(params);
		
		aq.id(R.id.rl_no_data).visible();
		aq.id(R.id.tv_title).invisible();
		aq.id(R.id.listview).invisible();
	}

}
