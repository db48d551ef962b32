/*
 * Provides a LinearLayout base for composite views with the same constructor flow as the
 * ConstraintLayout variant. It inflates the subclass layout into this view, reads attributes, then
 * runs initView, setListener and processLogic. Reading attributes before initView lets values
 * gathered in initAttr shape the view setup.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public abstract class JMBaseLlCompositeView extends LinearLayout {

    public JMBaseLlCompositeView(Context context) {
        this(context, null);
    }

    public JMBaseLlCompositeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseLlCompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        initAttrs(context, attrs);
        initView();
        setListener();
        processLogic();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // With the default empty getAttrs array the loop body never runs and only the bulk
        // initAttr(TypedArray) is called.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, getAttrs());
        int attrLen = typedArray.length();
        for (int i = 0; i < attrLen; i++) {
            initAttr(typedArray.getIndex(i), typedArray);
        }
        initAttr(typedArray);
        typedArray.recycle();
    }

    /**
     * Resolves the id among this view's descendants and delegates to setOnClick(View, Consumer).
     */
    protected void setOnClick(@IdRes int id, @NonNull Consumer<? super Unit> onNext) {
        setOnClick(findViewById(id), onNext);
    }

    /**
     * The click stream is throttled to the first tap per 500 ms window and delivered on the main
     * thread, so onNext may touch views directly.
     */
    protected void setOnClick(View view, @NonNull Consumer<? super Unit> onNext) {
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void processLogic();

    protected int[] getAttrs() {
        return new int[]{};
    }

    protected void initAttr(int attr, TypedArray ta) {
    }

    protected void initAttr(TypedArray ta) {
    }
}
