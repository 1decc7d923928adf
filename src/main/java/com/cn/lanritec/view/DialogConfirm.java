/*
 * A two-button confirm dialog built through create with a fixed theme. Its views are bound in
 * onCreate, which runs on the first show, and each button dismisses the dialog before calling the
 * matching DialogOnClickListener method.
 */
package com.cn.lanritec.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn.lanritec.R;

public class DialogConfirm extends Dialog implements View.OnClickListener {

	private TextView tv_title, tv_content, tv_cancel, tv_ok;
	private DialogOnClickListener onClickListener;

	public static DialogConfirm create(Context context) {
		return new DialogConfirm(context, R.style.dialog_view);
	}

	private DialogConfirm(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout ids btn_cancle and btn_ok map to the left and right callbacks.
		setContentView(R.layout.dialog_view);
		tv_title = (TextView) findViewById(R.id.dialog_title);
		tv_content = (TextView) findViewById(R.id.dialog_content);
		tv_cancel = (TextView) findViewById(R.id.btn_cancle);
		tv_ok = (TextView) findViewById(R.id.btn_ok);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	/**
	 * Changes text only while showing, because the TextView fields stay null until onCreate; null
	 * or empty arguments keep the current text, so call showDialog first, as in
	 * create(c).showDialog().resetTvValue(...).
	 */
	public DialogConfirm resetTvValue(String title, String context, String left, String right) {
		if (isShowing()) {
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
			if (!TextUtils.isEmpty(context)) {
				tv_content.setText(context);
			}
			if (!TextUtils.isEmpty(left)) {
				tv_cancel.setText(left);
			}
			if (!TextUtils.isEmpty(right)) {
				tv_ok.setText(right);
			}
		}
		return this;
	}

	/**
	 * Returns this for chaining; a second call while showing does nothing.
	 */
	public DialogConfirm showDialog() {
		if (!isShowing()) {
			this.show();
		}
		return this;
	}

	public DialogConfirm dismissDailog() {
		if (isShowing()) {
			this.dismiss();
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs; with no listener set a click only
		// closes it.
		switch (v.getId()) {
		case R.id.btn_cancle:
			this.dismiss();
			if (onClickListener != null) {
				onClickListener.left();
			}
			break;
		case R.id.btn_ok:
			this.dismiss();
			if (onClickListener != null) {
				onClickListener.right();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @param listener
	 *            setting the dialog onclickListener
	 */
	public void setOnClickListener(DialogOnClickListener listener) {
		this.onClickListener = listener;
	}

	/**
	 * 
	 * should override the dailog's click event
	 */

	public interface DialogOnClickListener {
		/**
		 * override the Ok Button Action.
		 */
		public void right();

		/**
		 * override the cancel Button Action.
		 */
		public void left();
	}
}
