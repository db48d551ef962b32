/*
 * Base for radio groups that runs initView, reads custom attributes through getAttrs and the
 * initAttr callbacks, then calls processLogic with the raw attribute set, all from the
 * constructor.
 */
package com.fennovel.smartframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public abstract class JMBaseRadioGroup extends RadioGroup {

    public JMBaseRadioGroup(Context context) {
        this(context, null);
    }

    public JMBaseRadioGroup(Context context, AttributeSet attrs) {
        // The group is built from only context and attributes, so no default style attribute is
        // passed. The one-argument constructor reaches this with null attrs.
        super(context, attrs);
        initView();
        initAttrs(context, attrs);
        processLogic(attrs);
    }


    protected void initAttrs(Context context, AttributeSet attrs) {
        final int[] attrsId = getAttrs();
        // Returning null from getAttrs, the default, skips attribute reading and both callbacks.
        if (attrsId == null) return;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsId);
        final int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            final int attr = typedArray.getIndex(i);
            // Each attribute set in the XML triggers one call here. attrId is its position in the
            // getAttrs array.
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
     * 处理逻辑
     */
    protected abstract void processLogic(AttributeSet attrs);

}
