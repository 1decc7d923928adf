/*
 * Supplies the rows of a wheel widget as text views. Subclasses give only the item count and each
 * item's text, and getItem turns these into a centered, single-line TextView, reusing the passed
 * view when it is already a TextView. An index outside 0..count-1 yields a blank row, and
 * getEmptyItem relies on that. Observers registered through the adapter interface are kept in one
 * DataSetObservable.
 */
package com.cn.zalrefen.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// 文字条目的公共适配器: 每个条目是一个居中的TextView
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    /**
     * Holds the observers added and removed through registerDataSetObserver and
     * unregisterDataSetObserver.
     */
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    // 第index个条目显示的文字
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A convertView of any other type is dropped and a freshly styled view is made; a reused
        // TextView keeps the styling it got when it was created.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        // The bounds check lets callers ask for padding rows. With 3 items, index -1 or 3 gives
        // empty text without calling getItemText.
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // -1 always fails the bounds check in getItem, so this always returns a blank row.
        return getItem(-1, convertView, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        // 没有LayoutParams时TextView再次setText会出错
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 8dp converted to pixels, for example 16 px at density 2.0; the cast truncates any
        // fraction.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setTextColor(0xFF333333);
        return view;
    }
}
