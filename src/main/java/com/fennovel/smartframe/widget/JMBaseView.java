/*
 * Base for plain custom-drawn views. The constructor runs initView, reads the subclass's declared
 * attributes through the initAttr callbacks, then calls setListener and processLogic. Because all
 * hooks run inside the superclass constructor, subclass field initializers have not yet run when
 * they execute.
 */
package com.fennovel.smartframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * 功能：自定义View的抽象封装<br>
 */
public abstract class JMBaseView extends View {

    public JMBaseView(Context context) {
        this(context, null);
    }

    public JMBaseView(Context context, AttributeSet attrs) {
        // Passing 0 applies no theme default style attribute, only attributes and any style from
        // the layout.
        this(context, attrs, 0);
    }

    public JMBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        for (int i = 0; i < attrCount; i++) {
            final int attr = typedArray.getIndex(i);
            // attrId is the attribute's position in the getAttrs array, not a resource id. Only
            // attributes actually set are visited, so unset ones keep whatever initView assigned.
            initAttr(attr, typedArray);
        }
        initAttr(typedArray);
        // After recycle, the array returns to the system pool and must not be used, so callbacks
        // must copy out the values they need.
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
     * 如果定义个自定义属性的话,回调对应属性
     */
    protected void initAttr(int attrId, TypedArray typedArray) {

    }

    /**
     * 如果定义个自定义属性的话,属性回调完后在退出
     */
    protected void initAttr(TypedArray typedArray) {

    }

    /**
     * 初始化View内部控件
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
