/*
 * Rotates the image's drawing by a set number of degrees about the view's center; setDegree stores
 * the angle and redraws.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 旋转ImageView
 */
public class RotateImageView extends ImageView {
    int mdegree = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getTop();
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();

        canvas.save();
        // Pivot is half the width and height from the layout bounds, in the view's own
        // coordinates; save and restore keep the rotation from affecting later drawing.
        canvas.rotate(mdegree, (right - left) / 2F, (bottom - top) / 2F);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setDegree(int degree) {
        mdegree = degree;
        invalidate();
    }
}
