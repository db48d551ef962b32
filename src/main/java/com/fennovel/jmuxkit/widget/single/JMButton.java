/*
 * Builds a button from a text view whose background is a state list of three rounded shapes:
 * pressed or focused, disabled, and default. An optional matching text color list goes with it.
 * initView loads blue default colors and an 8dp radius, and the per-attribute initAttr overwrites
 * any field whose XML attribute it is handed. initAttr(TypedArray) then turns the collected fields
 * into drawables, so it depends on both having run before it. The class has no setters for these
 * fields, so nothing here rebuilds the drawables later.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseTextView;
import com.fennovel.jmuxkit.R;

/**
 * 按钮
 */
public class JMButton extends JMBaseTextView {

    /**
     * Zero means no border; only a positive width adds strokes.
     */
    private int strokeWidth = 0;
    /**
     * initView makes this nonzero, so the per-corner radii are used only when JMButtonRadius is
     * explicitly set to 0.
     */
    private int radius;
    private int normalColor;
    private int clickColor;
    private int enabledColor;
    private boolean textBold = true;

    private int strokeNormalColor;
    private int strokeClickColor;
    private int strokeEnableColor;
    /**
     * The three text colors start at 0 and are applied only when all three are nonzero.
     */
    private int clickTextColor;
    private int enabledTextColor;
    private int normalTextColor;

    //四个角的圆角半径
    private int radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;

    public JMButton(Context context) {
        super(context);
    }

