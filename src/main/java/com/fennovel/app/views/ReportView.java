/*
 * Draws a horizontal bar with a time string placed right after its end. The percentage and time
 * come from XML attributes in initView or later from updateTime, which redraws. The bar's full
 * length is the view width minus the text width and a 16dp end margin, so the text still fits at
 * 100 percent; e.g. width 1000, text 100, margin 48 and 50 percent give 426 px.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ScreenUtils;

public class ReportView extends View {
    private int mWidth;
    private int mHeigth;
    private Paint mReportPaint;
    private Paint mTimePaint;
    private int mPercentage;
    private String mTime;
    private int mMarginEnd = ScreenUtils.dp2px(16);

    public ReportView(Context context) {
        this(context, null);
    }

    public ReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initPaint();
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReportView);
        // -1 when the attribute is not set.
        mPercentage = typedArray.getInt(R.styleable.ReportView_percentage, -1);
        mTime = typedArray.getString(R.styleable.ReportView_time);
    }

    private void initPaint() {
        mReportPaint = new Paint();
        mReportPaint.setColor(getResources().getColor(R.color.blue_new));
        mReportPaint.setAntiAlias(true);
        mReportPaint.setStyle(Paint.Style.FILL);
        mTimePaint = new Paint();
        mTimePaint.setColor(getResources().getColor(R.color.blue_new));
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextSize(ScreenUtils.sp2px(12));
    }

    public void updateTime(int percentage, String time) {
        mPercentage = percentage;
        mTime = time;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeigth = MeasureSpec.getSize(heightMeasureSpec);
        if (modeWidth == MeasureSpec.AT_MOST) {
            mWidth = getMeasuredWidth();
        }
        // Mode 0 is UNSPECIFIED, so the height falls back to 12dp there as well as for AT_MOST.
        if (modeHeight == MeasureSpec.AT_MOST || modeHeight == 0) {
            mHeigth = ScreenUtils.dp2px(12);
        }
        setMeasuredDimension(mWidth, mHeigth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int heigth = getMeasuredHeight();
        int sectionWidth = (int) ((width - mTimePaint.measureText(mTime) - mMarginEnd) * (mPercentage / 100f));
        int sectionHeigth = ScreenUtils.dp2px(8);
        // Bar is 8dp tall and centered in mHeigth, the height from the last onMeasure; the text
        // baseline sits on the bar's bottom edge.
        canvas.drawRect(0, (mHeigth - sectionHeigth) / 2, sectionWidth, (mHeigth - sectionHeigth) / 2 + sectionHeigth, mReportPaint);
        canvas.drawText(mTime, sectionWidth, (mHeigth - sectionHeigth) / 2 + sectionHeigth, mTimePaint);
    }
}
