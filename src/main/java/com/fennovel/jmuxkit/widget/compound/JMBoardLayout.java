/*
 * Builds a titled multi-line text input with a character counter, reading sizes, margins, colors,
 * texts and the maximum length from the JMBoardLayout attributes. initAttr fills the fields,
 * initView applies them to the title, edit text and counter, and setListener keeps the counter up
 * to date as the user types. Because each step reads what the one before it set, initAttr has to
 * run before initView, and initView before setListener. A maximum length of 0 turns off both the
 * length filter and the counter.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

/**
 * 带标题和字数统计的输入控件
 */
public class JMBoardLayout extends JMBaseLlCompositeView {

    private int boardHintTextColor;
    private int boardEtTextColor;
    private int boardEtHintColor;
    private int minHeight;
    private int boardHintMarginLeft;
    private int boardHintMarginTop;
    private int boardEtHintMarginLeft;
    private int boardEtHintMarginTop;
    private int boardEtHintMarginRight;
    private int boardEtHintMarginBottom;
    /**
     * Defaults to 50; 0 means no limit and no counter.
     */
    private int inputMaxLength;
    /**
     * Color of the typed count in the counter; inputRightColor is the base color of the rest of
     * the counter text.
     */
    private int inputLeftColor;
    private int inputRightColor;
    private int boardHintTextSize;
    private int boardEtHintTextSize;
    private String boardHintText;
    private String boardEtHint;
    private TextView mBoardHint;
    private EditText mBoardEt;
    private TextView inputMaxTv;

    public JMBoardLayout(Context context) {
        super(context);
    }

    public JMBoardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public JMBoardLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMBoardLayout;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // 0 means the edit text keeps its own minimum height.
        minHeight = typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutMinHeight, 0);
        boardHintTextSize = typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutTextSize, JMScreen.sp2px(getContext(), 16));
        boardHintMarginLeft = typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutTextMarginLeft, JMScreen.dp2px(getContext(),16));
        boardHintMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutTextMarginTop, JMScreen.dp2px(getContext(),18));
        boardEtHintTextSize = typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutEtTextSize, JMScreen.sp2px(getContext(),14));
        boardEtHintMarginLeft=typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutEtMarginLeft, JMScreen.dp2px(getContext(),8));
        // The default centers the edit text against the title by adding half the text size
        // difference to the title's top margin; with a 36px title margin and text sizes of 32px
        // and 28px it is 36 + (32 - 28) / 2 = 38px.
        boardEtHintMarginTop=typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutEtMarginTop, boardHintMarginTop+(boardHintTextSize - boardEtHintTextSize)/2);
        boardEtHintMarginRight=typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutEtMarginRight, JMScreen.dp2px(getContext(),16));
        boardEtHintMarginBottom=typedArray.getDimensionPixelSize(R.styleable.JMBoardLayout_JMBoardLayoutEtMarginBottom, JMScreen.dp2px(getContext(),16));
        inputMaxLength = typedArray.getInt(R.styleable.JMBoardLayout_JMBoardLayoutEtMaxLength, 50);
        boardHintTextColor = typedArray.getColor(R.styleable.JMBoardLayout_JMBoardLayoutTextColor, ContextCompat.getColor(getContext(), R.color.title_1));
        boardEtHintColor = typedArray.getColor(R.styleable.JMBoardLayout_JMBoardLayoutEtHintColor, ContextCompat.getColor(getContext(), R.color.dottedline_3_0_dot_5px));
        boardEtTextColor = typedArray.getColor(R.styleable.JMBoardLayout_JMBoardLayoutEtTextColor, ContextCompat.getColor(getContext(), R.color.title_1));
        inputLeftColor = typedArray.getColor(R.styleable.JMBoardLayout_JMBoardLayoutEtMaxLengthLeftColor, ContextCompat.getColor(getContext(), R.color.color_uxkit_F05050));
        inputRightColor = typedArray.getColor(R.styleable.JMBoardLayout_JMBoardLayoutEtMaxLengthRightColor, ContextCompat.getColor(getContext(), R.color.dottedline_3_0_dot_5px));
        // Both strings are null when the attribute is absent.
        boardHintText = typedArray.getString(R.styleable.JMBoardLayout_JMBoardLayoutText);
        boardEtHint = typedArray.getString(R.styleable.JMBoardLayout_JMBoardLayoutEtHint);
    }

    public EditText getBoardEt() {
        return mBoardEt;
    }

    public TextView getBoardHint() {
        return mBoardHint;
    }

    public TextView getInputMaxTv() {
        return inputMaxTv;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_board;
    }

    @Override
    protected void initView() {
        mBoardHint = findViewById(R.id.board_hint);
        mBoardEt = findViewById(R.id.board_et);
        inputMaxTv = findViewById(R.id.input_max_tv);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBoardHint.getLayoutParams();
        // The title's left margin is reused on the right, and its top margin is reused at the
        // bottom.
        layoutParams.setMargins(boardHintMarginLeft, boardHintMarginTop, boardHintMarginLeft, boardHintMarginTop);
        mBoardHint.setLayoutParams(layoutParams);

        mBoardHint.setText(boardHintText);
        mBoardHint.setTextColor(boardHintTextColor);
        mBoardHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardHintTextSize);

        mBoardEt.setHint(boardEtHint);
        mBoardEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardEtHintTextSize);
        mBoardEt.setHintTextColor(boardEtHintColor);
        mBoardEt.setTextColor(boardEtTextColor);
        // The filter caps the raw text, spaces included, at inputMaxLength characters.
        if(inputMaxLength!=0){
            mBoardEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength) {
            }});
        }
        if (minHeight != 0) {
            mBoardEt.setMinimumHeight(minHeight);
        }
        LinearLayout.LayoutParams etHintLayoutParams = (LinearLayout.LayoutParams) mBoardEt.getLayoutParams();
        // The new margins are set on the edit text's existing layout params object.
        etHintLayoutParams.setMargins(boardEtHintMarginLeft, boardEtHintMarginTop, boardEtHintMarginRight, boardEtHintMarginBottom);
        if(inputMaxLength==0){
            inputMaxTv.setVisibility(GONE);
        }else{
            inputMaxTv.setVisibility(VISIBLE);
            // Before any typing the counter shows 0 over the maximum, for example "0/50", entirely
            // in inputRightColor.
            inputMaxTv.setTextColor(inputRightColor);
            String spanStr = "0" + "/" + inputMaxLength;
            inputMaxTv.setText(spanStr);
        }
    }

    @Override
    protected void setListener() {
        //最多输入多少
        mBoardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A visible counter stands for a nonzero maximum, so nothing is updated when
                // initView hid the counter.
                if(inputMaxTv.getVisibility()==VISIBLE){
                    // An empty field goes back to the plain "0/max" text with no colored span.
                    if (TextUtils.isEmpty(mBoardEt.getText())) {
                        String spanStr = "0" + "/" + inputMaxLength;
                        inputMaxTv.setText(spanStr);
                        return;
                    }
                    // Counts the trimmed text, so leading and trailing spaces do not add to the
                    // shown count.
                    int inputText = mBoardEt.getText().toString().trim().length();
                    String spanStr = inputText + "/" + inputMaxLength;
                    SpannableString spannableString = new SpannableString(spanStr);
                    // Only the digits of the count get inputLeftColor: for "12/50" the span covers
                    // indices 0 to 2, which leaves "/50" in inputRightColor.
                    spannableString.setSpan(new ForegroundColorSpan(inputLeftColor), 0, String.valueOf(inputText).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputMaxTv.setText(spannableString);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() {

    }
}
