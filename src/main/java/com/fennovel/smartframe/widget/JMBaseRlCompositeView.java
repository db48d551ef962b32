/*
 * Base for composite widgets built on a RelativeLayout. The constructor inflates the subclass
 * layout into this view, then runs initView, attribute reading, setListener and processLogic in
 * that order. The setOnClick helpers attach throttled click handlers that run on the main thread
 * to this view or its children.
 */
package com.fennovel.smartframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 功能：继承RelativeLayout的复合控制抽象类<br>
 */
public abstract class JMBaseRlCompositeView extends RelativeLayout {

    public JMBaseRlCompositeView(Context context) {
        this(context, null);
    }

    public JMBaseRlCompositeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseRlCompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout from getLayoutId must be inflated before initView so child lookups succeed.
        // getLayoutId runs in the superclass constructor, so it cannot depend on subclass fields.
        inflate(context, getLayoutId(), this);
        initView();
        // Here initView runs before attributes are read, unlike in the LinearLayout base, so
        // attribute values are first usable in setListener and processLogic.
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }

    /**
     * 回调Xml布局id
     */
    protected abstract int getLayoutId();


    /**
     * This is protected, so subclasses may override the whole attribute step instead of only the
     * initAttr callbacks.
     */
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
        // Finds the child by id in this view's inflated hierarchy and delegates to the View
        // overload.
        setOnClick(findViewById(viewId), onNext);
    }

    /**
     * 封装后的控件点击事件
     */
    @SuppressLint("CheckResult")
    protected void setOnClick(View view, Consumer<? super Unit> onNext){
        // Clicks within 500 ms of a delivered click are dropped: taps at 0, 400 and 900 ms deliver
        // 0 and 900. The handler runs on the main thread. The Disposable is not kept, which the
        // lint suppression above allows.
        RxView.clicks(view)
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

}
