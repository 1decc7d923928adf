/*
 * A non-cancelable loading dialog whose image spins with a linearly interpolated animation while
 * it is shown; show and dismiss start and stop the animation and ignore repeated calls.
 */
package com.cn.lanritec.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cn.lanritec.R;

public class DialogLoad extends Dialog {

	private ImageView iv_loading;
	private Animation operatingAnim;
	private Context mContext;

	private DialogLoad(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		// Back presses and outside touches do not close it; only dismiss does.
		setCancelable(false);
	}

	public static DialogLoad create(Context context) {
		return new DialogLoad(context, R.style.dialog_view_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_loading, null);
		setContentView(view);
		iv_loading = (ImageView) view.findViewById(R.id.iv_loading);

		operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
			// super.show runs onCreate on the first call, so iv_loading and operatingAnim exist by
			// this line; clearing first restarts the animation from its start.
			iv_loading.clearAnimation();
			iv_loading.startAnimation(operatingAnim);
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			iv_loading.clearAnimation();
			super.dismiss();
		}
	}
}
