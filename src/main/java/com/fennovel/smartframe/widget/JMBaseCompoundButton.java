/*
 * Base for checkbox-style widgets that runs fixed setup hooks from the constructor: initView
 * first, then custom attribute reading through getAttrs and the two initAttr callbacks, then
 * processLogic with the raw attribute set. Subclasses fill in the hooks and never call them
 * themselves.
 */
package com.fennovel.smartframe.widget;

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
        // Runs before attributes are read, so values from XML are not available yet. It also runs
        // inside the superclass constructor, so subclass field initializers have not run yet and
        // can later overwrite anything assigned here.
        initView();
        initAttrs(context, attrs);
        processLogic(attrs);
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
        initAttr(typedArray);
        // Once recycled, the TypedArray must not be read again, so subclasses copy values out
        // inside the callbacks rather than keep the array.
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
