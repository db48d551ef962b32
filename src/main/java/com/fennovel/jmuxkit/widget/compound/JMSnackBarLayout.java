/*
 * Builds a notification bar from view_jm_snack_bar with a title text and an operation text.
 * initAttr reads margins, text, sizes, colours, a corner radius and a background colour, and
 * initView finds the two text views. processLogic applies the margins and text styling to both
 * views, and only for a nonzero radius replaces the root background with a rounded shape. The
 * getters give callers the two text views, for instance to change text or add click handling at
 * run time. setListener does nothing.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

/**
 * Function: 底部通知控件
 */
public class JMSnackBarLayout extends JMBaseLlCompositeView {


    /**
     * These are read in initAttr and applied only in processLogic. Sizes and margins hold pixel
     * values.
     */
    private int titleMarginTop;
    private int titleMarginLeft;
    private String titleText;
    private int titleTextSize;
    private int titleTextColor;
    private int operationMarginTop;
    private int operationMarginLeft;
    private String operationText;
    private int operationTextSize;
    private int operationTextColor;
    private int radius;
    private int bgColor;
    private TextView mTitle;
    private TextView mOperation;

    public JMSnackBarLayout(Context context) {
        super(context);
    }

    public JMSnackBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSnackBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMSnackBarLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_snack_bar;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getOperation() {
        return mOperation;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {

        titleMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutTitleMarginTop, JMScreen.dp2px(getContext(), 8));
        titleMarginLeft = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutTitleMarginLeft, JMScreen.dp2px(getContext(), 16));
        // When the attribute is absent this is null, and that null is then given to setText.
        titleText = typedArray.getString(R.styleable.JMSnackBarLayout_JMSnackBarLayoutTitleText);
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutTitleTextSize, JMScreen.sp2px(getContext(), 16));
        titleTextColor = typedArray.getColor(R.styleable.JMSnackBarLayout_JMSnackBarLayoutTitleTextColor, ContextCompat.getColor(getContext(), R.color.title_1));

        operationMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutOperationMarginTop, JMScreen.dp2px(getContext(), 8));
        operationMarginLeft = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutOperationMarginLeft, JMScreen.dp2px(getContext(), 16));
        operationText = typedArray.getString(R.styleable.JMSnackBarLayout_JMSnackBarLayoutOperationText);
        operationTextSize = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutOperationTextSize, JMScreen.sp2px(getContext(), 16));
        operationTextColor = typedArray.getColor(R.styleable.JMSnackBarLayout_JMSnackBarLayoutOperationTextColor, ContextCompat.getColor(getContext(), R.color.title_1));

        // The default radius of 0 means processLogic does not replace the background, so whatever
        // the layout sets stays.
        radius = typedArray.getDimensionPixelSize(R.styleable.JMSnackBarLayout_JMSnackBarLayoutRadius, JMScreen.dp2px(getContext(), 0));
        // bgColor is used only together with a nonzero radius; on its own it has no effect.
        bgColor = typedArray.getColor(R.styleable.JMSnackBarLayout_JMSnackBarLayoutBgColor, ContextCompat.getColor(getContext(), R.color.title_1));

    }

    @Override
    protected void initView() {

        mOperation = findViewById(R.id.operation);
        mTitle = findViewById(R.id.title);

    }

    @Override
    protected void processLogic() {

        // The cast assumes a LinearLayout parent. The left margin is reused on the right and the
        // top margin at the bottom, which with the defaults gives 16dp on the sides and 8dp above
        // and below.
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        titleLayoutParams.setMargins(titleMarginLeft, titleMarginTop, titleMarginLeft, titleMarginTop);
        mTitle.setLayoutParams(titleLayoutParams);
        mTitle.setText(titleText);
        // titleTextSize is already in pixels, so COMPLEX_UNIT_PX applies it unscaled.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTitle.setTextColor(titleTextColor);

        // The operation text gets the same symmetric margin scheme as the title, from its own
        // attributes.
        LinearLayout.LayoutParams operationLayoutParams = (LinearLayout.LayoutParams) mOperation.getLayoutParams();
        operationLayoutParams.setMargins(operationMarginLeft, operationMarginTop, operationMarginLeft, operationMarginTop);
        mOperation.setLayoutParams(operationLayoutParams);
        mOperation.setText(operationText);
        mOperation.setTextSize(TypedValue.COMPLEX_UNIT_PX, operationTextSize);
        mOperation.setTextColor(operationTextColor);

        // For example, a radius of 4dp builds a rounded rectangle filled with bgColor and sets it
        // as this view's background. A radius of 0 skips the block entirely, leaving the existing
        // background and ignoring bgColor.
        if(radius != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(bgColor);
            setBackground(drawable);
        }


    }

    @Override
    protected void setListener() {

    }
}