    public JMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        clickColor = ContextCompat.getColor(getContext(), R.color.blue_pressed);
        normalColor = ContextCompat.getColor(getContext(), R.color.blue_normal);
        enabledColor = ContextCompat.getColor(getContext(), R.color.blue_disabled);
        strokeNormalColor = ContextCompat.getColor(getContext(), R.color.blue_normal);
        strokeClickColor = ContextCompat.getColor(getContext(), R.color.blue_pressed);
        strokeEnableColor = ContextCompat.getColor(getContext(), R.color.blue_disabled);
        radius = JMScreen.dp2px(getContext(), 8f);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.JMButton_JMButtonTextBold) {
            textBold = typedArray.getBoolean(attr, true);
        } else if (attr == R.styleable.JMButton_JMButtonClickColor) {
            clickColor = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.blue_pressed));
        } else if (attr == R.styleable.JMButton_JMButtonEnabledColor) {
            enabledColor = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.blue_disabled));
        } else if (attr == R.styleable.JMButton_JMButtonNormalColor) {
            normalColor = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.blue_normal));
        } else if (attr == R.styleable.JMButton_JMButtonRadius) {
            radius = typedArray.getDimensionPixelSize(attr, JMScreen.dp2px(getContext(), 8f));
        } else if (attr == R.styleable.JMButton_JMButtonStrokeWidth) {
            strokeWidth = typedArray.getDimensionPixelSize(attr, 0);
        } else if (attr == R.styleable.JMButton_JMButtonStrokeNormalColor) {
            strokeNormalColor = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.blue_normal));
        } else if (attr == R.styleable.JMButton_JMButtonStrokeClickColor) {
            strokeClickColor = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.blue_pressed));
        } else if (attr == R.styleable.JMButton_JMButtonStrokeEnabledColor) {
            strokeEnableColor = typedArray.getColor(attr, ContextCompat.getColor(getContext(), R.color.blue_disabled));
        } else if (attr == R.styleable.JMButton_JMButtonClickTextColor) {
            clickTextColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMButton_JMButtonEnabledTextColor) {
            enabledTextColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMButton_JMButtonNormalTextColor) {
            normalTextColor = typedArray.getColor(attr, 0);
        } else if (attr == R.styleable.JMButton_JMButtonTopLeftRadius) {
            radiusTopLeft = typedArray.getDimensionPixelSize(attr, JMScreen.dp2px(getContext(), 8f));
        } else if (attr == R.styleable.JMButton_JMButtonTopRightRadius) {
            radiusTopRight = typedArray.getDimensionPixelSize(attr, JMScreen.dp2px(getContext(), 8f));
        } else if (attr == R.styleable.JMButton_JMButtonBottomLeftRadius) {
            radiusBottomLeft = typedArray.getDimensionPixelSize(attr, JMScreen.dp2px(getContext(), 8f));
        } else if (attr == R.styleable.JMButton_JMButtonBottomRightRadius) {
            radiusBottomRight = typedArray.getDimensionPixelSize(attr, JMScreen.dp2px(getContext(), 8f));
        }
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMButton;
    }

    @Override
    protected void initAttr(TypedArray typedArray) {
        GradientDrawable shapeNormal = new GradientDrawable();
        GradientDrawable shapeClick = new GradientDrawable();
        GradientDrawable shapeEnable = new GradientDrawable();
        // Fake bold thickens the glyphs on the paint instead of switching to a bold typeface.
        getPaint().setFakeBoldText(textBold);
        // For example, radius 0 with only JMButtonTopLeftRadius set to 8dp gives a shape rounded
        // at the top left and square elsewhere.
        if (radius != 0) {
            shapeNormal.setCornerRadius(radius);
            shapeClick.setCornerRadius(radius);
            shapeEnable.setCornerRadius(radius);
        } else {
            // GradientDrawable takes an x and a y radius per corner, in the order top-left,
            // top-right, bottom-right, bottom-left, hence the pairs.
            float[] radii = new float[8];
            radii[0] = radii[1] = radiusTopLeft;
            radii[2] = radii[3] = radiusTopRight;
            radii[4] = radii[5] = radiusBottomRight;
            radii[6] = radii[7] = radiusBottomLeft;
            shapeNormal.setCornerRadii(radii);
            shapeClick.setCornerRadii(radii);
            shapeEnable.setCornerRadii(radii);
        }

        // Each state gets its own fill color; all three shapes got the same corner setup, so their
        // outlines match.
        shapeNormal.setColor(normalColor);
        shapeClick.setColor(clickColor);
        shapeEnable.setColor(enabledColor);

        // Each state gets its own stroke color at the same width.
        if (strokeWidth > 0) {
            shapeNormal.setStroke(strokeWidth, strokeNormalColor);
            shapeClick.setStroke(strokeWidth, strokeClickColor);
            shapeEnable.setStroke(strokeWidth, strokeEnableColor);
        }
        // 创建drawable
        StateListDrawable drawbale = new StateListDrawable();
        // 按下或获得焦点时使用
        drawbale.addState(new int[]{android.R.attr.state_pressed}, shapeClick);
        // A state list uses the first entry whose states match, so pressed and focused come first
        // and disabled comes next. The empty set matches anything, so it must stay last as the
        // fallback. A focused enabled button shows the click shape, and a disabled one that is
        // neither pressed nor focused shows the disabled shape.
        drawbale.addState(new int[]{android.R.attr.state_focused}, shapeClick);
        // 当按钮不可以使用的时候
        drawbale.addState(new int[]{-android.R.attr.state_enabled}, shapeEnable);
        // 其他状态时使用
        drawbale.addState(new int[]{}, shapeNormal);
        setBackground(drawbale);

        // An unset text color stays 0, and an explicit fully transparent color is also 0; either
        // one leaves the button's ordinary text color in place.
        if (clickTextColor != 0 && enabledTextColor != 0 && normalTextColor != 0) {
            // The states and colors arrays are parallel and follow the same first-match order as
            // the background list.
            int[][] states = new int[4][1];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{android.R.attr.state_focused};
            states[2] = new int[]{-android.R.attr.state_enabled};
            states[3] = new int[]{};
            int[] colors = new int[4];
            colors[0] = clickTextColor;//设置pressed的color
            colors[1] = clickTextColor;//设置focused的color
            colors[2] = enabledTextColor;//设置disabled的color
            colors[3] = normalTextColor; //设置enabled的color
            ColorStateList stateList = new ColorStateList(states, colors);
            setTextColor(stateList);
        }
    }
}
