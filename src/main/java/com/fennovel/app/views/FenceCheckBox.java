/*
 * Draws a check box's content rotated 45 degrees about its centre and shifted by an amount based
 * on a triangle drawable's diagonal and the text size. The drawable's pixel size is read once at
 * construction, decoding bounds only, and reused on every draw.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.fennovel.app.R;

public class FenceCheckBox extends CheckBox {

    private int mWidth;
    private int mHeight;
    private double mDiagonalLength;
    private float mTextSize;

    public FenceCheckBox(Context context) {
        super(context);
        initWork(context);
    }

    private void initWork(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.common_item_tri_pressed, options);
        mWidth = options.outWidth;
        mHeight = options.outHeight;
        // Diagonal of the drawable's bounds; 80 by 60 pixels gives 100.
        mDiagonalLength = Math.sqrt(mWidth * mWidth + mHeight * mHeight);
    }

    public FenceCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWork(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mTextSize = getTextSize();
        CharSequence text = getText();
        canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        // Diagonal / 8 / sqrt(2): a diagonal of 100 gives about -8.84px on both axes of the
        // rotated frame, with x moved further by the text size minus 4.
        float offsetX = (float) -(mDiagonalLength / 8.0 / Math.sqrt(2));
        canvas.translate(offsetX + mTextSize - 4, offsetX );
        super.onDraw(canvas);
    }
}
