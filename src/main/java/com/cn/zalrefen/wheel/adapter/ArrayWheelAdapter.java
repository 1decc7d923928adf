/*
 * Shows each element of a fixed array as its string form, one row per element, in array order.
 */
package com.cn.zalrefen.wheel.adapter;

import android.content.Context;

// 显示数组元素(toString)的适配器
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // String.valueOf renders a null element as the text "null" instead of throwing.
        return String.valueOf(items[index]);
    }
}
