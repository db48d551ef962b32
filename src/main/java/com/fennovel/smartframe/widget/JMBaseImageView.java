/*
 * Base for image views that runs subclass hooks during construction in a fixed order: initView,
 * attribute reading, setListener, then processLogic. A subclass declares its styleable array in
 * getAttrs and receives values through the initAttr callbacks before listeners are set, so
 * setListener and processLogic can use attribute values.
 */
package com.fennovel.smartframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 功能：ImageView封装
 */
public abstract class JMBaseImageView extends AppCompatImageView {

    public JMBaseImageView(Context context) {
        this(context, null);
    }

    public JMBaseImageView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme default style attribute is applied; only the layout's
        // own attributes and style are read.
        this(context, attrs, 0);
    }

    public JMBaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        final int[] attrsId = getAttrs();
        if (attrsId == null) return;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsId);
        final int attrCount = typedArray.getIndexCount();
        // getIndexCount counts only the attributes present in the XML or applied style, not the
        // whole declared array. With four declared ids and two set, initAttr runs twice. getIndex
        // returns a position in the getAttrs array, not a resource id, so subclasses compare
        // attrId with the generated styleable index constants.
        for (int i = 0; i < attrCount; i++) {
            final int attr = typedArray.getIndex(i);
            initAttr(attr, typedArray);
        }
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
