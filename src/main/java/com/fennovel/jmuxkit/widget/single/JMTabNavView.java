/*
 * Builds a horizontal row of tab-style RadioButtons from a string array and styles them from XML
 * attributes. initAttr reads each attribute into a field. processLogic loads the array named by
 * texts, calls notifyRadioGroup to create the buttons, optionally paints a rounded group
 * background and attaches an internal check listener. notifyRadioGroup reads the fields when it is
 * called, so setTextList and setTextSize only show after its next call. The internal listener
 * bolds the newly checked button, unbolds the previous one held in lastRb, and then forwards to
 * the listener stored by setOnCheckedChangeListener(listener, false).
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennovel.jmsmartutils.widget.JMBaseRadioGroup;
import com.fennovel.jmuxkit.R;

/**
 * <p>
 * Des: 正方圆角 导航
 * </p>
 */
public class JMTabNavView extends JMBaseRadioGroup {
    /**
     * 两个对战
     */
    private static final int SHOW_2 = 0;
    /**
     * 三个对战
     */
    private static final int SHOW_3 = 1;
    /**
     * 显示更多样式
     */
    private static final int SHOW_MORE = 2;
    /**
     * 触发事件获取当前选中按钮
     */
    private RadioButton lastRb;
    /**
     * RadioGroup.OnCheckedChangeListener
     */
    private RadioGroup.OnCheckedChangeListener listener;
    /**
     * JMTabNavViewPaddingLeft
     */
    private int paddingLeft;
    /**
     * JMTabNavViewPaddingTop
     */
    private int paddingTop;
    /**
     * JMTabNavViewPaddingRight
     */
    private int paddingRight;
    /**
     * JMTabNavViewPaddingBottom
     */
    private int paddingBottom;
    /**
     * JMTabNavViewRadius
     */
    private int radius;
    /**
     * JMTabNavViewTextSize
     */
    private int textSize;
    /**
     * JMTabNavViewTextNormalColor
     */
    private int textNormalColor;
    /**
     * JMTabNavViewTextCheckColor
     */
    private int textCheckColor;
    /**
     * JMTabNavViewTexts
     */
    private int texts;
    /**
     * JMTabNavViewShowType
     */
    private int showType;
    /**
     * JMTabNavViewIsUseBgColor
     */
    private Boolean isUseBgColor;
    /**
     * JMTabNavViewBgColor
     */
    private int bgColor;
    /**
     * JMTabNavViewRadioButtonRadius
     */
    private int radioButtonRadius;
    /**
     * JMTabNavViewRadioButtonNormalColor
     */
    private int radioButtonNormalColor;
    /**
     * JMTabNavViewRadioButtonCheckColor
     */
    private int radioButtonCheckColor;
    /**
     * JMTabNavViewMarginLeft
     */
    private int marginLeft;
    /**
     * JMTabNavViewMarginTop
     */
    private int marginTop;
    /**
     * JMTabNavViewShowTypeLineWidth
     */
    private int showTypeLineWidth;
    /**
     * JMTabNavViewShowTypeLineHeight
     */
    private int showTypeLineHeight;
    /**
     * JMTabNavViewIsUseWeight
     */
    private boolean isUseWeight;
    /**
     * 菜单数组
     */
    private String[] textList;

    public JMTabNavView(Context context) {
        super(context);
    }

