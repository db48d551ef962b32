/*
 * Keeps two values clamped to the range and maps them to x positions along a track inset by the
 * thumb radius. A touch picks a thumb on down and moves it on every move and up, and the
 * listener's onRangeChanged flag tells user drags (true) from setValue or setRange (false). Thumbs
 * that coincide are told apart by drag direction, so they can always be separated.
 */
package com.fennovel.jmuxkit.widget.single.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.R;

/**
 * 双向滑动条
 * A seek bar with two thumbs over the range min..max; a touch takes the nearer thumb, and the
 * listener gets start, each change and stop, with isLeft telling which thumb moved.
 */
public class JMSeekBar extends View {

    /**
     * All four values are in range units, not pixels; valueToX and xToValue convert between the
     * two.
     */
    private float minValue = 0;
    private float maxValue = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    private boolean isLeftTouched;
    /**
     * In pixels; it sets both the track inset at each end and the minimum height.
     */
    private float thumbRadius;
    private Paint paint;
    private OnSeekBarChangedListener listener;

    public JMSeekBar(Context context) {
        this(context, null);
    }

    public JMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = JMScreen.dp2px(context, 10f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setOnRangeChangedListener(OnSeekBarChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.minValue = min;
        this.maxValue = max;
        // Re-clamps the current values into the new range and notifies the listener with false.
        setValue(leftValue, rightValue);
    }

    /**
     * Values are kept inside min..max and the left one never passes the right one.
     */
    public void setValue(float left, float right) {
        // right is clamped first, then left to min..right, so setValue(80, 30) on 0..100 gives 30
        // and 30, and setValue(-5, 120) gives 0 and 100.
        rightValue = Math.max(minValue, Math.min(maxValue, right));
        leftValue = Math.max(minValue, Math.min(rightValue, left));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the parent's offer; height wraps to the thumb diameter plus vertical
        // padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * The track starts one radius in, so a thumb at either end stays inside the view.
     */
    private float lineLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    /**
     * Example: width 300, no padding, radius 30 gives lineLeft 30 and lineWidth 240.
     */
    private float lineWidth() {
        return getWidth() - getPaddingRight() - thumbRadius - lineLeft();
    }

    private float valueToX(float value) {
        // An empty range puts both thumbs at the track start instead of dividing by zero.
        return maxValue == minValue ? lineLeft() : lineLeft() + (value - minValue) / (maxValue - minValue) * lineWidth();
    }

    private float xToValue(float x) {
        float width = lineWidth();
        // The fraction is kept in 0..1, and a width of zero or less (before layout) gives min;
        // with the numbers above, x = 150 on 0..100 gives (150 - 30) / 240 = 0.5, so 50.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - lineLeft()) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded content area, where the track and thumbs sit.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float lineHeight = JMScreen.dp2px(getContext(), 2f);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.word_2));
        // The full track is drawn first in word_2, so the blue_normal span between the thumbs and
        // the thumbs themselves paint over it.
        canvas.drawRect(lineLeft(), centerY - lineHeight / 2, lineLeft() + lineWidth(), centerY + lineHeight / 2, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.blue_normal));
        canvas.drawRect(valueToX(leftValue), centerY - lineHeight / 2, valueToX(rightValue), centerY + lineHeight / 2, paint);
        canvas.drawCircle(valueToX(leftValue), centerY, thumbRadius, paint);
        canvas.drawCircle(valueToX(rightValue), centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, and a tie goes to the left one; overlapping thumbs
                // are sorted out in moveThumb.
                isLeftTouched = Math.abs(x - valueToX(leftValue)) <= Math.abs(x - valueToX(rightValue));
                // Keeps a scrolling parent from taking over the drag; released again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, isLeftTouched);
                }
                // The chosen thumb jumps to the touch point on down, not only on move.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel apply the last x before onStopTrackingTouch.
                moveThumb(x);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, isLeftTouched);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        // With both thumbs on one value, the drag direction picks the thumb: both at 50, a drag to
        // 40 moves the left one, a drag to 60 the right one.
        if (leftValue == rightValue && value != leftValue) {
            isLeftTouched = value < leftValue;
        }
        if (isLeftTouched) {
            // Each thumb stops at the other rather than passing it, so left never exceeds right.
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) {
            // Called on every move, even when the value did not change.
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
