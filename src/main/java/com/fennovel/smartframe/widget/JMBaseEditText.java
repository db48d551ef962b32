/*
 * Base for edit text widgets whose constructors all lead into one that calls four hooks in order:
 * initView, initAttrs, setListener and processLogic. Attribute values declared by getAttrs reach
 * subclasses through initAttr, called once for each attribute that is set, and then through one
 * final initAttr call.
 */
package com.fennovel.smartframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public abstract class JMBaseEditText extends AppCompatEditText {

    public JMBaseEditText(Context context) {
        this(context, null);
    }

    public JMBaseEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle rather than 0 keeps the theme's default edit text style when the
        // view comes from a layout or from code.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public JMBaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }


    protected void initAttrs(Context context, AttributeSet attrs) {
        final int[] attrsId = getAttrs();
        // With no declared attributes, both initAttr callbacks are skipped, including the final
        // one, so subclasses must not put required setup there.
        if (attrsId == null) return;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsId);
        final int attrCount = typedArray.getIndexCount();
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
