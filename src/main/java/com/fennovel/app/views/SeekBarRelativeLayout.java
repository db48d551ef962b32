/*
 * Wraps a seek bar and a text label that sits above the thumb and names the chosen time span. The
 * constructors wire nothing: initSeekBar must be called once the children with ids seekbar and
 * seek_bar_relative_layout_text_view exist, and until then setProgress and setEnabled do nothing
 * and getProcess returns 0. initSeekBar installs an inner listener that moves and relabels the
 * text on each progress change, then forwards every event to the listener given by
 * setOnSeekBarChangeListener.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * <p>Description: 自定义大布局，进度条上方显示跟随的文字</p>
 */

public class SeekBarRelativeLayout extends RelativeLayout {

    private TextView textView;
    private SeekBar seekBar;

    /**
     * Outside listener that receives each seek bar event after the label has been updated; it may
     * be null, and it may be set before or after initSeekBar.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    public SeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setText(String text) {
        textView.setText(text);
    }

    /**
     * Left margin the text view had in the layout, read in initSeekBar before any margin is
     * computed and added to every computed margin as a base offset.
     */
    private int textViewPaddingLeft = 0;

    private void setMarginLeftForTextView(int progress) {
        if (seekBar == null || textView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
        // The track width excludes the seek bar's padding. With a 500 px bar, 20 px padding on
        // each side, max 4 and progress 2, the margin is 0.5 × 460 = 230, then 230 + 20 − 60/2 + a
        // base of 10 = 230 for a 60 px wide label.
        int sb = seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();
        params.leftMargin = (int) (((float) progress / seekBar.getMax()) * sb);
        params.leftMargin += seekBar.getPaddingEnd() - textView.getWidth() / 2 + textViewPaddingLeft;
        Log.e("test", seekBar.getWidth() + "**" + params.leftMargin + "**" + sb + "**" +
                seekBar.getPaddingLeft() + "**" + seekBar.getPaddingRight() + "**" +
                textView.getWidth() + "**" + textViewPaddingLeft);
        // This number is replaced by the matching span name in onProgressChanged for progress 0 to
        // 4.
        setText(Integer.toString(progress));
        textView.setLayoutParams(params);
    }

    private void setMarginLeftForTextView2(int progress) {
        if (seekBar == null || textView == null) {
            return;
        }
        final RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
        // Posting defers the margin computation until the seek bar has been laid out, so the
        // widths it reads come from a completed layout.
        seekBar.post(new Runnable() {

            @Override
            public void run() {
                int sb = seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();
                params.leftMargin = (int) (((float) progress / seekBar.getMax()) * sb);
                params.leftMargin += seekBar.getPaddingEnd() - textView.getWidth() / 2 + textViewPaddingLeft;
                Log.e("test", seekBar.getWidth() + "**" + params.leftMargin + "**" + sb + "**" +
                        seekBar.getPaddingLeft() + "**" + seekBar.getPaddingRight() + "**" +
                        textView.getWidth() + "**" + textViewPaddingLeft);
            }
        });
        setText(Integer.toString(progress));
        textView.setLayoutParams(params);
    }

    public void setProgress(int progress) {
        if (null != seekBar) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Only the seek bar is enabled or disabled; the layout's own enabled state is left unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (null != seekBar) {
            seekBar.setEnabled(enabled);
        }
    }

    public int getProcess() {
        if (null != seekBar)
            return seekBar.getProgress();
        return 0;
    }

    public void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        textView = (TextView) findViewById(R.id.seek_bar_relative_layout_text_view);
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        textViewPaddingLeft = params.leftMargin;

        if (null != seekBar && null != textView) {
            // Places the label for progress 0, then shows the one-hour name for that position.
            setMarginLeftForTextView2(0);
            textView.setText(LanguageUtil.getInstance().getString("one_hour"));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    setMarginLeftForTextView(progress);
                    // Progress 0 to 4 map to one, three, six and twelve hours and one day; any
                    // other value keeps the plain number set above.
                    switch (progress) {
                        case 0:
                            textView.setText(LanguageUtil.getInstance().getString("one_hour"));
                            break;
                        case 1:
                            textView.setText(LanguageUtil.getInstance().getString("three_hour"));
                            break;
                        case 2:
                            textView.setText(LanguageUtil.getInstance().getString("six_hour"));
                            break;
                        case 3:
                            textView.setText(LanguageUtil.getInstance().getString("twelve_hour"));
                            break;
                        case 4:
                            textView.setText(LanguageUtil.getInstance().getString("common_one_day"));
                            break;
                    }
                    if (onSeekBarChangeListener != null) {
                        onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }
            });
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }
}
