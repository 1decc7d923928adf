// Stand-in for the handmark pull-to-refresh library (not served by any registry): PullToRefreshListView,
// a PullToRefreshBase around a real ListView, with the ListView pass-throughs the app calls.
// Like the library, the inner list carries one header row, so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list); // 不与外层共用 XML 里的 id
		lv.addHeaderView(new View(context), null, false);
		lv.setHeaderDividersEnabled(false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// 头部行高 0, 滚动时不会被排出来, 第一条数据贴顶就算到顶
		ListView lv = getRefreshableView();
		return lv.getChildCount() == 0 || lv.getFirstVisiblePosition() <= lv.getHeaderViewsCount()
				&& lv.getChildAt(0).getTop() >= lv.getListPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
