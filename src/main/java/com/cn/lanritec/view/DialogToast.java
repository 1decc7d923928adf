/*
 * A non-cancelable dialog used as a toast that shows an optional title and content and closes
 * itself 3000 ms after the last show call, using one Timer created in onCreate.
 */
package com.cn.lanritec.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogToast extends Dialog {

	private TextView tvTitle, tvContent;
	private Context mContext;
	private Timer timer;
	private TimerTask timerTask;

	private DialogToast(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		setCancelable(false);
	}

	public static DialogToast create(Context context) {
		return new DialogToast(context, R.style.dialog_view_toast_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_toast2, null);
		setContentView(view);

		tvTitle = (TextView) view.findViewById(R.id.toast_title);
		tvContent = (TextView) view.findViewById(R.id.toast_content);
		timer = new Timer();
	}

	public void show(String title, String content) {
		if (!isShowing()) {
			// Shown before filling the text because onCreate, which binds the TextViews and
			// creates the timer, runs during the first show.
			super.show();
			afterShow(title, content);
			timerTask = new TimerTask() {
				public void run() {
					dismiss();
				}
			};
			timer.schedule(timerTask, 3000);
		} else {
			// While already showing, the text is replaced and the pending close is cancelled and
			// rescheduled, so after a first show at 0 s a second call at 2 s keeps the dialog up
			// until 5 s.
			afterShow(title, content);
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = new TimerTask() {
					public void run() {
						dismiss();
					}
				};
				timer.schedule(timerTask, 3000);
			}
		}
	}

	private void afterShow(String title, String content) {
		// Null or empty text hides the matching view; otherwise it is set and made visible again.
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
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
