/*
 * Provides a base for plain custom views whose constructor calls initView, initAttrs, setListener
 * and processLogic in that order. Attribute values are delivered through the initAttr overrides.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public abstract class JMBaseView extends View {
    public JMBaseView(Context context) {
        this(context, null);
    }

    public JMBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        // These hooks run before the subclass constructor body and field initializers, so they see
        // subclass fields at their default values.
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }


    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, getAttrs());
        int attrLen = ta.length();
        for (int i = 0; i < attrLen; i++) {
            initAttr(ta.getIndex(i), ta);
        }
        initAttr(ta);
        // Recycling returns the TypedArray to the framework, so it must not be read after initAttr
        // returns.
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
