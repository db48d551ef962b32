/*
 * Shows a progress spinner above an optional text label, on a rounded background. `initAttr` reads
 * the styled XML attributes into fields, filling in defaults where an attribute is absent.
 * `processLogic` then applies those fields to the views that `initView` found. `setText` and
 * `setTextSize` share the `text` and `textSize` fields: while the text is empty the label's size
 * is forced to 0 px, so it takes up no space, and the stored size comes back once text is set.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

public class JMLoadingLayout extends JMBaseLlCompositeView {

    private ProgressBar mProgressBar;
    private TextView mTv;
    private int progressWidth;
    private int progressHeight;
    private int tvMarginTop;
    /**
     * Null when the attribute is not given, because `TypedArray.getColorStateList` returns null
     * for a missing attribute.
     */
    private ColorStateList progressColor;
    private String text;
    private int textColor;
    private float textSize;
    private float bgRadius;
    private int bgColor;

    public JMLoadingLayout(Context context) {
        super(context);
    }

    public JMLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_loading;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        progressWidth = typedArray.getDimensionPixelSize(R.styleable.JMLoadingLayout_JMLoadingProgressWidth,
                JMScreen.dp2px(24f));

        progressHeight = typedArray.getDimensionPixelSize(R.styleable.JMLoadingLayout_JMLoadingProgressHeight,
                JMScreen.dp2px(24f));

        tvMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMLoadingLayout_JMLoadingTvMarginTop,
                JMScreen.dp2px(8f));

        progressColor = typedArray.getColorStateList(R.styleable.JMLoadingLayout_JMLoadingProgressColor);

        text = typedArray.getString(R.styleable.JMLoadingLayout_JMLoadingText);

        // The default is the text colour a plain `TextView` gets from the current theme.
        textColor = typedArray.getColor(R.styleable.JMLoadingLayout_JMLoadingTextColor,
                new TextView(getContext()).getCurrentTextColor());

        // Stored in pixels and later applied with `COMPLEX_UNIT_PX`, so no second scaling happens.
        textSize = typedArray.getDimensionPixelSize(R.styleable.JMLoadingLayout_JMLoadingTextSize,
                JMScreen.sp2px(12f));

        // The default radius is converted with `sp2px`, not `dp2px`.
        bgRadius = typedArray.getDimensionPixelSize(R.styleable.JMLoadingLayout_JMLoadingBgRadius,
                JMScreen.sp2px(4f));

        // Defaults to transparent, which gives no visible fill.
        bgColor = typedArray.getColor(R.styleable.JMLoadingLayout_JMLoadingBgColor,
                ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    @Override
    protected void processLogic() {

        // Replaces the spinner's layout params with the fixed pixel size read from attributes.
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(progressWidth,
                progressHeight));

        mProgressBar.setIndeterminateTintList(progressColor);

        // `setText` already applies the size; the `setTextSize` call two lines down applies it
        // again with the same value.
        setText(text);

        setTextColor(textColor);

        setTextSize(textSize);

        // Fresh params carry only the top margin, so margins from the layout file are not kept.
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLayoutParams.setMargins(0, tvMarginTop, 0, 0);
        mTv.setLayoutParams(tvLayoutParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(bgRadius);
        setBackground(drawable);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Applies the size again after changing the text, so that switching between empty and
     * non-empty text turns the 0 px collapse on or off.
     */
    public void setText(String text) {
        this.text = text;
        mTv.setText(text);
        setTextSize(textSize);
    }

    /**
     * Only the view is updated; the `textColor` field keeps the value from attributes.
     */
    public void setTextColor(int color){
        mTv.setTextColor(color);
    }

    public void setTextSize(float size){
        // Whether the size becomes zero depends on the current text field, which setText updates.
        textSize = size;
        // Example: with `text` empty and size 36, the label gets 0 px; after `setText("Loading")`
        // it gets 36 px again.
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.isEmpty(text) ? 0 : size);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMLoadingLayout;
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.progress_bar);
        mTv = findViewById(R.id.tv);
    }
}
