/*
 * Draws a vertical picker that shows only the adapter rows around currentItem, shifted by
 * scrollOffset. currentItem changes whenever the offset passes half a row. Finger moves go
 * straight to doScroll. On release, a Scroller fling is run by the animator runnable, which then
 * starts a short scroll to bring the offset back to zero. The row height comes from onMeasure, so
 * nothing draws, scrolls or takes touches until a measure pass has run with a non-empty adapter.
 */
package com.cn.zalrefen.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.cn.zalrefen.wheel.adapter.WheelViewAdapter;

/**
 * 竖直滚轮选择器: 条目由WheelViewAdapter提供, 手指拖动滚动, 松手后惯性滚动并对齐到最近的条目
 */
public class WheelView extends View {

    private WheelViewAdapter adapter;
    private int currentItem = 0;
    /**
     * The measured height is this many rows plus padding.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;
    /**
     * Height of the tallest adapter row, set in onMeasure; while it is zero, drawing, scrolling
     * and touch handling all stop early.
     */
    private int itemHeight = 0;
    private int scrollOffset = 0; // 条目相对居中位置的偏移(像素), 范围约为±itemHeight/2
    /**
     * True from the start of a drag until the animator finishes, so onScrollingStarted and
     * onScrollingFinished fire once per scroll.
     */
    private boolean scrolling = false;
    /**
     * Set once the finger has moved past touchSlop in the current gesture; it tells a drag from a
     * tap.
     */
    private boolean dragged = false;
    /**
     * downY is where the gesture began, for the slop test; lastY is the Y already applied to the
     * scroll.
     */
    private float downY, lastY;
    /**
     * Last Scroller Y already applied, so the animator feeds doScroll only the change; reset to 0
     * before each new Scroller run, since every run starts at 0.
     */
    private int lastScrollerY;
    private final Scroller scroller;
    private final int touchSlop, maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private View[] itemViews = new View[0]; // 复用的条目View
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Any adapter change or invalidation resets the offset and cached views through dataChanged.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    // 惯性滚动和对齐动画
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            // Each frame applies the Scroller's progress as a pixel delta.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollerY);
                lastScrollerY = y;
            }
            if (scroller.isFinished() && scrollOffset != 0) {
                lastScrollerY = 0;
                // A finished run that is still off-center starts a 200 ms scroll of -scrollOffset;
                // for example, an offset of 12 gets a run of -12 that brings it to 0, and then the
                // loop ends.
                scroller.startScroll(0, 0, 0, -scrollOffset, 200);
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(WheelView.this);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            // The observer is removed first so the old adapter no longer calls into this view.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Also clamps currentItem into the new adapter's range and drops cached row views.
        dataChanged();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on this count, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // 循环模式下越界的index取模, 否则限制在范围内
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Stops any fling so it cannot carry the wheel away from the item being set.
        scroller.forceFinished(true);
        scrollOffset = 0;
        // With 10 items, index -1 gives 9 when cyclic and 0 otherwise; index 12 gives 2 when
        // cyclic and 9 otherwise.
        changeItem(cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void dataChanged() {
        scrollOffset = 0;
        // Cached views may hold old data, so onDraw rebuilds them.
        itemViews = new View[0];
        // With zero items the clamp gives max(0, -1), so currentItem becomes 0.
        changeItem(Math.max(0, Math.min(currentItem, getItemsCount() - 1)));
        requestLayout();
        invalidate();
    }

    private void changeItem(int index) {
        int old = currentItem;
        // currentItem is set before the listeners run, so getCurrentItem inside a callback returns
        // the new value; no callback fires when the index is unchanged.
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    // 滚动delta像素(向下为正), 越过半个条目就切换当前条目
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollOffset += delta;
        // Example: itemHeight 40, offset 0 and delta 25 give offset 25 and shift round(0.625) = 1,
        // so the item moves to currentItem - 1 and the offset becomes -15.
        int shift = Math.round((float) scrollOffset / itemHeight);
        int item = currentItem - shift;
        scrollOffset -= shift * itemHeight;
        if (cyclic) {
            item = (item % count + count) % count;
        } else if (item < 0 || item == 0 && scrollOffset > 0) {
            item = 0;
            scrollOffset = 0;
            scroller.forceFinished(true);
        } else if (item > count - 1 || item == count - 1 && scrollOffset < 0) {
            item = count - 1;
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        changeItem(item);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 取所有条目中最宽、最高的尺寸
        int maxWidth = 0;
        itemHeight = 0;
        View view = null;
        for (int i = 0; i < getItemsCount(); i++) {
            // Each item is measured once at its natural size, with the previous view passed back
            // so the adapter may reuse it.
            view = adapter.getItem(i, view, null);
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, view.getMeasuredHeight());
        }
        // Height is itemHeight × visibleItems plus padding, for example 40 × 5 = 200, then fitted
        // to the spec.
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the center band where the selected row sits.
        int centerTop = (getHeight() - itemHeight) / 2;
        // Rows drawn on each side of the current one, with one extra for the partly shown edge:
        // height 200 and itemHeight 40 give 3, so 7 rows from currentItem - 3 to currentItem + 3.
        int half = getHeight() / itemHeight / 2 + 1;
        if (itemViews.length != half * 2 + 1) {
            // The array is replaced only when the row count changes, so each slot's view is reused
            // as convertView from frame to frame.
            itemViews = new View[half * 2 + 1];
        }
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                // When not cyclic, slots past either end stay empty, leaving blank space above the
                // first item and below the last.
                continue;
            }
            View view = itemViews[i + half] = adapter.getItem(index, itemViews[i + half], null);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            // Each row is drawn one itemHeight apart from the center band and moved by
            // scrollOffset, while the two divider lines stay fixed.
            canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + scrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // 选中条目的上下分隔线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            // Returning false lets the parent take the touch while there is nothing to scroll.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
                // Keeps an enclosing scroll view from taking over vertical drags on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            removeCallbacks(animator);
            // A touch stops the running fling or snap, so the finger takes over mid-motion.
            scroller.forceFinished(true);
            downY = lastY = event.getY();
            dragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a move past touchSlop starts a drag; smaller moves stay a possible tap.
            if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                dragged = true;
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
            }
            if (dragged) {
                int delta = (int) (event.getY() - lastY);
                doScroll(delta);
                // lastY moves by the whole-pixel delta, not to the event's Y, so fractions lost in
                // the cast carry into the next move.
                lastY += delta;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragged) {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                lastScrollerY = 0;
                // The fling starts at 0 with wide bounds; the animator turns the Scroller's Y into
                // deltas for doScroll.
                scroller.fling(0, 0, 0, (int) velocityTracker.getYVelocity(), 0, 0, -0x7FFFFFF, 0x7FFFFFF);
            } else if (!scrolling && event.getActionMasked() == MotionEvent.ACTION_UP) {
                // 点击: 通知被点中的条目
                int index = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                // The tapped row is currentItem plus the tap's distance from center in rows:
                // height 200, itemHeight 40 and a tap at y 170 give round(70 / 40) = 2. Cyclic
                // mode wraps the index; otherwise taps on blank space are ignored.
                index = cyclic ? (index % getItemsCount() + getItemsCount()) % getItemsCount() : index;
                if (index >= 0 && index < getItemsCount()) {
                    for (OnWheelClickedListener l : clickingListeners) {
                        l.onItemClicked(this, index);
                    }
                }
            }
            if (scrolling) {
                // Runs the fling and snap and then reports the scroll as finished; a plain tap
                // posts nothing.
                post(animator);
            }
            velocityTracker.recycle();
            // The tracker is returned at the end of each gesture, and the next event obtains a new
            // one.
            velocityTracker = null;
            break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
