/*
 * Sizes the switch at 44x24 dp unless the parent sets its size, and paints it in onDraw from
 * isChecked and isEnabled alone. Toggling and listener calls come from CompoundButton, and every
 * redraw reads the state again, so the picture follows setChecked without extra bookkeeping.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.R;

/**
 * 开关按钮
 * A tap toggles the checked state and reports it through CompoundButton's
 * OnCheckedChangeListener; drawn as a rounded track with a round thumb, right and blue when checked.
 */
public class JMSwitchButton extends CompoundButton {

    private Paint paint;
    private RectF track;

    public JMSwitchButton(Context context) {
        this(context, null);
    }

    public JMSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        track = new RectF();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认 44dp x 24dp
        setMeasuredDimension(resolveSize(JMScreen.dp2px(getContext(), 44f), widthMeasureSpec),
                resolveSize(JMScreen.dp2px(getContext(), 24f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(ContextCompat.getColor(getContext(), isChecked() ? R.color.blue_normal : R.color.word_2));
        // Must come after setColor, which replaces the whole ARGB value including alpha. The
        // thumb's later setColor takes its own colour's alpha, so the half dimming shows on the
        // track.
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb sits 2 dp inside the track edge. At 88x48 px the radius is 24, and the thumb
        // centre is at x 24 when unchecked or 64 when checked. With 2 dp as 4 px, the thumb radius
        // is 20.
        float thumbRadius = radius - JMScreen.dp2px(getContext(), 2f);
        float thumbX = isChecked() ? getWidth() - radius : radius;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_8));
        canvas.drawCircle(thumbX, radius, thumbRadius, paint);
    }
}
