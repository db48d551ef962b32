/*
 * Builds a display row from view_jm_show with an optional leading image, a title, an optional
 * second line under the title, and a hint text that can carry a trailing drawable. initAttr stores
 * the styled attributes in fields and initView looks up the four child views. processLogic needs
 * both of those steps: it applies the fields to the views and hides the image and second title
 * when they are not set. The getters expose the child views so callers can change them after
 * setup. setListener adds no behaviour.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

/**
 * Function: 标准展示类型控件
 */
public class JMShowLayout extends JMBaseLlCompositeView {


    /**
     * These values are filled by initAttr and read only in processLogic. Sizes and margins are
     * pixel values taken from getDimensionPixelSize.
     */
    private String title;
    private int titleSize;
    private int titleColor;
    private int paddingLeft;
    private int paddingTop;
    private int img;
    private int imgMarginRight;
    private String secondTitle;
    private int secondTitleSize;
    private int secondTitleColor;
    private int secondTitleMarginTop;
    private String hintText;
    private int hintTextSize;
    private int hintTextColor;
    private int hintDrawablePadding;
    private int hintDrawable;
    private int imgWidth;
    private int imgHeight;
    private boolean isTitleBoldText;
    private ImageView mImg;
    private TextView mTitle;
    private TextView mSecondTitle;
    private TextView mHint;


    public JMShowLayout(Context context) {
        super(context);
    }

    public JMShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the leading image view, which processLogic has set to GONE when no image attribute
     * was given.
     */
    public ImageView getImg() {
        return mImg;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getSecondTitle() {
        return mSecondTitle;
    }

    public TextView getHint() {
        return mHint;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMShowLayout;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // paddingLeft serves as both left and right padding, and paddingTop as both top and
        // bottom; each defaults to 16dp.
        paddingLeft = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutPaddingLeft, JMScreen.dp2px(getContext(), 16));
        paddingTop = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutPaddingTop, JMScreen.dp2px(getContext(), 16));
        // The default of -1 marks "no image" and is checked in processLogic to hide mImg.
        img = typedArray.getResourceId(R.styleable.JMShowLayout_JMShowLayoutImg, -1);
        imgMarginRight = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutImgMarginRight, JMScreen.dp2px(getContext(), 16));
        title = typedArray.getString(R.styleable.JMShowLayout_JMShowLayoutTitle);
        titleSize = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutTitleSize, JMScreen.sp2px(getContext(), 16));
        titleColor = typedArray.getColor(R.styleable.JMShowLayout_JMShowLayoutTitleColor, ContextCompat.getColor(getContext(), R.color.title_1));
        secondTitle = typedArray.getString(R.styleable.JMShowLayout_JMShowLayoutSecondTitle);
        secondTitleSize = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutSecondTitleSize, JMScreen.sp2px(getContext(), 14));
        secondTitleColor = typedArray.getColor(R.styleable.JMShowLayout_JMShowLayoutSecondTitleColor, ContextCompat.getColor(getContext(), R.color.dottedline_3_0_dot_5px));
        secondTitleMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutSecondTitleMarginTop, JMScreen.dp2px(getContext(), 2));
        hintText = typedArray.getString(R.styleable.JMShowLayout_JMShowLayoutHintText);
        hintTextSize = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutHintTextSize, JMScreen.sp2px(getContext(), 14));
        hintTextColor = typedArray.getColor(R.styleable.JMShowLayout_JMShowLayoutHintTextColor, ContextCompat.getColor(getContext(), R.color.word_2));
        hintDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutHintDrawablePadding, JMScreen.dp2px(getContext(), 8));
        // As with img, -1 means no hint drawable, and processLogic then leaves the hint's compound
        // drawables as the layout defines them.
        hintDrawable = typedArray.getResourceId(R.styleable.JMShowLayout_JMShowLayoutHintDrawable, -1);

        // 0 keeps the size given in the layout. Only when both the width and the height attribute
        // are nonzero do they replace it.
        imgWidth = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutImgWidth, 0);
        imgHeight = typedArray.getDimensionPixelSize(R.styleable.JMShowLayout_JMShowLayoutImgHeight, 0);
        // The title is drawn bold unless the attribute is set to false.
        isTitleBoldText = typedArray.getBoolean(R.styleable.JMShowLayout_JMShowLayoutTitleBoldText, true);
    }

    @Override
    protected void processLogic() {
        // The padding goes on this root view itself, not on a child.
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

        // This hides the image when the attribute is unset. Otherwise it shows the image, applies
        // its right margin and, if configured, its size.
        if (img == -1) {
            mImg.setVisibility(GONE);
        }else{
            mImg.setVisibility(VISIBLE);
            mImg.setImageResource(img);
            // The cast assumes the image sits in a LinearLayout.
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) mImg.getLayoutParams();
            imgLayoutParams.rightMargin = imgMarginRight;
            // For example, a width of 24dp with no height leaves both layout dimensions unchanged,
            // because one zero skips the override.
            if(imgWidth != 0 && imgHeight != 0){
                imgLayoutParams.width = imgWidth;
                imgLayoutParams.height = imgHeight;
            }
            mImg.setLayoutParams(imgLayoutParams);
        }


        // The title is always shown. A null title simply leaves it without text.
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitle.setTextColor(titleColor);
        // Fake bold thickens the glyph strokes through the Paint instead of switching to a bold
        // typeface.
        mTitle.getPaint().setFakeBoldText(isTitleBoldText);


        // A null or empty second title hides the view, so its size, colour and margin are applied
        // only when there is text to show.
        if (TextUtils.isEmpty(secondTitle)) {
            mSecondTitle.setVisibility(GONE);
        } else {
            mSecondTitle.setVisibility(VISIBLE);

            mSecondTitle.setText(secondTitle);
            mSecondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTitleSize);
            mSecondTitle.setTextColor(secondTitleColor);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSecondTitle.getLayoutParams();
            layoutParams.topMargin = secondTitleMarginTop;
            mSecondTitle.setLayoutParams(layoutParams);
        }


        mHint.setText(hintText);
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        mHint.setTextColor(hintTextColor);
        mHint.setCompoundDrawablePadding(hintDrawablePadding);
        // The drawable goes in the right slot. The padding above is set even when no drawable is
        // added.
        if (hintDrawable != -1)
            mHint.setCompoundDrawablesWithIntrinsicBounds(0,0,hintDrawable,0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_show;
    }

    @Override
    protected void initView() {

        mImg = findViewById(R.id.img);
        mTitle = findViewById(R.id.title);
        mSecondTitle = findViewById(R.id.secondTitle);
        mHint = findViewById(R.id.hint);

    }

    @Override
    protected void setListener() {

    }
}
