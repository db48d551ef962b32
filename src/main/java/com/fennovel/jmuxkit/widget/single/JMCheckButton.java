/*
 * Styles a compound button from XML attributes in one of two ways. With a nonzero
 * JMCheckButtonWidth it gets a single rounded outline that looks the same whether checked or not.
 * Otherwise it gets a state list of filled shapes for checked, disabled and unchecked, plus an
 * optional text color list. The per-attribute initAttr fills the fields, which all default to 0,
 * and initAttr(TypedArray) builds the drawables from them, so it relies on the fields being filled
 * first.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.fennovel.jmsmartutils.widget.JMBaseCompoundButton;
import com.fennovel.jmuxkit.R;

/**
 * 选择按钮
 */
public class JMCheckButton extends JMBaseCompoundButton {

    private int width;
    private int dashGap;
    private int dashWidth;
    private int radius;
    /**
     * Colors left at 0 when their attribute is absent are fully transparent.
     */
    private int normalColor;
    private int checkColor;
    private int enabledColor;
    private int checkTextColor;
    private int enabledTextColor;
    private int normalTextColor;
    private boolean textBold = true;

    public JMCheckButton(Context context) {
        this(context, null);
    }

    public JMCheckButton(Context context, AttributeSet attrs) {
        // Passes the library's checkboxStyle attribute as the default style, so themed defaults
        // apply when no explicit style is given.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public JMCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void processLogic(AttributeSet attrs) {

    }

    @Override
    protected void initAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.JMCheckButton_JMCheckButtonWidth) {
            width = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonDashGap) {
            dashGap = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonDashWidth) {
            dashWidth = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonRadius) {
            radius = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonNormalColor) {
            normalColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonCheckColor) {
            checkColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonEnabledColor) {
            enabledColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonNormalTextColor) {
            normalTextColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonCheckTextColor) {
            checkTextColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonEnabledTextColor) {
            enabledTextColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMCheckButton_JMCheckButtonTextBold) {
            textBold = typedArray.getBoolean(attr, true);
        }
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMCheckButton;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // Bold is applied before the background in both branches.
        getPaint().setFakeBoldText(textBold);
        GradientDrawable normal = new GradientDrawable();
        // In outline mode the stroke uses normalColor, and a dash width of 0 makes
        // GradientDrawable draw a solid line, so dashes appear only when JMCheckButtonDashWidth is
        // set. The checked, disabled and text colors are ignored in this branch.
        if (width != 0) {
            normal.setCornerRadius(radius);
            normal.setStroke(width, normalColor, dashWidth, dashGap);
            setBackground(normal);
        } else {
            GradientDrawable checked = new GradientDrawable();
            GradientDrawable disabled = new GradientDrawable();
            normal.setCornerRadius(radius);
            checked.setCornerRadius(radius);
            disabled.setCornerRadius(radius);

            normal.setColor(normalColor);
            checked.setColor(checkColor);
            disabled.setColor(enabledColor);

            // 创建drawable
            StateListDrawable drawbale = new StateListDrawable();
            // 当选中时使用
            drawbale.addState(new int[]{android.R.attr.state_checked}, checked);
            // 当按钮不可以使用的时候
            drawbale.addState(new int[]{-android.R.attr.state_enabled}, disabled);
            // 非选中状态时使用
            drawbale.addState(new int[]{-android.R.attr.state_checked}, normal);
            // Order matters because the first matching entry wins: a checked disabled button shows
            // the checked color, while an unchecked disabled one shows the disabled color. Every
            // state is either checked or not, so the last entry catches whatever is left.
            setBackground(drawbale);

            // All three text colors must be nonzero; otherwise the text keeps its ordinary color.
            if (checkTextColor != 0 && enabledTextColor != 0 && normalTextColor != 0) {
                // Uses the same three states in the same order as the background, so text and
                // background change together.
                int[][] states = new int[3][1];
                states[0] = new int[]{android.R.attr.state_checked};
                states[1] = new int[]{-android.R.attr.state_enabled};
                states[2] = new int[]{-android.R.attr.state_checked};
                int[] colors = new int[3];
                colors[0] = checkTextColor;//设置check的color
                colors[1] = enabledTextColor;//设置disabled的color
                colors[2] = normalTextColor; //设置normal的color
                ColorStateList stateList = new ColorStateList(states, colors);
                setTextColor(stateList);
            }
        }
    }
}
