/*
 * Builds a horizontal tab bar in which every item pairs a RadioButton (text, plus an optional 24dp
 * icon above it) with a badge TextView. processLogic loads the icon, text and badge arrays named
 * by the layout attributes, and notifyRadioGroup then rebuilds all items from those arrays. The
 * public setters only store values, so they take effect on the next notifyRadioGroup call. Badges
 * are found again by the id textViewId plus the item position, which is how updateDotNum and
 * getDotTextView reach an existing item. Each item's badge content also decides which wrapper
 * layout holds that item.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseRadioGroup;
import com.fennovel.jmuxkit.R;

/**
 * 功能介绍：
 * 标签栏，每项可带图标、文字和角标
 */
public class JMTabBarView extends JMBaseRadioGroup {

    public JMTabBarView(Context context) {
        super(context);
    }

    public JMTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int padding, textSize, textColor, drawablesResId, textsResId, dotNumResId, drawablePadding, dotColor, textViewId;
    private int[] drawableList;
    private String[] textList, dotNumList;


    @Override
    protected void initView() {
        setOrientation(RadioGroup.HORIZONTAL);
        // 角标 TextView 的起始 id，第 i 项为 textViewId + i
        textViewId = 0x546798;
    }


    /**
     * A value of -1 for a resource id marks an array as absent, and processLogic checks for that
     * value. The textSize fallback of 14 is in pixels, because notifyRadioGroup applies it with
     * COMPLEX_UNIT_PX.
     */
    @Override
    protected void initAttr(TypedArray typedArray) {
        this.padding = typedArray.getDimensionPixelSize(R.styleable.JMTabBarView_JMTabBarViewPadding, 0);
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.JMTabBarView_JMTabBarViewTextSize, 14);
        this.textColor = typedArray.getColor(R.styleable.JMTabBarView_JMTabBarViewTextColor, 0xffffffff);
        this.drawablesResId = typedArray.getResourceId(R.styleable.JMTabBarView_JMTabBarViewDrawables, -1);
        this.textsResId = typedArray.getResourceId(R.styleable.JMTabBarView_JMTabBarViewTexts, -1);
        this.dotNumResId = typedArray.getResourceId(R.styleable.JMTabBarView_JMTabBarViewDotNumIds, -1);
        this.drawablePadding = typedArray.getDimensionPixelSize(R.styleable.JMTabBarView_JMTabBarViewDrawablePadding, 0);
        this.dotColor = typedArray.getColor(R.styleable.JMTabBarView_JMTabBarViewDotBgColor, ContextCompat.getColor(getContext(), R.color.red_normal));
    }

    /**
     * Icons are read through obtainTypedArray because the array holds drawable references. An
     * entry that is not a resource gives id 0.
     */
    @Override
    protected void processLogic(AttributeSet attrs) {
        if (drawablesResId != -1) {
            TypedArray typedArray = getResources().obtainTypedArray(drawablesResId);
            drawableList = new int[typedArray.length()];
            for (int i = 0; i < typedArray.length(); i++) {
                drawableList[i] = typedArray.getResourceId(i, 0);
            }
        }
        if (textsResId != -1) {
            textList = getResources().getStringArray(textsResId);
        }
        if (dotNumResId != -1) {
            dotNumList = getResources().getStringArray(dotNumResId);
        }
        notifyRadioGroup();
    }

    public void notifyRadioGroup() {
        // The item count is the larger of the drawable and text arrays. For example, 3 icons and 4
        // texts give 4 items. A longer dot list adds no items. The items of an earlier call go first.
        removeAllViews();
        // The count starts at 0, so with neither array set the loop builds nothing and the bar
        // stays empty.
        int nowCount = 0;

        if (drawableList != null) {
            nowCount = drawableList.length;
        }
        if (textList != null && textList.length > nowCount) {
            nowCount = textList.length;
        }

        for (int i = 0; i < nowCount; i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_8));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setGravity(Gravity.CENTER);
            String dotNum = null;
            // Items without a dot entry start hidden, and setDotNum keeps a null number hidden.
            if (dotNumList == null || i >= dotNumList.length) {
                textView.setVisibility(INVISIBLE);
            } else {
                dotNum = dotNumList[i];
            }
            // The badge TextView is 12sp white text, and setDotNum supplies its background shape
            // and padding.
            setDotNum(textView, dotNum);

            textView.setId(textViewId + i);
            RadioButton radioButton = new RadioButton(getContext());
            if (textList != null && i < textList.length) {
                radioButton.setText(textList[i]);
            }

            radioButton.setTextColor(textColor);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setBackgroundColor(ContextCompat.getColor(getContext(),android.R.color.transparent));
            // Removing the button drawable hides the radio circle, so only the text and icon
            // remain visible.
            radioButton.setButtonDrawable(null);
            // RadioButton ids follow (i + 10) * 200. For example, item 0 gets 2000 and item 2 gets
            // 2400.
            radioButton.setId((i + 10) * 200);
            radioButton.setCompoundDrawablePadding(drawablePadding);
            if (drawableList != null && i < drawableList.length) {
                Drawable drawable = getResources().getDrawable(drawableList[i]);
                // setCompoundDrawables draws a drawable using the bounds already set on it, which
                // is why this 24dp square is set first.
                drawable.setBounds(0, 0, JMScreen.dp2px(getContext(), 24f), JMScreen.dp2px(getContext(), 24f));
                radioButton.setCompoundDrawables(null, drawable, null, null);
            }
            if (padding != 0) {
                radioButton.setPadding(padding, padding, padding, padding);
            }
            // Width 0 with weight 1 shares the bar's width equally among all items.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);


            // A null or empty badge number gives a plain 8dp dot placed in a RelativeLayout. This
            // branch resets the button padding to 0, overriding the padding applied above.
            if (TextUtils.isEmpty(dotNum)) {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setPadding(0, 0, 0, 0);

                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(JMScreen.dp2px(getContext(), 8f), JMScreen.dp2px(getContext(), 8f));
                rl.addRule(RelativeLayout.RIGHT_OF, radioButton.getId());
                // The negative 1dp margins pull the dot slightly toward the button so the two
                // overlap.
                rl.setMargins(JMScreen.dp2px(getContext(), -1f), 0, 0, JMScreen.dp2px(getContext(), -1f));

                RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rl2.addRule(RelativeLayout.BELOW, textView.getId());
                relativeLayout.addView(textView, rl);
                relativeLayout.addView(radioButton, rl2);
                addView(relativeLayout, layoutParams);
            } else {
                // A non-empty number puts the badge right after the button in a horizontal row.
                // The badge's -4dp left margin overlaps it with the button, and the button's 4dp
                // top margin lowers it relative to the badge.
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.gravity = Gravity.RIGHT;
                ll.setMargins(JMScreen.dp2px(getContext(), -4f), 0, 0, 0);
                LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll2.setMargins(0, JMScreen.dp2px(getContext(), 4f), 0, 0);
                linearLayout.addView(radioButton, ll2);
                linearLayout.addView(textView, ll);
                addView(linearLayout, layoutParams);
            }

        }

    }


    /**
     * If no badge list was ever set, the badge stays hidden whatever number is passed, including
     * numbers sent through updateDotNum. A null number hides the badge. An empty string shows a
     * bare oval. One character gets an oval with 5sp side padding, for example "7". Longer text
     * gets a rounded rectangle with 6sp side padding, for example "99+".
     */
    private void setDotNum(TextView textView, String number) {
        if (dotNumList == null) {
            textView.setVisibility(INVISIBLE);
            return;
        }
        textView.setVisibility(VISIBLE);
        GradientDrawable drawable;
        if (number == null) {
            textView.setVisibility(INVISIBLE);
            drawable = getDotBg(GradientDrawable.OVAL);
        } else if (number.length() == 0) {
            drawable = getDotBg(GradientDrawable.OVAL);
            textView.setText("");
        } else if (number.length() == 1) {
            drawable = getDotBg(GradientDrawable.OVAL);
            textView.setPadding(JMScreen.sp2px(getContext(), 5), 0, JMScreen.sp2px(getContext(), 5), 0);
            textView.setText(number);
        } else {
            drawable = getDotBg(GradientDrawable.RECTANGLE);
            textView.setPadding(JMScreen.sp2px(getContext(), 6), 0, JMScreen.sp2px(getContext(), 6), 0);
            textView.setText(number);
        }
        textView.setBackground(drawable);
    }


    /**
     * itemNum must be the position of an item built by the last notifyRadioGroup, because the
     * badge is looked up by textViewId plus that position.
     */
    public void updateDotNum(int itemNum, String number) {
        TextView textView = getDotTextView(itemNum);
        setDotNum(textView, number);
    }

    public TextView getDotTextView(int position) {
        TextView textView = findViewById(textViewId + position);
        return textView;
    }


    /**
     * Each call creates a new drawable in dotColor. Only RECTANGLE gets the 16sp corner radius,
     * which rounds the ends of multi-character badges.
     */
    private GradientDrawable getDotBg(int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (shape == GradientDrawable.RECTANGLE)
            drawable.setCornerRadius(JMScreen.sp2px(getContext(), 16));
        drawable.setColor(dotColor);
        return drawable;
    }


    @Override
    protected int[] getAttrs() {
        return R.styleable.JMTabBarView;
    }

    /**
     * Like the other setters below, this only stores the value. It reaches the views only when
     * notifyRadioGroup rebuilds them. The single value is applied to all four sides of each
     * button.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
    }

    public void setTextList(String[] textList) {
        this.textList = textList;
    }

    public void setDrawableList(int[] drawableList) {
        this.drawableList = drawableList;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    /**
     * Setting a list makes badges eligible to show. Entries beyond its length still start hidden.
     */
    public void setDotNumList(String[] dotNumList) {
        this.dotNumList = dotNumList;
    }
}
