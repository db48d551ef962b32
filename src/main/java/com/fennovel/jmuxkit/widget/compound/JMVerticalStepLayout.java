/*
 * Lays out one text label beside each step of a vertical step indicator. initView gives the
 * indicator this layout as its OnDrawIndicatorListener. ondrawIndicator throws away the old labels
 * and creates a TextView for each entry of mTexts. Each label is centered vertically on the
 * matching circle center the indicator reports, and colored by comparing its index with the
 * in-progress step. The chained setters either forward straight to the indicator or store text
 * color, size and position in fields that only ondrawIndicator reads, so label changes show on its
 * next call.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;
import com.fennovel.jmuxkit.widget.single.JMVerticalStepIndicatorView;

import java.util.List;

public class JMVerticalStepLayout extends JMBaseLlCompositeView implements JMVerticalStepIndicatorView.OnDrawIndicatorListener {

    private JMVerticalStepIndicatorView mStepsViewIndicator;

    private RelativeLayout mTextContainer;
    /**
     * Reused for each label created in ondrawIndicator, so after a rebuild it refers only to the
     * last one.
     */
    private TextView mTextView;
    // 字体大小
    private int mTextSize = 14;
    // 已完成步骤的字体颜色
    private int mComplectedTextColor;
    // 未完成步骤的字体颜色
    private int mUnComplectedTextColor;
    // 正在进行中的步骤是选中状态字体颜色
    private int mAttentionTextColor;
    // 步骤文本
    private List<String> mTexts;
    // 正在进行中步骤
    private int mComplectingPosition;

    public JMVerticalStepLayout(Context context) {
        this(context, null);
    }

    public JMVerticalStepLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMVerticalStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_vertical_step;
    }

    @Override
    protected void initView() {
        // Sets the default colors; the color setters replace them, and new colors reach the labels
        // on the next ondrawIndicator.
        mUnComplectedTextColor = ContextCompat.getColor(getContext(), R.color.icon_3);
        mComplectedTextColor = ContextCompat.getColor(getContext(), R.color.explain_4);
        mAttentionTextColor = ContextCompat.getColor(getContext(), R.color.blue_normal);

        mStepsViewIndicator = findViewById(R.id.steps_indicator);
        // Registers this layout as the listener so that label rebuilding follows the indicator's
        // drawing.
        mStepsViewIndicator.setOnDrawListener(this);
        mTextContainer = findViewById(R.id.rl_text_container);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Keeps the list by reference and passes its size as the indicator's step count, so there is
     * one step per label. A null list gives zero steps and no labels.
     */
    public JMVerticalStepLayout setStepViewTexts(List<String> mTexts) {
        this.mTexts = mTexts;
        if (mTexts != null) {
            mStepsViewIndicator.setStepNum(mTexts.size());
        } else {
            mStepsViewIndicator.setStepNum(0);
        }
        return this;
    }

    public JMVerticalStepLayout setLineWidth(int mLineWidth) {
        mStepsViewIndicator.setLineWidth(mLineWidth);
        return this;
    }

    /**
     * The position goes both to the indicator and to the field used for label colors, so icon
     * state and label color agree.
     */
    public JMVerticalStepLayout setStepsViewIndicatorComplectingPosition(int mComplectingPosition) {
        this.mComplectingPosition = mComplectingPosition;
        mStepsViewIndicator.setComplectingPosition(mComplectingPosition);
        return this;
    }

    public JMVerticalStepLayout setStepViewUnComplectedTextColor(int mUnComplectedTextColor) {
        this.mUnComplectedTextColor = mUnComplectedTextColor;
        return this;
    }

    public JMVerticalStepLayout setStepViewComplectedTextColor(int mComplectedTextColor) {
        this.mComplectedTextColor = mComplectedTextColor;
        return this;
    }

    public JMVerticalStepLayout setStepViewmAttentionTextColor(int mAttentionTextColor) {
        this.mAttentionTextColor = mAttentionTextColor;
        return this;
    }

    public JMVerticalStepLayout setStepsViewIndicatorUnCompletedLineColor(int mUnCompletedLineColor) {
        mStepsViewIndicator.setUnCompletedLineColor(mUnCompletedLineColor);
        return this;
    }

    public JMVerticalStepLayout setStepsViewIndicatorCompletedLineColor(int mCompletedLineColor) {
        mStepsViewIndicator.setCompletedLineColor(mCompletedLineColor);
        return this;
    }

    public JMVerticalStepLayout setStepsViewIndicatorDefaultIcon(Drawable defaltIcon) {

        mStepsViewIndicator.setDefaultIcon(defaltIcon);
        return this;
    }

    public JMVerticalStepLayout setStepsViewIndicatorCompleteIcon(Drawable mCompleteIcon) {
        mStepsViewIndicator.setCompleteIcon(mCompleteIcon);
        return this;
    }

    public JMVerticalStepLayout setStepsViewIndicatorAttentionIcon(Drawable mAttentionIcon) {
        mStepsViewIndicator.setAttentionIcon(mAttentionIcon);
        return this;
    }

    public JMVerticalStepLayout reverseDraw(boolean isReverse) {
        mStepsViewIndicator.reverseDraw(isReverse);
        return this;
    }

    public JMVerticalStepLayout setLinePaddingProportion(float linePaddingProportion) {
        mStepsViewIndicator.setIndicatorLinePaddingProportion(linePaddingProportion);
        return this;
    }

    /**
     * Values of zero or below are ignored and the previous size is kept.
     */
    public JMVerticalStepLayout setTextSize(int textSize) {
        if (textSize > 0) {
            this.mTextSize = textSize;
        }
        return this;
    }

    @Override
    public void ondrawIndicator() {
        if (mTextContainer != null) {
            // Clearing first keeps repeated callbacks from stacking duplicate labels.
            mTextContainer.removeAllViews();
            List<Float> cxList = mStepsViewIndicator.getCircleCenterPointPositionList();
            if (mTexts != null) {
                if (cxList != null && cxList.size() > 0) {
                    // Each text index i reads center i from the list, so the list must hold at
                    // least as many centers as there are texts.
                    for (int i = 0; i < mTexts.size(); i++) {
                        mTextView = new TextView(getContext());
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                        mTextView.setText(mTexts.get(i));
                        // An UNSPECIFIED width and a zero height spec (0 is also UNSPECIFIED with
                        // size 0) let the label measure its natural size before layout.
                        int width = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        mTextView.measure(width, 0);
                        // Centers the label on the circle: a center at 120px and a measured height
                        // of 40px give y = 120 - 20 = 100.
                        float y = (cxList.get(i) - mTextView.getMeasuredHeight() / 2f);
                        mTextView.setY(y);
                        ViewGroup.LayoutParams rP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mTextView.setLayoutParams(rP);
                        // For example, with position 2, labels 0 and 1 get the completed color,
                        // label 2 gets the attention color, and labels 3 onward get the
                        // uncompleted color.
                        if (i < mComplectingPosition) {
                            mTextView.setTextColor(mComplectedTextColor);
                        } else if (i == mComplectingPosition) {
                            mTextView.setTextColor(mAttentionTextColor);
                        } else {
                            mTextView.setTextColor(mUnComplectedTextColor);
                        }
                        mTextContainer.addView(mTextView);
                    }
                }
            }
        }
    }
}
