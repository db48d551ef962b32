/*
 * Provides a base for check-box style buttons whose constructor calls initView, then initAttrs,
 * then processLogic with the raw AttributeSet. Attributes requested by getAttrs go one index at a
 * time to initAttr(int, TypedArray), then all at once to initAttr(TypedArray), before the array is
 * recycled.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public abstract class JMBaseCompoundButton extends AppCompatCheckBox {
    public JMBaseCompoundButton(Context context) {
        this(context, null);
    }

    public JMBaseCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(context, attrs);
        processLogic(attrs);
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, getAttrs());
        int attrLen = ta.length();
        for (int i = 0; i < attrLen; i++) {
            initAttr(ta.getIndex(i), ta);
        }
        initAttr(ta);
        // After recycle the TypedArray must not be read, so subclasses must not keep it past
        // initAttr.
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
