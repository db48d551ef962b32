/*
 * Draws a row of step dots from a list of StepBean. Measuring takes the width the parent allows,
 * or 50dp per step when unbounded, and a height of padding plus one dot diameter. onSizeChanged
 * and setStepNum compute the dot centres, which onDraw uses for both the bars and the dots and
 * which the draw listener reads to place its labels. initView sets default oval icons and colours;
 * the setters replace them, shown on the next draw.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseView;
import com.fennovel.jmuxkit.R;
import com.fennovel.jmuxkit.widget.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of step dots joined by bars. Each StepBean's state picks its dot: completed,
 * current (attention) or not yet reached; the bar before a reached step takes the completed colour.
 */
public class JMHorizontalStepIndicatorView extends JMBaseView {
    private final String TAG_NAME = getClass().getSimpleName();

    /**
     * 0.14 of the 50dp base, i.e. 7dp; at density 2 the base is 100px and the radius 14px.
     */
    private float mCircleRadius;//圆点半径
    private int mCompletedLineColor;//完成线颜色
    private int mUnCompletedLineColor;//未完成线颜色
    private Paint mLinePaint;
    /**
     * Middle of the padded height, set in onSizeChanged.
     */
    private float mCenterY;//圆点中心的Y坐标
    /**
     * One list object, cleared and refilled on each recompute.
     */
    private List<Float> mCircleCenterPointPositionList;//每个圆点的X坐标集合
    private List<StepBean> mStepBeanList;//步骤
    /**
     * 50dp in pixels: the width per step when the width is unbounded.
     */
    private int defaultStepIndicatorNum;//默认尺寸基准

    private Drawable mDefaultIcon;//默认的icon
    private Drawable mCompleteIcon;//完成的icon
    private Drawable mAttentionIcon;//正在进行的icon

    private OnDrawIndicatorListener mOnDrawListener;//绘制回调

    /**
     * Bar thickness in pixels, centred on mCenterY.
     */
    private int lineWidth;

    public JMHorizontalStepIndicatorView(Context context) {
        super(context);
    }

    public JMHorizontalStepIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMHorizontalStepIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        defaultStepIndicatorNum = JMScreen.dp2px(getContext(), 50f);
        mCircleRadius = defaultStepIndicatorNum * 0.14f;
        lineWidth = JMScreen.dp2px(getContext(), 1);

        mUnCompletedLineColor = ContextCompat.getColor(getContext(), R.color.word_2);
        mCompletedLineColor = ContextCompat.getColor(getContext(), R.color.blue_normal);

