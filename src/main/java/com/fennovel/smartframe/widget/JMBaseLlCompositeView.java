/*
 * Base for composite widgets built on a LinearLayout. The constructor inflates the subclass layout
 * into this view, reads custom attributes, then runs initView, setListener and processLogic in
 * that order. The two setOnClick helpers let subclasses attach click handlers to inflated
 * children; the handlers ignore rapid repeat taps and run on the main thread.
 */
package com.fennovel.smartframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 *
 * 继承LinearLayout的复合控制抽象类
 */
public abstract class JMBaseLlCompositeView extends LinearLayout {

    public JMBaseLlCompositeView(Context context) {
        this(context, null);
    }

    public JMBaseLlCompositeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseLlCompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating first means child views exist when attributes are read and when initView looks
        // them up. getLayoutId runs inside the superclass constructor, so it must return a
        // constant rather than a subclass field.
        inflate(context, getLayoutId(), this);
        initAttrs(context, attrs);
        initView();
        setListener();
        processLogic();
    }

    /**
     * 回调Xml布局id
     */
    protected abstract int getLayoutId();


    /**
     * This is private here, unlike in the sibling bases, so subclasses cannot replace the
     * attribute reading and can only react through the initAttr callbacks.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        final int[] attrsId = getAttrs();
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


    /**
     * 封装后的控件点击事件
     */
    protected void setOnClick(@IdRes int viewId, Consumer<? super Unit> onNext){
        // Looks the id up in this view's hierarchy, which already holds the inflated layout once
        // the constructor's first step has run.
        setOnClick(findViewById(viewId), onNext);
    }

    /**
     * 封装后的控件点击事件
     */
    @SuppressLint("CheckResult")
    protected void setOnClick(View view, Consumer<? super Unit> onNext){
        // throttleFirst lets the first click through and drops others for the next 500 ms, so taps
        // at 0, 300 and 650 ms deliver 0 and 650. observeOn posts each delivered click to the main
        // thread so the consumer can touch views.
        RxView.clicks(view)
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }


}
