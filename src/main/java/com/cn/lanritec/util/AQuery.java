/*
 * Wraps one lookup root (an Activity, a View or a bare Context) together with a current target
 * view, so that calls can be chained. A static get() picks the root and sets the Type, and id()
 * then resolves the target from that root. Each setter acts on the target and returns the same
 * instance. The target stays in place across calls until the next id().
 */
package com.cn.lanritec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AQuery {

	private View v;
	View rootView;
	Activity act;
	Context ctx;
	Type type;

	private AQuery(Context ctx) {
		this.ctx = ctx;
		type = Type.CONTEXT;
	}

	private AQuery(Activity act) {
		this.act = act;
		type = Type.ACTIVITY;
	}

	private AQuery(View root) {
		this.rootView = root;
		type = Type.VIEW;
	}

	enum Type {
		ACTIVITY(0), CONTEXT(1), VIEW(2);
		public int value = 0;

		private Type(int value) {
			this.value = value;
		}
	}

	private static ThreadLocal<AQuery> loaclAct;

	private static ThreadLocal<AQuery> loaclCtx;

	private static ThreadLocal<AQuery> loaclView;

	/**
	 * With a CONTEXT root there is nothing to search, so the previous target is kept unchanged.
	 */
	public AQuery id(int id) {
		switch (type) {
		case ACTIVITY:
			this.v = act.findViewById(id);
			break;
		case VIEW:
			this.v = rootView.findViewById(id);
			break;
		default:
		}
		return this;
	}

	public AQuery id(View v) {
		this.v = v;
		return this;
	}

	public View findView(int id) {
		id(id);
		return v;
	}

	/**
	 * Returns an empty string instead of null when the target is missing or is not a TextView.
	 */
	public CharSequence getText() {
		return v instanceof TextView ? ((TextView) v).getText() : "";
	}

	/**
	 * A resId of 0 clears the image. On API 14 and above the view is also switched to a software
	 * layer.
	 */
	public AQuery image(int resId) {
		if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			if (resId == 0) {
				iv.setImageBitmap(null);
			} else {
				iv.setImageResource(resId);
			}
			if (Build.VERSION.SDK_INT >= 14) {
				iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		return this;
	}

	public AQuery image(Bitmap bm) {
		if (v instanceof ImageView) {
			((ImageView) v).setImageBitmap(bm);
		}
		return this;
	}

	/**
	 * This dereferences the target without a null check, unlike the other setters, so a preceding
	 * id() must have found a view. gone() and invisible() follow the same rule.
	 */
	public AQuery visible() {
		v.setVisibility(View.VISIBLE);
		return this;
	}

	public AQuery gone() {
		v.setVisibility(View.GONE);
		return this;
	}

	public AQuery invisible() {
		v.setVisibility(View.INVISIBLE);
		return this;
	}

	public AQuery clicked(View.OnClickListener listener) {
		if (v != null) {
			v.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Any id of zero or below removes the background.
	 */
	public AQuery background(int imageId) {
		if (v != null) {
			if (imageId <= 0) {
				v.setBackground(null);
			} else {
				v.setBackgroundResource(imageId);
			}
		}
		return this;
	}

	public AQuery backgroundColor(int color) {
		if (v != null) {
			v.setBackgroundColor(color);
		}
		return this;
	}

	public AQuery text(String text) {
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
		return this;
	}

	/**
	 * The argument goes to setTextColor(int), which takes a resolved ARGB color rather than a
	 * resource id.
	 */
	public AQuery textColor(int colorId) {
		if (v instanceof TextView) {
			((TextView) v).setTextColor(colorId);
		}
		return this;
	}

	public AQuery clickable(boolean clickable) {
		if (v != null) {
			v.setClickable(clickable);
		}
		return this;
	}

	public static AQuery get(Activity act) {
		return new AQuery(act);
	}

	public static AQuery get(Context ctx) {
		return new AQuery(ctx);
	}

	public static AQuery get(View root) {
		return new AQuery(root);
	}

}
