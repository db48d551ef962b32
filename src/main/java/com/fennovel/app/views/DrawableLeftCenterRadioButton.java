/*
 * Centres a radio button's text, together with one compound drawable, horizontally inside the
 * button by setting right padding and shifting the canvas before the normal draw.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class DrawableLeftCenterRadioButton extends RadioButton {

    public DrawableLeftCenterRadioButton(Context context) {
        super(context);
    }

    public DrawableLeftCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableLeftCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            // Of the left, top, right and bottom drawables, the last non-null one wins, so a right
            // or bottom drawable takes precedence over the left one.
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawableLeft = drawable;
                }
            }

            if (drawableLeft != null) {
                // 获取文字的宽度
                float textWidth = getPaint().measureText(getText().toString());
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                float drawablePadding = getCompoundDrawablePadding();
                //计算文字的宽度和图片的宽度在内的距离为整个宽度除以2
                float l = textWidth + drawableWidth + drawablePadding;
                // Right padding of the width minus l leaves a content box exactly l wide, and
                // shifting by half the leftover centres it. Example: width 200 with 60 of text, a
                // 24 drawable and 8 padding gives l = 92 and a shift of 54.
                this.setPadding(0, this.getPaddingTop(), (int) (getWidth() - l), getPaddingBottom());
                canvas.translate((getWidth() - l) / 2, 0);
            } else {
                float textWidth = getPaint().measureText(getText().toString());
                //没有图片时文字居中
                canvas.translate((getWidth() - textWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
