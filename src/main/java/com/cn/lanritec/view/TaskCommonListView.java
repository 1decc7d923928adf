package com.cn.lanritec.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.TaskResult;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.network.TaskHttpCallBack;
import com.cn.lanritec.util.ToastTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCommonListView<T> extends FrameLayout {

	public interface ListViewDataConstructor<T> {
		void success(int tag, T json, boolean isRefresh);
	}

	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private int ajaxId = 0;
	private boolean isRefresh = false;
	private Type type;
	private ListViewDataConstructor<T> listViewDataConstructor;

	private String mUrl = "";

	// The current page index, if any refresh, reset to 1. Note that the
	// configuration parameter is the page index
	private int mPageIndex = 1;
	// Page index parameters
	private String mPageIndexName = "";
	// Each page size by default is 10
	private int mPageSize = 10;
	// Page size parameters
	private String mPageSizeName = "";
	private Handler handler;
	private Context context;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public TaskCommonListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TaskCommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TaskCommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Initializing the view
	 */
	private void initView() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.common_listview_pull_refresh, null);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		this.addView(view);
	}

	/**
	 * Disables pull refresh; the given mode is not used
	 */
	public void setListViewMode(PullToRefreshBase.Mode mode) {
		// Pull refresh is always disabled; the mode argument is ignored.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * Start Pull refresh and loading more
	 */
	public void start() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Marks this as an append, so the data constructor adds the page rather than
				// replacing the list.
				isRefresh = false;
				mPageIndex += 1;
				// The pull from the end loads the next page only while the index stays within
				// mPageCount; past it the index keeps growing, and only the first overrun shows
				// the message because isMore is never set back.
				if (mPageIndex <= mPageCount) {
					dopost(ajaxId, mUrl);
				} else {
					// onRefreshComplete is posted because calling it inside onRefresh may not stop
					// the indicator.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
							if (isMore) {
								isMore = false;
								ToastTool.showShortMsg(context, "没有更多了");
							}
						}
					});

				}

			}
		});
		// The first page is requested directly; the posted setRefreshing only shows the indicator
		// and is skipped if already refreshing.
		refresh();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				if (!mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.setRefreshing(true);
				}
			}
		});
	}

	/**
	 * With no pagination mode to start Pull refresh and loading more
	 */
	public void startWithNoPage() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				isRefresh = false;
				// The page index only gates loading here; it is never sent, so each pull posts the
				// same object.
				mPageIndex += 1;
				if (mPageIndex <= mPageCount) {
					dopostWithNoPage(ajaxId, mUrl);
				} else {
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
							if (isMore) {
								isMore = false;
								ToastTool.showShortMsg(context, "没有更多了");
							}
						}
					});

				}

			}
		});
		refreshWithNoPage();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				if (!mPullRefreshListView.isRefreshing()) {
					mPullRefreshListView.setRefreshing(true);
				}
			}
		});
	}

	/**
	 * With no pagination refresh data
	 */
	public void refreshWithNoPage() {
		mPageIndex = 1;
		isRefresh = true;
		dopostWithNoPage(ajaxId, mUrl);
	}

	/**
	 * Refresh data
	 */
	public void refresh() {
		mPageIndex = 1;
		isRefresh = true;
		dopost(ajaxId, mUrl);
	}

	/**
	 * Get a listview
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Sets the page index parameter name and its initial value
	 * 
	 * @param pageIndexName page index parameter name
	 * @param pageIndex initial page index
	 */
	public void setPageIndex(String pageIndexName, int pageIndex) {
		this.mPageIndexName = pageIndexName;
		this.mPageIndex = pageIndex;
	}

	/**
	 * Set pagination size and parameter name
	 * 
	 * @param pageSizeName page size parameter name
	 * @param pageSize The new value of each page
	 */
	public void setPageSize(String pageSizeName, int pageSize) {
		this.mPageSizeName = pageSizeName;
		this.mPageSize = pageSize;
	}

	/**
	 * Sets the total number of pages
	 * 
	 * @param pageCount total number of pages
	 */
	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	/**
	 * Whether the paging
	 * 
	 * @param isPage true to only pull from the end
	 */
	public void setIsPage(boolean isPage) {
		mPullRefreshListView.setMode(isPage ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setListViewDataConstructor(
			ListViewDataConstructor<T> listViewDataConstructor) {
		this.listViewDataConstructor = listViewDataConstructor;
	}

	public void ajaxGet(int tag, String url) {
		this.ajaxId = tag;
		this.mUrl = url;
		HttpUtil.postTaskJson(tag, url, new JSONObject(), type, callbackFor(true));
	}

	public void ajaxPost(int tag, String url, JSONObject object) {
		this.ajaxId = tag;
		this.mUrl = url;
		// Only stores the request; nothing is sent until start, refresh or their no-page variants
		// run.
		this.object = object;
	}

	public void ajaxPostWithNoPage(int tag, String url, JSONObject object) {
		this.ajaxId = tag;
		this.mUrl = url;
		this.object = object;
	}

	public void dopostWithNoPage(int tag, String url) {
		HttpUtil.postTaskJson(tag, url, object, type, callbackFor(isRefresh));
	}

	/**
	 * Reused across requests, so page fields written by dopost stay in it for later posts.
	 */
	JSONObject object = new JSONObject();

	private void dopost(int tag, String url) {
		try {
			object.put(mPageIndexName, mPageIndex);
			// Page size is sent as a string while the page index is sent as a number.
			object.put(mPageSizeName, mPageSize + "");
			HttpUtil.postTaskJson(tag, url, object, type, callbackFor(isRefresh));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Each request keeps whether it was a refresh, so a late reply is not taken for another kind.
	private TaskHttpCallBack<T> callbackFor(final boolean isRefresh) {
		return new TaskHttpCallBack<T>() {

		@Override
		public void error(int tag, String errstr) {
			super.error(tag, errstr);
			mPullRefreshListView.onRefreshComplete();
			Message msg = new Message();
			// Errors go to the handler as message 16 with the error text, so setHandler must be
			// called before any request fails.
			msg.what = 16;
			msg.obj = errstr;
			handler.sendMessage(msg);
		}

		@Override
		public void success(int tag, TaskResult<T> json) {
			// The indicator stops on any success callback; data is passed on only when the result
			// reports success.
			mPullRefreshListView.onRefreshComplete();
			if (null != json && json.isSuccess()) {
				// Passes the last set ajaxId, not the callback's tag.
				listViewDataConstructor.success(ajaxId, json.body, isRefresh);
			}
		}
		};
	}

	private int mPageCount;
	private boolean isMore = true;
}
