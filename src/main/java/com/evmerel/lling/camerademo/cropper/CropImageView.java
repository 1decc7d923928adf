/*
 * Shows an image and lets the user drag a crop rectangle over it, then cuts that region out of the
 * source bitmap. updateFrame derives the image's on-screen bounds from the image matrix. Whenever
 * those bounds differ from the cached ones, it re-centers a new frame, either the largest that
 * fits or one at the fixed ratio. A new bitmap or ratio clears the cache to force this. Drawing,
 * touch handling and getCroppedImage all call updateFrame first, so the frame is always in current
 * view coordinates. getCroppedImage expects the drawable to be a BitmapDrawable.
 */
package com.evmerel.lling.camerademo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evmerel.lling.camerademo.CropperImage;

/**
 * 带裁剪框的图片: 图片按FIT_CENTER显示, 裁剪框取图片内能放下的最大尺寸(固定比例时为aspectRatioX:aspectRatioY)并居中,
 * 手指按住框内拖动可移动裁剪框
 */
public class CropImageView extends ImageView {

    private int mAspectRatioX = 1, mAspectRatioY = 1;
    private boolean mFixAspectRatio;
    /**
     * null marks it as stale; updateFrame then rebuilds it and replaces mFrame, discarding any
     * earlier drag.
     */
    private RectF mImageRect; // 图片在View中的显示区域
    private RectF mFrame; // 裁剪框(View坐标)
    private boolean mDragging;
    /**
     * Pointer position of the previous event, updated on every event so that move deltas are
     * relative to it.
     */
    private float mLastX, mLastY;
    private final Paint mFramePaint = new Paint();
    private final Paint mShadowPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mShadowPaint.setColor(0x99000000);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        mImageRect = null;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        mImageRect = null;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mImageRect = null;
    }

    /** 按裁剪框从原图裁出, 位置和尺寸为原图像素 */
    public CropperImage getCroppedImage() {
        updateFrame();
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // The horizontal scale is applied to both axes, which matches an image scaled uniformly on
        // screen. A 4000 px wide bitmap shown 1000 px wide gives 4 source pixels per view pixel.
        float scale = bitmap.getWidth() / mImageRect.width();
        float x = (mFrame.left - mImageRect.left) * scale, y = (mFrame.top - mImageRect.top) * scale;
        // Width and height are clamped to what remains of the bitmap past x and y, so float
        // rounding cannot push the region past an edge, which createBitmap would reject.
        float width = Math.min(mFrame.width() * scale, bitmap.getWidth() - x);
        float height = Math.min(mFrame.height() * scale, bitmap.getHeight() - y);
        // The casts truncate, so the cut bitmap can be up to a pixel smaller than the float size
        // reported alongside it.
        return new CropperImage(x, y, width, height, Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) width, (int) height));
    }

    // 图片显示区域变了(换图、重新布局、改比例)就重新放置裁剪框
    private void updateFrame() {
        Drawable d = getDrawable();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's intrinsic bounds through the image matrix to get its displayed
        // rectangle; that matrix does not include padding, hence the offset on the next line.
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        // Unchanged bounds keep the current frame, which preserves where the user dragged it.
        if (image.equals(mImageRect)) {
            return;
        }
        mImageRect = image;
        float w = image.width(), h = image.height();
        if (mFixAspectRatio) {
            // Compares the image's w:h with X:Y by cross-multiplying. An 800x600 image with ratio
            // 1:1 is wider, so w becomes 600 and the frame is 600x600. Without a fixed ratio, the
            // frame covers the whole image.
            if (w * mAspectRatioY > h * mAspectRatioX) {
                w = h * mAspectRatioX / mAspectRatioY;
            } else {
                h = w * mAspectRatioY / mAspectRatioX;
            }
        }
        mFrame = new RectF(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        updateFrame();
        RectF i = mImageRect, f = mFrame;
        // 框外变暗
        canvas.drawRect(i.left, i.top, i.right, f.top, mShadowPaint);
        canvas.drawRect(i.left, f.bottom, i.right, i.bottom, mShadowPaint);
        canvas.drawRect(i.left, f.top, f.left, f.bottom, mShadowPaint);
        canvas.drawRect(f.right, f.top, i.right, f.bottom, mShadowPaint);
        canvas.drawRect(f, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        updateFrame();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the press lands inside the frame; the return value then
                // decides whether the rest of the gesture comes here.
                mDragging = mFrame.contains(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // 移动但不出图片
                    float dx = Math.max(mImageRect.left - mFrame.left, Math.min(event.getX() - mLastX, mImageRect.right - mFrame.right));
                    float dy = Math.max(mImageRect.top - mFrame.top, Math.min(event.getY() - mLastY, mImageRect.bottom - mFrame.bottom));
                    mFrame.offset(dx, dy);
                    invalidate();
                }
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // Returning false on a press outside the frame declines the gesture, so the later moves of
        // that gesture are not delivered to this view.
        return mDragging;
    }
}
