/*
 * Draws a square focus marker centered in the view. startFocus shows it white, and finishFocus
 * turns it green or red and posts a hide 800 ms later. Every color change first cancels any
 * pending hide, so a new focus started within that delay keeps the marker visible.
 */
package com.evmerel.lling.camerademo.camare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框: 在本View中央画一个方框, 对焦中白色, 对焦成功绿色, 失败红色, 结束后片刻消失
 */
public class FocusView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSize; // 方框边长(像素)
    /**
     * Color 0 is transparent black and serves as the hidden state; each change goes through show.
     */
    private int mColor; // 0: 不显示

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            show(0);
        }
    };

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mSize = 72 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
    }

    public void startFocus() {
        show(Color.WHITE);
    }

    public void finishFocus(boolean success) {
        show(success ? Color.GREEN : Color.RED);
        postDelayed(mHide, 800);
    }

    private void show(int color) {
        removeCallbacks(mHide);
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColor == 0) {
            return;
        }
        mPaint.setColor(mColor);
        // The side shrinks to the smaller view dimension minus the stroke width, so the stroke
        // stays inside the view. At density 2 the 72dp side is 144 px, but in a 100 px view with a
        // 4 px stroke it becomes 96, giving half 48.
        float half = Math.min(mSize, Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2;
        canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half, mPaint);
    }
}
