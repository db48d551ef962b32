/*
 * Shows a horizontal step indicator with a row of step labels under it, one label per step, each
 * centred below the point the indicator reports for that step. `setStepViewTexts` hands the same
 * step list to this layout and to the indicator. The line, icon and width setters pass their
 * values straight to the indicator. Each time the indicator calls back through `ondrawIndicator`,
 * the label row is thrown away and rebuilt, so text size and text colour changes only show up at
 * the next callback. Setters that use `mStepsViewIndicator` need `initView` to have run first.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;
import com.fennovel.jmuxkit.widget.bean.StepBean;
import com.fennovel.jmuxkit.widget.single.JMHorizontalStepIndicatorView;

import java.util.List;

/**
 * 水平步骤条
 */
public class JMHorizontalStepLayout extends JMBaseLlCompositeView implements JMHorizontalStepIndicatorView.OnDrawIndicatorListener {
    /**
     * Label size in sp, read on every rebuild; `setTextSize` keeps the current value when given
     * zero or less.
     */
    private int mTextSize = 14;

    private JMHorizontalStepIndicatorView mStepsViewIndicator;
    private RelativeLayout mTextContainer;

    private List<StepBean> mStepBeanList;//每一个步骤的对象名称集合
    private int mComplectingPosition;//完成的步骤位置
    /**
     * Holds only the label made most recently, since each loop pass in `ondrawIndicator`
     * overwrites it.
     */
    private TextView mTextView;

    private int mUnComplectedTextColor;//未完成的步骤文字颜色
    private int mComplectedTextColor;//完成的步骤文字颜色


    public JMHorizontalStepLayout(Context context) {
        super(context);
    }

    public JMHorizontalStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMHorizontalStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_horizontal_step;
    }

    @Override
    protected void initView() {
        // These resource colours are defaults; the text colour setters replace them with colour
        // ints.
        mUnComplectedTextColor = ContextCompat.getColor(getContext(), R.color.icon_3);
        mComplectedTextColor = ContextCompat.getColor(getContext(), R.color.explain_4);
        mStepsViewIndicator = findViewById(R.id.steps_indicator);
        // Registering this view as the draw listener is what makes the labels rebuild each time
        // the indicator draws.
        mStepsViewIndicator.setOnDrawListener(this);
        mTextContainer = findViewById(R.id.rl_text_container);
    }

    /**
     * The labels are not rebuilt here; they change when the indicator next calls
     * `ondrawIndicator`.
     */
    public JMHorizontalStepLayout setStepViewTexts(List<StepBean> steps) {
        mStepBeanList = steps;
        mStepsViewIndicator.setStepNum(steps);
        return this;
    }

    public void setmComplectingPosition(int mComplectingPosition) {
        this.mComplectingPosition = mComplectingPosition;
    }

    /**
     * Takes a colour int, not a resource id, and only affects labels made at the next rebuild.
     */
    public JMHorizontalStepLayout setStepViewUnComplectedTextColor(int color) {
        mUnComplectedTextColor = color;
        return this;
    }

    public JMHorizontalStepLayout setStepViewComplectedTextColor(int color) {
        mComplectedTextColor = color;
        return this;
    }

    public JMHorizontalStepLayout setStepsViewIndicatorUnCompletedLineColor(int color) {
        mStepsViewIndicator.setUnCompletedLineColor(color);
        return this;
    }

    public JMHorizontalStepLayout setStepsViewIndicatorCompletedLineColor(int color) {
        mStepsViewIndicator.setCompletedLineColor(color);
        return this;
    }

    public JMHorizontalStepLayout setStepsViewIndicatorDefaultIcon(Drawable drawable) {
        mStepsViewIndicator.setDefaultIcon(drawable);
        return this;
    }

    public JMHorizontalStepLayout setStepsViewIndicatorCompleteIcon(Drawable drawable) {
        mStepsViewIndicator.setCompleteIcon(drawable);
        return this;
    }

    /**
     * Unlike the other colour setters, this one takes a colour resource id, because the value goes
     * through `ContextCompat.getColor`. `mutate` keeps the recolour from spreading to other
     * drawables loaded from the same resource. The cast assumes layer 0 of that drawable is a
     * `GradientDrawable`.
     */
    public JMHorizontalStepLayout setCompleteDrawable(int color) {
        LayerDrawable drawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.jm_complecte_drawable).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable)drawable.getDrawable(0);
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), color));
        mStepsViewIndicator.setCompleteIcon(drawable);
        return this;
    }


    public JMHorizontalStepLayout setLineWidth(int width) {
        mStepsViewIndicator.setLineWidth(width);
        return this;
    }

    public JMHorizontalStepLayout setStepsViewIndicatorAttentionIcon(Drawable drawable) {
        mStepsViewIndicator.setAttentionIcon(drawable);
        return this;
    }

    /**
     * Size is in sp, as applied in `ondrawIndicator`.
     */
    public JMHorizontalStepLayout setTextSize(int textSize) {
        if (textSize > 0){
            mTextSize = textSize;
        }
        return this;
    }

    @Override
    protected void processLogic() {


    }

    @Override
    protected void setListener() {

    }

    /**
     * Rebuilds every label from the step list and the indicator's centre positions. Each label is
     * measured at its natural size and then shifted left by half its width, so its middle sits on
     * the step's centre.
     */
    @Override
    public void ondrawIndicator() {
        if (mTextContainer != null) {
            // Clearing first keeps labels from piling up, since this runs on every indicator draw.
            mTextContainer.removeAllViews();
            List<Float> commentPosList = mStepsViewIndicator.getCircleCenterPointPositionList();
            // Returns after the clear, so with no steps or no positions the container is left
            // empty.
            if (mStepBeanList == null || commentPosList == null || commentPosList.size() <= 0) {
                return;
            }
            // Uses the same index into the position list, so that list needs at least as many
            // entries as there are steps.
            for (int i = 0, len = mStepBeanList.size(); i < len; i++) {

                mTextView = new TextView(getContext());
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                mTextView.setText(mStepBeanList.get(i).getName());
                // With both specs unspecified, the label takes the natural size of its text and is
                // not limited by the container.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mTextView.measure(w, h);
                int measuredWidth1 = mTextView.getMeasuredWidth();
                // The half width uses integer division. Example: centre 100 and width 41 give 41/2
                // = 20, so x = 80.
                float v1 = commentPosList.get(i) - (measuredWidth1 / 2);
                mTextView.setX(v1);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mTextView.setLayoutParams(layoutParams);
                // A step whose state is 0 or 1 gets the completed colour; any other state gets the
                // uncompleted colour.
                if ((mStepBeanList.get(i).getState() == 1 || mStepBeanList.get(i).getState() == 0)) {
                    mTextView.setTextColor(mComplectedTextColor);
                } else {
                    mTextView.setTextColor(mUnComplectedTextColor);
                }
                mTextContainer.addView(mTextView);
            }
        }
    }
}
