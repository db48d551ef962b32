/*
 * Provides a base for text views whose constructor runs initView, initAttrs, setListener and
 * processLogic in order after the superclass is built.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class JMBaseTextView extends AppCompatTextView {
    public JMBaseTextView(Context context) {
        this(context, null);
    }

    public JMBaseTextView(Context context, AttributeSet attrs) {
        // Passing the theme's textViewStyle as default style, rather than 0, keeps the theme's
        // text view styling for views created from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public JMBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        // Each index fetched for getAttrs goes to initAttr(int, TypedArray), then the whole array
        // goes to initAttr(TypedArray), before recycling.
        TypedArray ta = context.obtainStyledAttributes(attrs, getAttrs());
        int attrLen = ta.length();
        for (int i = 0; i < attrLen; i++) {
            initAttr(ta.getIndex(i), ta);
        }
        initAttr(ta);
        ta.recycle();
    }

    protected int[] getAttrs() {
        return new int[]{0};
    }

    protected void initAttr(int attr, TypedArray ta) {
    }

    protected void initAttr(TypedArray ta) {
    }

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void processLogic();

}