        mCircleCenterPointPositionList = new ArrayList<>();
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);

        // Completed and default dots are 8dp, the current one 12dp; both fit inside the 14dp
        // diameter used for the height.
        mCompleteIcon = getGradientDrawable(ContextCompat.getColor(getContext(), R.color.blue_normal), JMScreen.dp2px(getContext(), 8));
        mAttentionIcon = getGradientDrawable(ContextCompat.getColor(getContext(), R.color.blue_normal), JMScreen.dp2px(getContext(), 12));
        mDefaultIcon = getGradientDrawable(ContextCompat.getColor(getContext(), R.color.explain_4), JMScreen.dp2px(getContext(), 8));
    }

    private GradientDrawable getGradientDrawable(int color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize gives the intrinsic size that onDraw centres on.
        drawable.setSize(size, size);
        drawable.setColor(color);
        return drawable;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before setStepNum the list is null and counts as 0 steps.
        int stepNum = mStepBeanList == null ? 0 : mStepBeanList.size();
        // Without a width limit each step gets the 50dp base.
        int width = stepNum * defaultStepIndicatorNum + getPaddingLeft() + getPaddingRight();
        // AT_MOST and EXACTLY both take the given size, so the row spreads over the available
        // width.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Padding plus the dot diameter: a 14px radius and no padding gives 28px.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mCircleRadius);
        // Only an exact height overrides; wrap_content keeps the computed one.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG_NAME, "onSizeChanged");
        // Centre between the paddings: h 100, top 10, bottom 20 gives 45.
        mCenterY = (getPaddingTop() + h - getPaddingBottom()) / 2f;
        computeCircleCenters();
    }

    /**
     * Every step gets an equal slot of the width and its dot sits in the slot's middle: 3 steps in
     * 300px give 50, 150 and 250. The listener then places its labels on these centres.
     */
    private void computeCircleCenters() {
        // Cleared first so a shorter list leaves no stale centres.
        mCircleCenterPointPositionList.clear();
        int stepNum = mStepBeanList == null ? 0 : mStepBeanList.size();
        // Before layout the width is 0, the list stays empty and onDraw draws nothing.
        if (stepNum > 0 && getWidth() > 0) {
            float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) stepNum;
            for (int i = 0; i < stepNum; i++) {
                mCircleCenterPointPositionList.add(getPaddingLeft() + slot * i + slot / 2);
            }
        }
        // The listener is told on every recompute, even when no centres were made.
        if (mOnDrawListener != null)
            mOnDrawListener.ondrawIndicator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStepBeanList == null) {
            return;
        }
        // Taking the smaller size covers a list set before the centres were computed.
        int count = Math.min(mStepBeanList.size(), mCircleCenterPointPositionList.size());
        // 线条: 到达(完成或正在进行)的步骤之前的线用完成色
        for (int i = 0; i < count - 1; i++) {
            float startX = mCircleCenterPointPositionList.get(i);
            float stopX = mCircleCenterPointPositionList.get(i + 1);
            // A bar takes the state of the step it leads to: completed then current gives the
            // completed colour, current then undo the uncompleted one.
            mLinePaint.setColor(isReached(mStepBeanList.get(i + 1)) ? mCompletedLineColor : mUnCompletedLineColor);
            // Each bar stops at the dot edges: centres 50 and 150 with radius 14 give 64 to 136.
            canvas.drawRect(startX + mCircleRadius, mCenterY - lineWidth / 2f,
                    stopX - mCircleRadius, mCenterY + lineWidth / 2f, mLinePaint);
        }
        // 圆点
        for (int i = 0; i < count; i++) {
            Drawable icon = getIcon(mStepBeanList.get(i));
            // A drawable with no intrinsic size, such as one reporting -1, is drawn as a
            // radius-sized square.
            float halfWidth = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() / 2f : mCircleRadius;
            float halfHeight = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() / 2f : mCircleRadius;
            float centerX = mCircleCenterPointPositionList.get(i);
            icon.setBounds((int) (centerX - halfWidth), (int) (mCenterY - halfHeight),
                    (int) (centerX + halfWidth), (int) (mCenterY + halfHeight));
            icon.draw(canvas);
        }
    }

    private boolean isReached(StepBean stepBean) {
        // Any state other than STEP_COMPLETED or STEP_CURRENT counts as not reached.
        return stepBean.getState() == StepBean.STEP_COMPLETED || stepBean.getState() == StepBean.STEP_CURRENT;
    }

    private Drawable getIcon(StepBean stepBean) {
        // Any state other than completed or current gets the default icon.
        if (stepBean.getState() == StepBean.STEP_COMPLETED) {
            return mCompleteIcon;
        } else if (stepBean.getState() == StepBean.STEP_CURRENT) {
            return mAttentionIcon;
        }
        return mDefaultIcon;
    }

    //获取指示器圆点中点位置集合
    public List<Float> getCircleCenterPointPositionList() {
        // The live list, refilled in place whenever the centres are recomputed.
        return mCircleCenterPointPositionList;
    }

    //设置步骤
    public void setStepNum(List<StepBean> stepBeanList) {
        // The list is kept by reference; later edits to it show on the next layout or draw.
        this.mStepBeanList = stepBeanList;
        // Already laid out: the centres are computed now, since the size may not change again.
        if (getWidth() > 0) {
            computeCircleCenters();
        }
        // Layout is requested because the step count changes the unbounded width.
        requestLayout();
        invalidate();
    }

    public void setOnDrawListener(OnDrawIndicatorListener listener) {
        // Set before layout, the listener also hears the first computation of the centres.
        mOnDrawListener = listener;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setUnCompletedLineColor(int unCompletedLineColor) {
        this.mUnCompletedLineColor = unCompletedLineColor;
    }

    public void setCompletedLineColor(int completedLineColor) {
        this.mCompletedLineColor = completedLineColor;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.mDefaultIcon = defaultIcon;
    }

    public void setCompleteIcon(Drawable completeIcon) {
        this.mCompleteIcon = completeIcon;
    }

    public void setAttentionIcon(Drawable attentionIcon) {
        this.mAttentionIcon = attentionIcon;
    }

    //绘制指示器时回调 (the same callback as the vertical indicator's)
    public interface OnDrawIndicatorListener extends JMVerticalStepIndicatorView.OnDrawIndicatorListener {
    }
}
