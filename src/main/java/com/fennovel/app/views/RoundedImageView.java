/*
 * Draws the image view's content inside a rounded rectangle that covers the whole view. Each
 * onDraw rebuilds the clip path from the current width, height and corner radius, so size changes
 * and setCornerRadius calls take effect on the next draw.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fennovel.app.common.ScreenUtils;

public class RoundedImageView extends AppCompatImageView {

    private Path mClipPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Corner radius in pixels; every constructor starts it at ScreenUtils.dp2px(6), and
     * setCornerRadius replaces it with the value as given.
     */
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        mCornerRadius = ScreenUtils.dp2px(6);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = ScreenUtils.dp2px(6);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCornerRadius = ScreenUtils.dp2px(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRectF.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRectF, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Saving before clipping and restoring after super.onDraw limits the clip to the image
        // itself.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }
}
