/*
 * Shows a battery graphic as an image plus a colored bar, set in by four margins, whose width
 * follows a charge percentage. The attributes give the bar color, the image, the corner radius and
 * the margins. processLogic reads them through the fields filled by initAttr and the views found
 * by initView. It limits the bar to the image's intrinsic width minus the start and end margins
 * and paints it a rounded background. setBatteryNum later scales the bar against that limit, and
 * updateBatteryImg swaps the image and color.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.smartframe.utils.JMSizeUtils;
import com.fennovel.smartframe.widget.JMBaseRlCompositeView;

/**
 * desc: 电池view
 */
public class NewBatteryView extends JMBaseRlCompositeView {

    private int bgColor;
    /**
     * Drawable resource id for the battery frame; 0 means the attribute was not given.
     */
    private int img;
    private int radius;
    /**
     * Margins in pixels of the bar; start and end are subtracted from the image width to get
     * batteryMaxWidth.
     */
    private int batteryMarginStart,batteryMarginEnd,batteryMarginTop,batteryMarginBottom;

    private int imgWidth;

    private View viewBg;
    private ImageView ivImg;
    private int batteryMaxWidth;//电池容器的最大值，根据图片得出

    public NewBatteryView(Context context) {
        super(context);
    }

    public NewBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.BatteryView;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        // The indices are positions in the array returned by getAttrs, so they must follow its
        // order, not the order they are read in here.
        bgColor = typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.color_00AAFF));
        img = typedArray.getResourceId(1, 0);
        radius = typedArray.getDimensionPixelSize(6, JMSizeUtils.dp2px(2));
        batteryMarginStart = typedArray.getDimensionPixelSize(4, JMSizeUtils.dp2px(5));
        batteryMarginEnd = typedArray.getDimensionPixelSize(3, JMSizeUtils.dp2px(6));
        batteryMarginTop = typedArray.getDimensionPixelSize(5, JMSizeUtils.dp2px(8));
        batteryMarginBottom = typedArray.getDimensionPixelSize(2, JMSizeUtils.dp2px(8));
    }

    @Override
    protected void initView() {

        viewBg = findViewById(R.id.viewBg);
        ivImg = findViewById(R.id.img);

    }

    /**
     * 设置百分比
     * @param percentage
     */
    public void setBatteryNum(int percentage){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBg.getLayoutParams();
        // The percentage is not clamped. 50 with a 37 px limit gives 18.5, truncated to 18 px.
        // Before processLogic runs, batteryMaxWidth is 0, so the bar gets width 0.
        params.width = (int)((percentage/100f)*batteryMaxWidth);
        viewBg.setLayoutParams(params);

    }

    public void updateBatteryImg(int imgRes,int bgColor){

        this.img = imgRes;
        this.bgColor = bgColor;

        ivImg.setImageResource(img);

        Drawable drawable = ContextCompat.getDrawable(getContext(), img);

        // imgWidth changes here, but batteryMaxWidth keeps the value from processLogic, so
        // setBatteryNum still scales against the earlier image.
        imgWidth = drawable.getIntrinsicWidth();

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setCornerRadius(radius);
        viewBg.setBackground(shape);

        postInvalidate();
    }

    @Override
    protected void processLogic() {

        if(0 != img){

            ivImg.setImageResource(img);

            Drawable drawable = ContextCompat.getDrawable(getContext(), img);

            imgWidth = drawable.getIntrinsicWidth();

        }

        // A 48 px image with 5 and 6 px margins lets the bar grow to 37 px. With no image,
        // imgWidth stays 0 and the result is negative.
        batteryMaxWidth = imgWidth-batteryMarginStart-batteryMarginEnd;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBg.getLayoutParams();

        params.setMargins(batteryMarginStart,batteryMarginTop,batteryMarginEnd,batteryMarginBottom);

        params.width = batteryMaxWidth;

        viewBg.setLayoutParams(params);


        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(bgColor);
        viewBg.setBackground(shape);


    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_battery;
    }

}
