/*
 * Configures a platform SeekBar from one shared ConfigBuilder and draws text labels evenly under
 * the track. Settings gathered on the builder reach the bar only when build() runs, which sets
 * range, step, progress, thumb tint and label paint, then redraws. Progress changes are forwarded
 * to the bar's own listener through two callbacks, and the final value is reported when a drag
 * ends.
 */
package com.fennovel.app.views.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * Seek bar over whole steps from min to max, split into sectionCount sections, with a label drawn
 * under each section mark (bottomSidesLabels). getProgress gives the value itself, e.g. 5 on a
 * 3..10 bar. Set up through getConfigBuilder()...build().
 */
public class SignSeekBar extends SeekBar {

    /**
     * One builder per bar, returned by getConfigBuilder each time, so values set earlier stay in
     * effect for later build() calls.
     */
    private final ConfigBuilder mConfigBuilder = new ConfigBuilder();
    private OnProgressChangedListener mListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centred alignment makes each label's x the middle of its text.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // The int progress is passed again as the float argument. Both callbacks run
                    // on every change, whether it came from the user or from code.
                    mListener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                    mListener.getProgressOnFinally(SignSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgress());
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return mConfigBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] labels = mConfigBuilder.labels;
        if (labels == null || labels.length == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Labels are spaced by their own count, not by sectionCount. Three labels on a 300 px
        // track with 16 px left padding sit at x = 16, 166 and 316. A single label gets a divisor
        // of 1 and sits at the left.
        int sections = Math.max(1, labels.length - 1);
        // The baseline is raised by the descent so letters that reach below it still fit inside
        // the view.
        float y = getHeight() - mTextPaint.descent();
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i] + mConfigBuilder.unit, left + width * i / (float) sections, y, mTextPaint);
        }
    }

    /** Chained settings of the bar; build() applies them. */
    public class ConfigBuilder {
        private int min;
        private int max = 100;
        private int progress;
        private int sectionCount = 1;
        /**
         * thumbColor and sectionTextColor default to 0, which is fully transparent, so build()
         * hides the thumb and the labels unless these are set.
         */
        private int thumbColor;
        private int sectionTextColor;
        /**
         * In sp; build() converts it to pixels for the current display.
         */
        private int sectionTextSize = 14;
        private String unit = "";
        private String[] labels;
        private int sectionTextPosition;

        public ConfigBuilder min(int min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(int max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(int progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder thumbColor(int thumbColor) {
            this.thumbColor = thumbColor;
            return this;
        }

        public ConfigBuilder sectionTextColor(int sectionTextColor) {
            this.sectionTextColor = sectionTextColor;
            return this;
        }

        public ConfigBuilder sectionTextSize(int sectionTextSize) {
            this.sectionTextSize = sectionTextSize;
            return this;
        }

        public ConfigBuilder setUnit(String unit) {
            this.unit = unit;
            return this;
        }

        public ConfigBuilder bottomSidesLabels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public ConfigBuilder sectionTextPosition(int sectionTextPosition) {
            this.sectionTextPosition = sectionTextPosition;
            return this;
        }

        public void build() {
            // Max is set first because ProgressBar keeps min at or below the current max. Setting
            // min first on a range such as 150..200 would hold min at the default max of 100.
            setMax(max);
            setMin(min);
            // One step per section: a 3..10 bar in 7 sections moves by 1.
            setKeyProgressIncrement(Math.max(1, (max - min) / Math.max(1, sectionCount)));
            // Set after the range so the value is clamped into it, e.g. 20 on a 3..10 bar becomes
            // 10.
            setProgress(progress);
            setThumbTintList(ColorStateList.valueOf(thumbColor));
            mTextPaint.setColor(sectionTextColor);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sectionTextSize, getResources().getDisplayMetrics()));
            invalidate();
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
