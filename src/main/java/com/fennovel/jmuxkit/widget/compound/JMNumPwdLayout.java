/*
 * Builds a six-box numeric PIN entry: a title label above a row of six single-character `EditText`
 * fields created in code. Box width is worked out from the screen width. Each box's view id is its
 * index in `etList`. A shared text watcher uses that id to move focus to the next box after typing
 * and to the previous box after deleting. `getPwdStr` joins the box contents in order. Digits show
 * as `*`. `initView` reads fields filled by `initAttr`, so it must run after `initAttr`.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

public class JMNumPwdLayout extends JMBaseLlCompositeView {

    private TextView mTv;
    private LinearLayout mPwdLayout;

    /**
     * Used as the box border (stroke) colour; no fill colour is set.
     */
    private int etBgColor;
    private int etBgRadius;
    private int etStrokeWidth;
    private String text;
    private int textColor;
    private int textSize;
    private int tvMarginLeft;
    private int tvMarginMarginTop;
    private int pwdLayoutMarginLeftRight;
    private int etMarginRight;

    /**
     * The index in this list equals each box's view id, which the focus logic depends on.
     */
    private List<EditText> etList;

    public JMNumPwdLayout(Context context) {
        super(context);
    }

    public JMNumPwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMNumPwdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_num_pwd;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMNumPwdLayout;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        etBgColor = typedArray.getColor(R.styleable.JMNumPwdLayout_JMNumPwdLayoutEtBgColor,
                ContextCompat.getColor(getContext(), R.color.explain_4));

        etBgRadius = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutEtRadius,
                JMScreen.dp2px(getContext(), 4f));

        text = typedArray.getString(R.styleable.JMNumPwdLayout_JMNumPwdLayoutText);

        textColor = typedArray.getColor(R.styleable.JMNumPwdLayout_JMNumPwdLayoutTextColor,
                ContextCompat.getColor(getContext(), R.color.title_1));

        textSize = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutTextSize,
                JMScreen.sp2px(getContext(), 22f));

        tvMarginLeft = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutMarginLeft,
                JMScreen.dp2px(getContext(), 16f));

        tvMarginMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutMarginTop,
                JMScreen.dp2px(getContext(), 32f));

        pwdLayoutMarginLeftRight = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutPwdLayoutMarginLeftRight,
                JMScreen.dp2px(getContext(), 28f));

        etMarginRight = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutEtMarginRight,
                JMScreen.dp2px(getContext(), 12f));

        etStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.JMNumPwdLayout_JMNumPwdLayoutEtStrokeWidth,
                JMScreen.dp2px(getContext(), 0.5f));
    }


    @Override
    protected void initView() {
        mPwdLayout = findViewById(R.id.pwd_layout);
        mTv = findViewById(R.id.tv);
        mTv.setText(text);
        mTv.setTextColor(textColor);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The casts assume the title and the box row sit in a `LinearLayout`.
        LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) mTv.getLayoutParams();
        tvLayoutParams.setMargins(tvMarginLeft, tvMarginMarginTop, tvMarginLeft, tvMarginMarginTop);
        mTv.setLayoutParams(tvLayoutParams);

        LinearLayout.LayoutParams pwdLayoutLayoutParams = (LinearLayout.LayoutParams) mPwdLayout.getLayoutParams();
        pwdLayoutLayoutParams.setMargins(pwdLayoutMarginLeftRight, 0, pwdLayoutMarginLeftRight, 0);
        mPwdLayout.setLayoutParams(pwdLayoutLayoutParams);

        // The boxes are built here, not in `processLogic`, so they exist as soon as `initView`
        // returns.
        etList = new ArrayList<>();

        // (屏幕宽度 - pwdLayoutMarginLeftRight * 2 - etMarginRight * 5) / 6
        int etWidth = (JMScreen.getWidth() - pwdLayoutMarginLeftRight * 2-5*etMarginRight)/6;

        // Six boxes are created; the width formula above also divides by 6.
        for (int i = 0; i < 6; i++) {
            EditText et = new EditText(getContext());

            // Boxes are square. Example: screen 1080 px, 84 px side margin and 36 px gap give
            // (1080 − 168 − 180) / 6 = 122 px.
            LinearLayout.LayoutParams etLayoutParams = new LinearLayout.LayoutParams(etWidth, etWidth);
            etLayoutParams.setMargins(0, 0, etMarginRight, 0);

            et.setBackground(getEtBg());
            // `setTextCursorDrawable` exists only from API 29 (Q); on older versions the default
            // cursor is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Drawable textCursorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.text_cursor_drawable);
                et.setTextCursorDrawable(textCursorDrawable);
            }
            et.setGravity(Gravity.CENTER);
            et.setMaxLines(1);
            // A length filter of 1 caps each box at one character, which the one-box-per-digit
            // focus logic relies on.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1){}});
            // Opens a numeric keyboard in its password variation.
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            et.setTransformationMethod(new MyPasswordTransformationMethod());
            // The id is set to the loop index so the watcher can find the neighbouring boxes.
            et.setId(i);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // move focus forward after input, backward after deletion
                    int index;
                    int id = et.getId();
                    // After typing, the box is non-empty and focus goes forward; after deleting,
                    // it is empty and focus goes back. Example: typing in box 2 moves to box 3,
                    // and clearing box 0 gives −1, so focus stays.
                    if (TextUtils.isEmpty(et.getText()) ){
                        index = id - 1;
                    }else {
                        index = id + 1;
                    }
                    EditText editText = null;
                    // Out-of-range targets (−1 from box 0, or 6 from box 5) leave `editText` null,
                    // so focus does not move.
                    if (index >= 0 && index < etList.size()){
                        editText = etList.get(index);
                    }
                    if (editText != null){
                        // Makes sure the target can take focus before `requestFocus` is called.
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etList.add(et);
            mPwdLayout.addView(et,etLayoutParams);
        }
    }


    /**
     * Empty boxes add nothing, so the result can be shorter than six characters. Example: boxes
     * `1`, empty, `3` give `13`.
     */
    public String getPwdStr(){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < etList.size(); i++) {
            if (etList.get(i) != null){
                sb.append(etList.get(i).getText());
            }
        }
        return sb.toString();
    }



    /**
     * Each call makes a new drawable, so every box has its own background instance.
     */
    private GradientDrawable getEtBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(etStrokeWidth, etBgColor);
        drawable.setCornerRadius(etBgRadius);
        return drawable;
    }


    /**
     * Replaces the default password masking with a `*` for every character.
     */
    public static class MyPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private static class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public char charAt(int index) {
                return '*'; // mask every character
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }

        }
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {

    }
}