    public JMTabNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Horizontal orientation makes the buttons added later by notifyRadioGroup sit side by side.
     */
    @Override
    protected void initView() {
        // 设置水平 线性布局
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // Dimensions are read as whole pixels; when an attribute is absent, paddings, radii,
        // margins and bar sizes fall back to 0.
        paddingLeft = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewPaddingLeft, 0);
        paddingTop = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewPaddingTop, 0);
        paddingRight = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewPaddingRight, 0);
        paddingBottom = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewPaddingBottom, 0);
        radius = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewRadius, 0);
        // The fallback 14 is a raw pixel count, not sp, because notifyRadioGroup applies the value
        // with COMPLEX_UNIT_PX.
        textSize = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewTextSize, 14);
        textNormalColor = (int) typedArray.getColor(R.styleable.JMTabNavView_JMTabNavViewTextNormalColor, Color.WHITE);
        textCheckColor = (int) typedArray.getColor(R.styleable.JMTabNavView_JMTabNavViewTextCheckColor, Color.WHITE);
        // -1 marks a missing string array; processLogic only loads textList when this is not -1.
        texts = typedArray.getResourceId(R.styleable.JMTabNavView_JMTabNavViewTexts, -1);
        // 0 and 1 both select the filled background style in notifyRadioGroup, and any other value
        // selects the bottom-bar style.
        showType = (int) typedArray.getInt(R.styleable.JMTabNavView_JMTabNavViewShowType, SHOW_2);
        isUseBgColor = typedArray.getBoolean(R.styleable.JMTabNavView_JMTabNavViewIsUseBgColor, true);
        bgColor = (int) typedArray.getColor(R.styleable.JMTabNavView_JMTabNavViewBgColor, Color.WHITE);
        radioButtonRadius = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewRadioButtonRadius, 0);
        radioButtonNormalColor = (int) typedArray.getColor(R.styleable.JMTabNavView_JMTabNavViewRadioButtonNormalColor, Color.WHITE);
        radioButtonCheckColor = (int) typedArray.getColor(R.styleable.JMTabNavView_JMTabNavViewRadioButtonCheckColor, Color.WHITE);
        marginLeft = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewMarginLeft, 0);
        marginTop = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewMarginTop, 0);
        showTypeLineWidth = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewShowTypeLineWidth, 0);
        showTypeLineHeight = (int) typedArray.getDimensionPixelSize(R.styleable.JMTabNavView_JMTabNavViewShowTypeLineHeight, 0);
        isUseWeight = typedArray.getBoolean(R.styleable.JMTabNavView_JMTabNavViewIsUseWeight, false);
    }

    @Override
    protected void processLogic(AttributeSet attributeSet) {
        // 设置菜单数组
        if (texts != -1) {
            // When the attribute is present, this replaces any list set earlier through
            // setTextList.
            textList = getResources().getStringArray(texts);
        }
        // Runs before the check listener below is attached, so the first button's initial check
        // does not pass through it and lastRb stays null until the first change.
        notifyRadioGroup();
        // 是否使用背景
        if (isUseBgColor) {
            // The group background uses radius, while each button's own shapes use
            // radioButtonRadius.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setColor(bgColor);
            setBackground(drawable);
        }
        // 设置监听器
        setOnCheckedChangeListener((group, checkedId) -> {
            // Button ids equal their index from notifyRadioGroup, so checkedId 2 finds the third
            // button.
            RadioButton rb = group.findViewById(checkedId);
            rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (lastRb != null) {
                // Only the previously checked button is reset, so the bold style follows the
                // checked button from one change to the next.
                lastRb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            lastRb = rb;

            //如果设置了监听器，则执行
            if (listener != null) {
                // The external listener runs after the typeface change, so it already sees the new
                // bold state.
                listener.onCheckedChanged(group, checkedId);
            }
        });
    }

    /**
     * RadioGroup 设置监听
     *
     * @param flag     true：直接替换内部监听， false：在内部监听处理后回调
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener, boolean flag) {
        // With false, the internal listener stays installed and forwards to this one; with true,
        // the group's single listener is replaced, so bolding and lastRb tracking stop.
        if (!flag) {
            this.listener = listener;
        } else {
            setOnCheckedChangeListener(listener);
        }
    }

    /**
     * RadioGroup
     */
    public void notifyRadioGroup() {
        // The buttons of an earlier call go first.
        removeAllViews();
        // 获取要显示的总数
        int size = 0;
        // An unset or empty list yields zero buttons, which leaves the group empty after
        // removeAllViews.
        if (textList != null && textList.length > 0) {
            size = textList.length;
        }
        for (int i = 0; i < size; i++) {
            // 设置按钮
            RadioButton rb = new RadioButton(getContext());
            // 设置布局
            LayoutParams layoutParams;
            if (isUseWeight) {
                // Width 0 with weight 1 shares the row equally: three buttons in a 300 px row get
                // about 100 px each before margins.
                layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F);
            } else {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // 设置外边距
            layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginTop);

            // 设置显示文字
            if (textList != null && i < textList.length) {
                rb.setText(textList[i]);
            }

            // 设置首个默认选中
            if (i == 0) {
                // Checking index 0 before addView makes it the group's checked button once it is
                // added.
                rb.setChecked(true);
            }

            // 设置字体颜色选择器
            rb.setTextColor(getColor());
            // 设置字体大小
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // 设置居中
            rb.setGravity(Gravity.CENTER);

            // 根据不同显示 设置不同的背景
            if (showType == SHOW_2 || showType == SHOW_3) {
                // showType only picks the background; the number of buttons always comes from
                // textList.
                rb.setBackground(show2RadioButtonBg());
            } else {
                rb.setBackground(showMoreRadioButtonBg());
            }
            // 移除系统自带的圆形按钮图标
            rb.setButtonDrawable(null);
            // 设置按钮位置
            rb.setId(i);
            // 设置内边距
            rb.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // 添加按钮
            addView(rb, layoutParams);
        }
    }

    /**
     * 显示2个或者 3个
     */
    private Drawable show2RadioButtonBg() {
        // 定义默认背景
        GradientDrawable drawableDef = new GradientDrawable();
        // Both shapes share radioButtonRadius, so switching state changes only the fill color.
        drawableDef.setCornerRadius(radioButtonRadius);
        drawableDef.setColor(radioButtonNormalColor);
        // 定义选中的样式
        GradientDrawable drawableCheck = new GradientDrawable();
        drawableCheck.setCornerRadius(radioButtonRadius);
        drawableCheck.setColor(radioButtonCheckColor);
        // 设置对应的状态
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so the checked shape shows whenever
        // state_checked is set and the unchecked one otherwise.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawableCheck);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, drawableDef);
        return stateListDrawable;
    }

    /**
     * 显示更多样式
     */
    private Drawable showMoreRadioButtonBg() {
        // 定义默认背景
        GradientDrawable drawableDef = new GradientDrawable();
        drawableDef.setShape(GradientDrawable.RECTANGLE);
        // setSize takes width then height: the bar height comes from showTypeLineWidth, and the
        // width passed is the drawable's current intrinsic width.
        drawableDef.setSize(drawableDef.getIntrinsicWidth(), showTypeLineWidth);
        drawableDef.setColor(radioButtonCheckColor);
        drawableDef.setCornerRadius(radioButtonRadius);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawableDef});
        // 底部居中
        layerDrawable.setLayerGravity(0, Gravity.BOTTOM | Gravity.CENTER);
        // The layer width comes from showTypeLineHeight, so a value of 40 gives a 40 px bar
        // centered at the bottom of the button; setLayerGravity and setLayerWidth need API 23 or
        // later.
        layerDrawable.setLayerWidth(0, showTypeLineHeight);

        // 定义选中的样式
        GradientDrawable drawableCheck = new GradientDrawable();
        drawableDef.setColor(radioButtonCheckColor);
        // 设置对应的状态
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The bottom bar appears only in the checked state; the unchecked state uses
        // drawableCheck, a GradientDrawable given no color or size here.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, drawableCheck);
        return stateListDrawable;
    }

    /**
     * 设置字体颜色 选择器
     */
    private ColorStateList getColor() {
        // Colors line up index by index with the state sets below.
        int[] checkedColor = new int[]{textCheckColor, textNormalColor};

        // ColorStateList takes the first matching set: a checked button gets textCheckColor, and
        // an unchecked, unfocused one gets textNormalColor.
        int[][] states = new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_focused}};
        return new ColorStateList(states, checkedColor);
    }

    /**
     * 获取对应的 attrs属性
     */
    @Override
    protected int[] getAttrs() {
        // Supplies the styleable array whose indexes initAttr reads.
        return R.styleable.JMTabNavView;
    }

    /**
     * 设置字体大小
     *
     * @param textSize 字体大小  设置当前标题的字体大小（像素值） 原理:setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
     */
    public void setTextSize(int textSize) {
        // Only stores the pixel size; existing buttons keep their size until notifyRadioGroup
        // rebuilds them.
        this.textSize = textSize;
    }

    /**
     * 设置显示标题
     *
     * @param textList 标题 数组
     */
    public void setTextList(String[] textList) {
        // Stores the titles without rebuilding; call notifyRadioGroup afterwards to create one
        // button per entry.
        this.textList = textList;
    }

}
