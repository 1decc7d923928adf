/*
 * Callback reporting a tapped item together with its adapter.
 */
package com.cn.lanritec.inte;

import android.view.View;
import android.widget.BaseAdapter;

public interface SKOnItemClickListener {

	void onItemClick(BaseAdapter mAdapter, View parent, View view, int position, long id);
}
