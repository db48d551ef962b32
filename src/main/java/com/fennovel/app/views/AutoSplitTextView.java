/*
 * Re-wraps the text itself, so a line breaks at whatever character reaches the content width
 * instead of at a word boundary. onMeasure first measures normally. It then rewrites the text with
 * explicit line breaks for that width and measures again. autoSplitText does the per-character
 * measuring with the view's own Paint.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按控件宽度逐字折行的 TextView: 一行放不下时在该字处换行, 不等到空格, 避免中英文混排时右边留下大片空白
 */
public class AutoSplitTextView extends AppCompatTextView {

    /**
     * Set only around the setText call in onMeasure, so any re-entry into onMeasure during that
     * call skips the split.
     */
    private boolean mSplitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && !mSplitting) {
            String split = autoSplitText(getText().toString(), width);
            // The text is set only when splitting actually changed it. Text that already fits, or
            // was already split, compares equal, which ends the cycle of setText requesting a new
            // layout.
            if (!TextUtils.equals(split, getText())) {
                mSplitting = true;
                setText(split);
                mSplitting = false;
                // Measures again so the height counts the added lines.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private String autoSplitText(String rawText, int width) {
        Paint paint = getPaint();
        StringBuilder sb = new StringBuilder();
        // Existing line breaks are kept: carriage returns are dropped, each original line is
        // wrapped on its own, and the lines are joined again with "\n".
        String[] lines = rawText.replaceAll("\r", "").split("\n");
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            if (paint.measureText(line) <= width) {
                sb.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char ch = line.charAt(i);
                    lineWidth += paint.measureText(String.valueOf(ch));
                    if (lineWidth <= width) {
                        sb.append(ch);
                    } else {
                        sb.append("\n");
                        lineWidth = paint.measureText(String.valueOf(ch));
                        sb.append(ch);
                    }
                }
            }
            if (l < lines.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
