/*
 * Base for popups that wrap a subclass-built content view in a focusable, outside-touchable
 * PopupWindow. Each constructor calls getView and then initPopWindow, so the window exists once
 * construction ends. Callers set the parent with setParent and an IPopSelect with
 * setSelectListener before showing. Every show method does nothing while the popup is visible and
 * fails a JUnit assertion when no parent has been set.
 */
package com.cn.lanritec.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import junit.framework.Assert;

public abstract class PopwinAbstrat {

	protected Context mContext;
	protected View mContentView;
	protected PopupWindow mPop;
	protected LayoutInflater mInflater;
	protected View mParent;
	protected int mAnimStyle;
	protected IPopSelect mSelecte;

	public PopwinAbstrat(Context c) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		// getView is called here, before subclass field initializers run; values a subclass stores
		// in getView survive only in fields declared without initializers.
		mContentView = getView();
		initPopWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public PopwinAbstrat(Context c, int width, int height) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mContentView = getView();
		initPopWindow(width, height);
	}

	public PopwinAbstrat(Context c, int width, int height, int animStyle) {
		// Delegation already builds a view and a window; the lines below call getView again and
		// replace mPop with one that carries the animation style.
		this(c, width, height);
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mContentView = getView();
		mAnimStyle = animStyle;
		initPopWindow(width, height, mAnimStyle);
	}

	public void setParent(View parent) {
		mParent = parent;
	}
	
	public void setSelectListener(IPopSelect select) {
		mSelecte = select;
	}

	protected void initPopWindow(int width, int height) {
		mPop = new PopupWindow(mContentView, width, height);
		// An empty drawable background, together with focus and outside touch, lets the popup
		// close on outside taps and the back key.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.update();
	}

	protected void initPopWindow(int width, int height, int animStyle) {
		mPop = new PopupWindow(mContentView, width, height);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setAnimationStyle(animStyle);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.update();
	}

	public void show() {
		if (mPop != null && !mPop.isShowing()) {
			Assert.assertNotNull("Popwindow's parent view Can't be Null!", mParent);
			mPop.showAtLocation(mParent, Gravity.CENTER, 0, 0);
		}
	}

	public void show(int gravity) {
		if (mPop != null && !mPop.isShowing()) {
			Assert.assertNotNull("Popwindow's parent view Can't be Null!", mParent);
			mPop.showAtLocation(mParent, gravity, 0, 0);
		}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (mPop != null && !mPop.isShowing()) {
			// The window is placed against mParent, the view given to setParent.
			Assert.assertNotNull("Popwindow's parent view Can't be Null!", mParent);
			mPop.showAtLocation(mParent, gravity, x, y);
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		if (mPop != null && !mPop.isShowing()) {
			// The parent is asserted even though the window is placed under anchor.
			Assert.assertNotNull("Popwindow's parent view Can't be Null!", mParent);
			mPop.showAsDropDown(anchor, xoff, yoff);
			// Runs only after a drop-down show, letting subclasses adjust the shown content's
			// layout; the gravity argument is passed on only to this hook.
			afterShow(anchor, xoff, yoff, gravity);
		}
	}

	public void afterShow(View anchor, int xoff, int yoff, int gravity) {

	}

	public void dismiss() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	protected boolean isShowing() {
		return mPop != null && mPop.isShowing();
	}

	public PopupWindow getPop() {
		return mPop;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		if (mPop != null) {
			mPop.setOnDismissListener(onDismissListener);
		}
	}

	public abstract View getView();

	public interface IPopSelect {
		void onItemSelect(PopwinAbstrat popwin, View v, int type);
	}
}
