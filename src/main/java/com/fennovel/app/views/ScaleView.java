/*
 * Draws the eight labels 3s through 10s in one row along the bottom edge, spread over seven equal
 * gaps. The paint is set up once at construction, and onDraw measures label widths with
 * getTextWidth to shift where each next label starts.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.R;

/**
 * <p>Title: 自定义View</p>
 * <p>Description: 绘制3s到10s的刻度文字</p>
 */
public class ScaleView extends View {
    /**
     * 画笔
     */
    public Paint mPaintText;
    private Context mContext;


    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        intPaint();
    }

    private void intPaint() {
        // 初始化文字画笔
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画笔颜色
        mPaintText.setColor(mContext.getResources().getColor(R.color.blue_new));
        // 文字大小
        mPaintText.setTextSize(35);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 当前绘制位置与步长
        float len = 0;
        // Seven gaps span the width less one "s"; with a width of 720 px and an "s" 20 px wide,
        // step is 100.
        float step = (float) (getWidth() - getTextWidth(mPaintText, "s")) / 7.0F;
        for (int i = 3; i < 11; i++) {
            canvas.drawText(String.valueOf(i) + "s", len, getHeight(), mPaintText);
            // After 3 the position moves back by half the width of "3s". After 9 it moves back by
            // one digit width, so "10s", one character longer, stays inside the view.
            if (i == 9) {
                len = len + step - getTextWidth(mPaintText, "0");
            } else if (i == 3) {
                len = len + step - (getTextWidth(mPaintText, "3s") / 2);
            } else {
                len = len + step;
            }

        }
    }

    /**
     * 计算字符串的长度（像素值）
     */
    public int getTextWidth(Paint paint, String str) {
        // Adds the rounded-up width of each character, so the total can exceed the measured string
        // width; null or empty strings give 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
}
