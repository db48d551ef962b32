/*
 * Base for text views that calls initView, reads declared custom attributes, then calls
 * setListener and processLogic, all from the constructor. Subclasses supply the styleable array
 * through getAttrs and receive values through the initAttr callbacks.
 */
package com.fennovel.smartframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public abstract class JMBaseTextView extends AppCompatTextView {

    public JMBaseTextView(Context context) {
       this(context, null);
    }

    public JMBaseTextView(Context context, AttributeSet attrs) {
        // textViewStyle, not 0, so the theme's default text view appearance still applies when no
        // style is given.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public JMBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Runs after initView, so text or state set there can be replaced by attribute handling,
        // and processLogic sees the final values.
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }


    protected void initAttrs(Context context, AttributeSet attrs) {
        final int[] attrsId = getAttrs();
        if (attrsId == null) return;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsId);
        final int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            final int attr = typedArray.getIndex(i);
            initAttr(attr, typedArray);
        }
        // Called once after the per-attribute callbacks, while the array is still open, for values
        // that depend on several attributes together.
        initAttr(typedArray);
        typedArray.recycle();
    }

    /**
     * 如果定义个自定义属性的话,需要在本方法return你定义的一整个attrs的ID数组
     * 然后我们会调用{@link #initAttr(int, TypedArray)}方法回调每个属性
     * 最后调用{@link #initAttr(TypedArray)}方法
     */
    protected int[] getAttrs() {
        return null;
    }

    /**
     * 获取属性回调
     */
    protected void initAttr(int attrId, TypedArray typedArray) {

    }

    /**
     * 获取属性后的回调
     */
    protected void initAttr(TypedArray typedArray) {

    }

    /**
     * 初始化一些关于View的东西
     */
    protected abstract void initView();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 处理逻辑
     */
    protected abstract void processLogic();

}
