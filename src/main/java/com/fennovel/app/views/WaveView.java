/*
 * start() runs mCreateCircle, which adds the current time to mCircles and reposts itself every
 * mDelay ms while mIsRunning is set. onDraw turns each circle's age into a fraction of mDuration,
 * which sets both its radius and its alpha. It drops circles whose fraction reached 1 and keeps
 * redrawing every 10 ms while any remain. cancel() stops the posts and clears the list; it also
 * runs on detach.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹控件: 从中心向外扩散的圆, 每隔 delay 毫秒生成一个, 每个在 duration 毫秒内扩散到控件边缘并淡出
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mCircles = new ArrayList<>(); // 每个圆的生成时间
    private int mDelay = 500;
    private int mDuration = 2000;
    /**
     * Time the last circle was added. It is 0 until then, so the first call always adds a circle.
     */
    private long mLastCreateTime;
    private boolean mIsRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, mDelay);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDelay(int delay) {
        this.mDelay = delay;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
    }

    public void setWaveStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs the first step on the spot so the first circle appears at once; later ones come
            // from postDelayed.
            mCreateCircle.run();
        }
    }

    /**
     * 立即停止, 清除所有圆
     */
    public void cancel() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        mCircles.clear();
        invalidate();
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // A call less than mDelay after the last circle adds nothing. Since cancel keeps this
        // time, a start soon after a cancel shows its first circle only at the next post.
        if (now - mLastCreateTime < mDelay) {
            return;
        }
        mCircles.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            long createTime = iterator.next();
            // Example: duration 2000 and a circle 500 ms old give percent 0.25. The radius is then
            // a quarter of half the smaller side, and the alpha is 191.
            float percent = (now - createTime) * 1f / mDuration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            mPaint.setAlpha((int) (255 * (1f - percent)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * percent, mPaint);
        }
        if (!mCircles.isEmpty()) {
            // Redrawing stops once the list is empty; the invalidate in newCircle starts it again.
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
