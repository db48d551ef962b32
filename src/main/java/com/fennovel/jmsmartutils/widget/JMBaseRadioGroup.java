/*
 * Provides a base for radio groups that runs initView, initAttrs and processLogic(attrs) in that
 * order from the two-argument constructor. The one-argument constructor reaches it with null
 * attributes.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public abstract class JMBaseRadioGroup extends RadioGroup {
    public JMBaseRadioGroup(Context context) {
        this(context, null);
    }

    public JMBaseRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttrs(context, attrs);
        processLogic(attrs);
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        // Subclasses override getAttrs to choose which attributes are fetched; each fetched index
        // goes to initAttr(int, TypedArray) before the bulk initAttr(TypedArray) call.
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

    protected abstract void processLogic(AttributeSet attrs);

}
