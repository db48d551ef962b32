/*
 * Builds a search bar from the view_jm_search layout: a rounded input row holding an edit box and
 * a circular clear button, followed by a text view on its right. initAttr reads the styling into
 * fields and initView finds the child views by id. processLogic then applies those fields to the
 * children, so it needs both earlier steps to have run first. setListener ties the clear button's
 * visibility to whether the edit box has text, and clears the text when the button is clicked.
 * getCancenlTv and getSearchLayout hand the inner views to callers for further changes.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

/**
 * Function:输入框
 */
public class JMSearchLayout extends JMBaseLlCompositeView {


    /**
     * These style values are read in initAttr and only read back in processLogic. There are no
     * setters, so they reach the views only through that one pass.
     */
    private int layoutBgColor;
    private int layoutPaddingLeft;
    private int layoutPaddingTop;
    private float layoutBgRadius;
    private String rightText;
    private float rightTextSize;
    private int rightTextColor;
    private String hintText;
    private int hintColor;
    private float textSize;
    private int textColor;
    private int hintImg;
    private int closeImg;
    private int hintPadding;
    private int closePadding;
    private int closeBgColor;
    /**
     * The child views stay null until initView looks them up, and processLogic and setListener
     * both dereference them.
     */
    private LinearLayout mSearchLayout;
    private EditText mEtSearch;
    private RelativeLayout mCloseLayout;
    private ImageView mClose;
    private TextView mTv;


    public JMSearchLayout(Context context) {
        super(context);
    }

    public JMSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initAttr(TypedArray typedArray) {

        // With the default transparent colour, the rounded background built in processLogic draws
        // nothing visible.
        layoutBgColor = typedArray.getColor(R.styleable.JMSearchLayout_JMSearchLayoutBgColor, Color.TRANSPARENT);
        layoutBgRadius = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchLayoutBgRadius, JMScreen.sp2px(8));
        layoutPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchLayoutPaddingLeft, JMScreen.dp2px(16));
        layoutPaddingTop = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchLayoutPaddingTop, JMScreen.dp2px(7));

        // The default of 0 goes straight into setCompoundDrawablesWithIntrinsicBounds, where a
        // zero resource id leaves the left slot empty, so no search icon is shown.
        hintImg = typedArray.getResourceId(R.styleable.JMSearchLayout_JMSearchHintImg, 0);
        hintPadding = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchHintPadding, JMScreen.dp2px(8));
        closePadding = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchClosePadding, JMScreen.dp2px(3));
        closeBgColor = typedArray.getColor(R.styleable.JMSearchLayout_JMSearchCloseBgColor, ContextCompat.getColor(getContext(), android.R.color.transparent));
        closeImg = typedArray.getResourceId(R.styleable.JMSearchLayout_JMSearchCloseImg, R.drawable.icon_uxkit_close);

        // getString returns null when the attribute is absent, and that null is passed as is to
        // setText.
        rightText = typedArray.getString(R.styleable.JMSearchLayout_JMSearchRightText);
        rightTextColor = typedArray.getColor(R.styleable.JMSearchLayout_JMSearchRightTextColor, ContextCompat.getColor(getContext(), R.color.title_1));
        rightTextSize = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchRightTextSize, JMScreen.sp2px(14));

        hintText = typedArray.getString(R.styleable.JMSearchLayout_JMSearchHintText);
        hintColor = typedArray.getColor(R.styleable.JMSearchLayout_JMSearchHintColor, ContextCompat.getColor(getContext(), R.color.icon_3));
        textColor = typedArray.getColor(R.styleable.JMSearchLayout_JMSearchTextColor, ContextCompat.getColor(getContext(), R.color.title_1));
        textSize = typedArray.getDimensionPixelSize(R.styleable.JMSearchLayout_JMSearchTextSize, JMScreen.sp2px(14));


    }

    @Override
    protected void processLogic() {
        // The rounded background uses one radius for all corners. Padding reuses the left value
        // for both sides and the top value for top and bottom, which with the defaults gives 16dp
        // horizontally and 7dp vertically.
        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(layoutBgRadius);
        gd2.setColor(layoutBgColor);
        mSearchLayout.setBackground(gd2);
        mSearchLayout.setPadding(layoutPaddingLeft, layoutPaddingTop, layoutPaddingLeft, layoutPaddingTop);


        GradientDrawable gd = new GradientDrawable();
        gd.setSize(JMScreen.dp2px(getContext(), 2), gd.getIntrinsicHeight());
        gd.setColor(ContextCompat.getColor(getContext(), R.color.blue_normal));
        mEtSearch.setCompoundDrawablesWithIntrinsicBounds(hintImg, 0, 0, 0);
        mEtSearch.setCompoundDrawablePadding(hintPadding);
        mEtSearch.setHint(hintText);
        mEtSearch.setHintTextColor(hintColor);
        // textSize already holds pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX keeps it
        // from being scaled a second time as sp.
        mEtSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEtSearch.setTextColor(textColor);


        // An oval filled with closeBgColor sits behind the close icon. closePadding, applied on
        // all four sides, sets the gap between the icon and the circle's edge.
        GradientDrawable gd3 = new GradientDrawable();
        gd3.setShape(GradientDrawable.OVAL);
        gd3.setColor(closeBgColor);
        mCloseLayout.setBackground(gd3);


        mCloseLayout.setPadding(closePadding, closePadding, closePadding, closePadding);
        mClose.setImageResource(closeImg);


        // The cast assumes the close layout sits in a LinearLayout. Its left margin reuses
        // hintPadding, so the gap before the clear button matches the icon-to-hint gap, 8dp by
        // default.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCloseLayout.getLayoutParams();
        layoutParams.setMargins(hintPadding, 0, 0, 0);
        mCloseLayout.setLayoutParams(layoutParams);


        mTv.setText(rightText);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        mTv.setTextColor(rightTextColor);


        // The right text's left margin reuses layoutPaddingLeft, 16dp by default, so it matches
        // the input row's inner horizontal padding.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mTv.getLayoutParams();
        layoutParams2.setMargins(layoutPaddingLeft, 0, 0, 0);
        mTv.setLayoutParams(layoutParams2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_search;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMSearchLayout;
    }

    @Override
    protected void initView() {
        mSearchLayout = findViewById(R.id.search_layout);
        mEtSearch = findViewById(R.id.et_search);
        mCloseLayout = findViewById(R.id.close_layout);
        mClose = findViewById(R.id.close);
        mTv = findViewById(R.id.tv);
    }

    /**
     * Returns mTv, the text view to the right of the input row, so callers can change its text or
     * attach a click handler.
     */
    public TextView getCancenlTv() {
        return mTv;
    }

    public LinearLayout getSearchLayout() {
        return mSearchLayout;
    }

    @Override
    protected void setListener() {


        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Deleting the last character makes s empty and hides the
                // clear button; typing "a" into an empty box shows it again.
                mCloseLayout.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText("") triggers the watcher with empty text, so a click both clears the box and
        // hides the button.
        setOnClick(mCloseLayout, unit -> mEtSearch.setText(""));

    }

}
