/*
 * Wraps a pull-to-refresh ListView that loads paged data over HTTP. A caller sets the result Type,
 * page parameter names, page count and a ListViewDataConstructor, records the request with ajaxGet
 * or ajaxPost, then calls start. Each POST sends the collected parameters as a JSON string under
 * "data" together with the page index and size. Pulling from the end asks for the next page until
 * mPageCount is passed, and each successful reply goes to the constructor with a flag saying
 * whether it replaces the list or appends a page.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cn.lanritec.R;
import com.cn.lanritec.entity.Result;
import com.cn.lanritec.network.HttpCallBack;
import com.cn.lanritec.network.HttpUtil;
import com.cn.lanritec.util.ToastTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonListView<T> extends FrameLayout {

	private int ajaxId = 0;
	private boolean isRefresh = false;
	private String mUrl = "";
	private int mPageIndex = 1;
	private String mPageIndexName = "";
	private int mPageSize = 10;
	private String mPageSizeName = "";
	/**
	 * Starts at 0, so without setPageCount the first pull-up already reports no more pages.
	 */
	private int mPageCount;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private Context context;
	/**
	 * Collects ajaxPost parameters across calls; a repeated key keeps the last value.
	 */
	JSONObject object = new JSONObject();

	public CommonListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.common_listview_pull_refresh, null);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		addView(view);
	}

	private boolean isMore = true;

	// 开始执行
	public void start() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				mPageIndex++;
				// Example with a page count of 3: pulls ask for pages 2 and 3, then the next pull
				// moves the index to 4 and only ends the refresh animation.
				if (mPageIndex <= mPageCount) {
					dopost(ajaxId, mUrl);
				} else {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
							// The no-more toast appears only the first time this branch runs, as
							// isMore is cleared here.
							if (isMore) {
								isMore = false;
								ToastTool.showShortMsg(context, "没有更多了");
							}
						}
					});
				}
			}
		});
		// Loads page 1 immediately, then shows the refreshing indicator on a later loop pass; the
		// reply's callback hides it with onRefreshComplete.
		refresh();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mPullRefreshListView.isRefreshing() == false) {
					mPullRefreshListView.setRefreshing(true);
				}
			}
		});
	}

	// 重新刷新
	public void refresh() {
		mPageIndex = 1;
		isRefresh = true;
		dopost(ajaxId, mUrl);
	}

	private Type type;

	public ListView getListView() {
		return listView;
	}

	// 设置页码名字和当前页数
	public void setPageIndex(String pageIndexName, int pageIndex) {
		mPageIndexName = pageIndexName;
		mPageIndex = pageIndex;
	}

	// 设置分页大小的名字和当前页大小
	public void setPageSize(String pageSizeName, int pageSize) {
		mPageSizeName = pageSizeName;
		mPageSize = pageSize;
	}

	// 设置页数
	public void setPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}

	// 设置是否分页 true 分页 ，fals 不分页
	public void setIsPage(boolean isPage) {
		// true allows only pulling from the end for the next page; false allows both directions.
		mPullRefreshListView.setMode(isPage == true ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.BOTH);
	}

	// 设置数据类型
	public void setType(Type t) {
		type = t;
	}

	// 设置数据转换接口
	public void setListViewDataConstructor(ListViewDataConstructor<T> l) {
		listViewDataConstructor = l;
	}

	// 设置get请求
	public void ajaxGet(int ajaxId, String url) {
		this.ajaxId = ajaxId;
		this.mUrl = url;
		// The reply of this first load replaces the list, as start() follows it with a refresh.
		HttpUtil.getData(ajaxId, url, type, callbackFor(true));
	}

	// 设置post请求
	public void ajaxPost(int ajaxId, String url, Map<String, Object> params) {
		this.ajaxId = ajaxId;
		this.mUrl = url;
		try {
			if (params != null) {
				Set<Map.Entry<String, Object>> set = params.entrySet();
				Iterator<Map.Entry<String, Object>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> entry = it.next();
					object.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 执行post请求
	private void dopost(int ajaxId, String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", object.toString());
		// Both keys come from the setters; if the two names are equal, as when both stay empty,
		// the page size overwrites the page index in the map.
		map.put(mPageIndexName, mPageIndex);
		map.put(mPageSizeName, mPageSize + "");
		HttpUtil.postMap(ajaxId, url, map, type, callbackFor(isRefresh));
	}

	// 回调接口, 记住发出请求时是否刷新
	private HttpCallBack<T> callbackFor(final boolean isRefresh) {
		return new HttpCallBack<T>() {
		@Override
		public void success(int tag, Result<T> json) {
			// The indicator is stopped for every reply, but only a non-null, successful Result
			// reaches the constructor, which must be set by then; the id passed on is the field
			// ajaxId, not the reply tag.
			mPullRefreshListView.onRefreshComplete();
			if (json != null && json.isSuccess()) {
				listViewDataConstructor.success(ajaxId, json.data, isRefresh);
			}
		}
		};
	}

	private ListViewDataConstructor<T> listViewDataConstructor;

	// 数据转换接口
	public interface ListViewDataConstructor<T> {
		public void success(int ajaxId, T json, boolean isRefresh);
	}
}
