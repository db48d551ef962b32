/*
 * Shows an upload placeholder in one of two modes, chosen by the JMUploaderIsShowPictures
 * attribute. One mode is a dashed-outline box with an icon and a caption; the other is a picture
 * area with a close icon. initAttr copies the XML attributes into fields, initView looks up the
 * child views, and processLogic applies the fields to those views, so processLogic needs both to
 * have run first. After that, showUploader and showPictureLayout switch visibility between the two
 * modes at runtime, and getPictures hands out the picture view for callers to fill.
 */
package com.fennovel.jmuxkit.widget.compound;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseLlCompositeView;
import com.fennovel.jmuxkit.R;

/**
 * 上传‘布局’
 */
public class JMUploaderLayout extends JMBaseLlCompositeView {

    private ImageView mImg;
    private TextView mTv;
    private RelativeLayout mPictureLayout;
    private ImageView mPictures;
    private ImageView mClose;

    /**
     * These fields hold the XML attribute values read in initAttr. Sizes are pixels, from
     * getDimensionPixelSize or the dp and sp defaults, and are applied only in processLogic.
     */
    private String text;
    private int textColor;
    private float textSize;
    private int bgColor;
    private float bgRadius;
    private int tvMarginTop;
    private int bgWidth;
    private int bgDashGap;
    private int bgDashWidth;
    private Drawable imageDrawable;
    private boolean isShowPictures;
    private int picturesMargin;
    private int closeImg;


    public JMUploaderLayout(Context context) {
        super(context);
    }

    public JMUploaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMUploaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void processLogic() {
        // Outline, caption and icon are styled only in uploader mode. In picture mode they keep
        // what the layout file gives them, so a later showUploader shows them without the
        // attribute styling.
        if (!isShowPictures) {
            // setText runs before setTextSize because setTextSize reads the stored text to choose
            // between the real size and 0.
            setText(text);
            setTextColor(textColor);
            setTextSize(textSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the top margin is set, spacing the caption tvMarginTop pixels from what sits
            // above it.
            params.setMargins(0, tvMarginTop, 0, 0);
            mTv.setLayoutParams(params);
            mImg.setImageDrawable(imageDrawable);
            GradientDrawable shap = new GradientDrawable();
            shap.setCornerRadius(bgRadius);
            // Draws a dashed outline: with the defaults the stroke is 0.5dp wide, in 4dp dashes
            // with 2dp gaps. The shape gets no fill color, so only the border in bgColor is drawn.
            shap.setStroke(bgWidth, bgColor, bgDashWidth, bgDashGap);
            // The outline becomes the background of the whole layout, not of a child view.
            setBackground(shap);
            mPictureLayout.setVisibility(GONE);
            mTv.setVisibility(VISIBLE);
            mImg.setVisibility(VISIBLE);
            showUploader();
        } else {
            showPictureLayout();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The picture view fills its parent except for a top and right inset of
            // picturesMargin; with the 8dp default it sits 8dp down and 8dp in from the right
            // edge.
            params.setMargins(0, picturesMargin, picturesMargin, 0);
            mPictures.setLayoutParams(params);
            // closeImg is a resource id that defaults to icon_uxkit_delete when the attribute is
            // absent.
            mClose.setImageResource(closeImg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_jm_uploader;
    }

    @Override
    protected void initView() {
        mImg = findViewById(R.id.img);
        mTv = findViewById(R.id.tv);
        mPictureLayout = findViewById(R.id.pictureLayout);
        mPictures = findViewById(R.id.pictures);
        mClose = findViewById(R.id.close);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Stores the text as well as showing it, so a later setTextSize can see whether it is empty.
     */
    public void setText(String text) {
        this.text = text;
        mTv.setText(text);
    }

    /**
     * Unlike setText, this does not store the color in textColor.
     */
    public void setTextColor(int color) {
        mTv.setTextColor(color);
    }

    public void setTextSize(float size) {
        // Size is forced to 0 when the text is empty, hiding the label; a later setText does
        // not restore the size, so call setTextSize again after it.
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextUtils.isEmpty(text) ? 0f : size);
    }

    public void setImgDrawableResource(int drawable) {
        mImg.setImageResource(drawable);
    }

    public void setImgDrawable(Drawable drawable) {
        mImg.setImageDrawable(drawable);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMUploaderLayout;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        text = typedArray.getString(R.styleable.JMUploaderLayout_JMUploaderText);
        // Text color defaults to transparent, so a caption without JMUploaderTextColor is
        // invisible.
        textColor = typedArray.getColor(R.styleable.JMUploaderLayout_JMUploaderTextColor, Color.TRANSPARENT);
        // This is a pixel value; setTextSize applies it with COMPLEX_UNIT_PX, so it is not scaled
        // a second time.
        textSize = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderTextSize, JMScreen.sp2px(12f));
        bgRadius = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderBgRadius, JMScreen.sp2px(4f));
        bgColor = typedArray.getColor(R.styleable.JMUploaderLayout_JMUploaderBgColor, ContextCompat.getColor(getContext(), android.R.color.transparent));
        tvMarginTop = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderTvMarginTop, JMScreen.dp2px(8f));
        bgWidth = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderBgWidth, JMScreen.dp2px(getContext(), 0.5f));
        bgDashGap = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderBgDashGap, JMScreen.dp2px(getContext(), 2f));
        bgDashWidth = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderBgDashWidth, JMScreen.dp2px(getContext(), 4f));
        imageDrawable = typedArray.getDrawable(R.styleable.JMUploaderLayout_JMUploaderDrawable);
        // Defaults to false, which means uploader mode unless the attribute asks for pictures.
        isShowPictures = typedArray.getBoolean(R.styleable.JMUploaderLayout_JMUploaderIsShowPictures, false);
        picturesMargin = typedArray.getDimensionPixelSize(R.styleable.JMUploaderLayout_JMUploaderPicturesMargin, JMScreen.dp2px(8f));
        closeImg = typedArray.getResourceId(R.styleable.JMUploaderLayout_JMUploaderCloseImg, R.drawable.icon_uxkit_delete);
    }

    /**
     * Hides the caption and icon and shows the picture area; no attribute styling is reapplied
     * here.
     */
    public void showPictureLayout() {
        mPictureLayout.setVisibility(VISIBLE);
        mTv.setVisibility(GONE);
        mImg.setVisibility(GONE);
    }

    public void showUploader() {
        mPictureLayout.setVisibility(GONE);
        mTv.setVisibility(VISIBLE);
        mImg.setVisibility(VISIBLE);
    }

    /**
     * Exposes the picture ImageView so callers can load the uploaded image into it.
     */
    public ImageView getPictures() {
        return mPictures;
    }
}
