/*
 * Draws a dashed horizontal divider by using a line-shaped GradientDrawable as the view's
 * background, with its stroke thickness, color, dash length and gap taken from four fields.
 * initView fills those fields with fallback values, and the per-index initAttr overrides each one
 * from the layout's JMLine attributes. initAttr(TypedArray) then builds the drawable from the
 * fields as they stand at that moment, so every field has to be settled before that call.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseView;
import com.fennovel.jmuxkit.R;

/**
 * 功能介绍：
 * 分割线
 */
public class JMLine extends JMBaseView {

    public JMLine(Context context) {
        this(context, null);
    }

    public JMLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int color;
    private int width;
    private int dashGap;
    private int dashWidth;

    /**
     * Each branch overwrites only its own field. The fallbacks given here (card_5, 0.5dp, 2dp,
     * 4dp) apply only when the attribute at that index holds no usable value.
     */
    @Override
    protected void initAttr(int index, TypedArray typedArray) {
        if (index == R.styleable.JMLine_JMLineColor) {
            this.color = typedArray.getColor(index, ContextCompat.getColor(getContext(), R.color.card_5));
        } else if (index == R.styleable.JMLine_JMLineWidth) {
            this.width = typedArray.getDimensionPixelSize(index, JMScreen.dp2px(getContext(), 0.5f));
        } else if (index == R.styleable.JMLine_JMLineDashGap) {
            this.dashGap = typedArray.getDimensionPixelSize(index, JMScreen.dp2px(getContext(), 2f));
        } else if (index == R.styleable.JMLine_JMLineDashWidth) {
            this.dashWidth = typedArray.getDimensionPixelSize(index, JMScreen.dp2px(getContext(), 4f));
        }
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        initDrawable();
    }

    /**
     * GradientDrawable.LINE draws the stroke across the view's vertical center, with dashes of
     * dashWidth pixels separated by gaps of dashGap pixels. The drawable is built once here, so
     * later changes to the fields do not reach it.
     */
    private void initDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.LINE);
        drawable.setStroke(width, color, dashWidth, dashGap);
        this.setBackground(drawable);
    }


    /**
     * These values are the starting point that initAttr may overwrite. The color here is select_6,
     * not the card_5 fallback used in initAttr.
     */
    @Override
    protected void initView() {
        this.width = JMScreen.dp2px(getContext(), 0.5f);
        this.color = ContextCompat.getColor(getContext(), R.color.select_6);
        this.dashWidth = JMScreen.dp2px(getContext(), 4f);
        this.dashGap = JMScreen.dp2px(getContext(), 2f);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMLine;
    }

    @Override
    protected void setListener() {

    }
}
