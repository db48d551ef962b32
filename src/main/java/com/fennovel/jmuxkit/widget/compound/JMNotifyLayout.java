/*
 * Shows a notification strip made of an icon and a line of text, styled from XML attributes.
 * `initAttr` stores the attribute values with defaults, and `processLogic` applies them to the
 * icon and text views found in `initView`. A rounded background is drawn only when a non-zero
 * radius is given. The getters expose both child views so callers can change them further.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

public class JMNotifyLayout extends JMBaseLlCompositeView {
    private ImageView mImg;
    private TextView mNotifyTv;

    private int img;
    private int imgMarginTop;
    private int imgMarginLeft;
    private String text;
    private int textSize;
    private int textColor;
    private int radius;
    private int bgColor;

    public JMNotifyLayout(Context context) {
        super(context);
    }

    public JMNotifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMNotifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // 0 means no image attribute was given; `processLogic` then keeps whatever the layout file
        // set.
        img = typedArray.getResourceId(R.styleable.JMNotifyLayout_JMNotifyLayoutImg, 0);

        imgMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMNotifyLayout_JMNotifyLayoutImgMarginTop,
                JMScreen.dp2px(getContext(), 8f));

        imgMarginLeft = typedArray.getDimensionPixelSize(R.styleable.JMNotifyLayout_JMNotifyLayoutImgMarginLeft,
                JMScreen.dp2px(getContext(), 12f));

        text = typedArray.getString(R.styleable.JMNotifyLayout_JMNotifyLayoutText);

        textSize = typedArray.getDimensionPixelSize(R.styleable.JMNotifyLayout_JMNotifyLayoutTextSize,
                JMScreen.sp2px(getContext(),14f));

        textColor = typedArray.getColor(R.styleable.JMNotifyLayout_JMNotifyLayoutTextColor,
                ContextCompat.getColor(getContext(),R.color.title_1));

        // The default converts 0 dp, so by default `radius` is 0 and no background is drawn.
        radius = typedArray.getDimensionPixelSize(R.styleable.JMNotifyLayout_JMNotifyLayoutRadius,
                JMScreen.dp2px(getContext(), 0f));

        // Only used when `radius` is non-zero.
        bgColor = typedArray.getColor(R.styleable.JMNotifyLayout_JMNotifyLayoutBgColor,
                ContextCompat.getColor(getContext(),R.color.title_1));

    }

    public ImageView getImg() {
        return mImg;
    }

    public TextView getNotifyTv() {
        return mNotifyTv;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_notify;
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMNotifyLayout;
    }

    @Override
    protected void initView() {
        mImg = findViewById(R.id.img);
        mNotifyTv = findViewById(R.id.notify_tv);
    }

    @Override
    protected void processLogic() {
        if (img != 0) mImg.setImageResource(img);
        // The cast assumes the icon's parent in the layout file is a `LinearLayout`.
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mImg.getLayoutParams();
        // The left margin is used on both sides and the top margin top and bottom. Example with
        // the defaults: 12 dp left and right, 8 dp above and below.
        imgParams.setMargins(imgMarginLeft, imgMarginTop, imgMarginLeft, imgMarginTop);
        mImg.setLayoutParams(imgParams);

        mNotifyTv.setText(text);
        mNotifyTv.setTextColor(textColor);
        mNotifyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // With a radius of 0 the `bgColor` value is ignored and the background stays as it was.
        if (radius != 0){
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
