// Stand-in for the mobeta (bauerca) DragSortListView library, which the app keeps as
// com.cn.lanritec.view.DragSortListView (not served by any registry); only the members the app calls.
// Long-press a row, drag it and release: DropListener.drop(from, to) gets the adapter positions.
package com.cn.lanritec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private View mDragView; // 正在拖的行, null 表示没在拖
	private int mDragFrom;
	private float mDownY, mLastY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 长按一行开始拖动
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
					return false;
				}
				mDragView = view;
				mDragFrom = position;
				mDownY = mLastY;
				view.setAlpha(0.6f);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mLastY = ev.getY();
		if (mDragView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Only the pressed row's view moves; other rows don't shift to make room and the list
			// doesn't scroll near its edges, both of which the mobeta library does while dragging.
			mDragView.setTranslationY(ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragView.setTranslationY(0);
			mDragView.setAlpha(1f);
			mDragView = null;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDropListener != null) {
				int first = getHeaderViewsCount();
				int last = getCount() - getFooterViewsCount() - 1;
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to == INVALID_POSITION) {
					to = ev.getY() < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
				}
				to = Math.max(first, Math.min(last, to));
				if (to != mDragFrom) {
					mDropListener.drop(mDragFrom - first, to - first);
				}
			}
			break;
		}
		return true;
	}
}
