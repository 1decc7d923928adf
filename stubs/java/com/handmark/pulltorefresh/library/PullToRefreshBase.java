// Stand-in for the handmark pull-to-refresh library (not served by any registry): PullToRefreshBase,
// only the members the app calls. A vertical LinearLayout holding the refreshable view between two
// small indicator rows; dragging past the top/end by THRESHOLD_DP and releasing starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int THRESHOLD_DP = 60;

	private final T mRefreshableView;
	private final TextView mHeader, mFooter;
	private final int mTouchSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing;
	private float mInitY;
	private TextView mPulling; // 正在拖出的指示行(mHeader/mFooter), null 表示没在拉

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// XML 里的背景/内边距交给里面的列表
		setBackground(null);
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release threshold is a fixed 60dp here; the handmark library compares the pull
		// against the height of its header or footer layout.
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeader = createIndicator(context);
		mFooter = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(GONE);
		return tv;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** 只显示刷新状态, 不回调监听器; doScroll 是原库的动画开关, 这里没有动画 */
	public final void setRefreshing(boolean doScroll) {
		showRefreshing(mMode == Mode.PULL_FROM_END ? mFooter : mHeader);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void showRefreshing(TextView indicator) {
		mRefreshing = true;
		mPulling = null;
		(indicator == mHeader ? mFooter : mHeader).setVisibility(GONE);
		// The indicator is plain text with fixed strings, without the library's arrow, progress
		// spinner or settable labels.
		indicator.setText("正在加载...");
		indicator.setVisibility(VISIBLE);
	}

	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	private boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	// 手指从 mInitY 移到 y 时, 若越过 touchSlop 且列表已到头/到底则开始拉
	private boolean startPullIfReady(float y) {
		if (mRefreshing || mPulling != null) {
			return mPulling != null;
		}
		float dy = y - mInitY;
		if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
			mPulling = mHeader;
		} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
			mPulling = mFooter;
		}
		if (mPulling != null) {
			// Only the indicator row appears and the list shrinks to fit it; the content does not
			// follow the finger as in the handmark library, which scrolls the whole layout with
			// the pull.
			mPulling.setVisibility(VISIBLE);
			updatePull(y);
		}
		return mPulling != null;
	}

	private float pullDistance(float y) {
		return mPulling == mHeader ? y - mInitY : mInitY - y;
	}

	private void updatePull(float y) {
		boolean over = pullDistance(y) >= mThreshold;
		if (mPulling == mHeader) {
			mPulling.setText(over ? "松开刷新" : "下拉刷新");
		} else {
			mPulling.setText(over ? "松开加载更多" : "上拉加载更多");
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			mPulling = null;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPullIfReady(ev.getY());
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 里面的视图没接手这次触摸时才会到这里
			mInitY = ev.getY();
			mPulling = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startPullIfReady(ev.getY())) {
				updatePull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			TextView pulled = mPulling;
			if (pulled == null) {
				return true;
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev.getY()) >= mThreshold) {
				showRefreshing(pulled);
				callListener(pulled == mHeader);
			} else {
				mPulling = null;
				pulled.setVisibility(GONE);
			}
			return true;
		}
		return true;
	}

	private void callListener(boolean fromStart) {
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (fromStart) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}
}
