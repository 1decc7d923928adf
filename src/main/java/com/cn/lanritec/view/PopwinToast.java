/*
 * Shows an optional title and message in a centered popup over the Activity's window, and closes
 * it 1.5 seconds after the latest show(). The constructor turns off touch and focus for the popup.
 * show() fills or hides each TextView, then either opens the popup and schedules a dismiss on the
 * shared Timer, or, if the popup is already showing, cancels the pending task and schedules a
 * fresh one. The task runs on the Timer's thread, so it posts dismiss() through mParent.
 */
package com.cn.lanritec.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动消失的提示弹窗
 */
public class PopwinToast extends PopwinAbstrat {

	private TimerTask timerTask;
	private Timer timer;
	private TextView tvTitle;
	private TextView tvContent;

	public PopwinToast(Context context) {
		super(context);

		// 获取Activity的DecorView
		if (null != mContext && mContext instanceof Activity) {
			setParent(((Activity) mContext).getWindow().getDecorView());
		}

		timer = new Timer();
		mPop.setOutsideTouchable(false);// 设置点击外部是否关闭弹窗
		mPop.setFocusable(false);
		mPop.setTouchable(false);
	}

	/**
	 * 初始化界面控件
	 */
	@Override
	public View getView() {
		View view = mInflater.inflate(R.layout.view_toast2, null);
		tvTitle = (TextView) view.findViewById(R.id.toast_title);
		tvContent = (TextView) view.findViewById(R.id.toast_content);
		return view;
	}

	/**
	 * 显示Toast
	 * 
	 * @param title
	 *            显示的标题
	 * @param content
	 *            显示的文字
	 */
	public void show(String title, String content) {
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
			tvContent.setVisibility(View.VISIBLE);
		} else {
			tvContent.setVisibility(View.GONE);
		}
		// 判断此界面是否显示
		if (!isShowing()) {
			super.show(Gravity.CENTER);

			// 1.5秒钟后自动消失
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mParent.post(new Runnable() {
						public void run() {
							dismiss();
						}
					});
				}
			};
			// For example, a second call 1 s after the first replaces the pending task, so the
			// toast stays up 2.5 s from the first call.
			timer.schedule(timerTask, 1500);
		} else if (null != timerTask) {
			// 撤销上一个
			timerTask.cancel();

			// 重新开启一个定时器，1.5秒后清除
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mParent.post(new Runnable() {
						public void run() {
							dismiss();
						}
					});
				}
			};
			timer.schedule(timerTask, 1500);
		}
	}
}
