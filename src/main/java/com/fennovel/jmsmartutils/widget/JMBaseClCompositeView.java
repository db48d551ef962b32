/*
 * Provides a ConstraintLayout base for composite views. The constructor inflates the subclass
 * layout into itself and reads the attributes named by getAttrs through the two initAttr hooks. It
 * then calls initView, setListener and processLogic in that order. setOnClick attaches click
 * handling that drops repeated taps.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public abstract class JMBaseClCompositeView extends ConstraintLayout {

    public JMBaseClCompositeView(Context context) {
        this(context, null);
    }

    public JMBaseClCompositeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Because the hooks run inside this superclass constructor, subclass field initializers have
     * not yet run when they are called.
     */
    public JMBaseClCompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        initAttrs(context, attrs);
        initView();
        setListener();
        processLogic();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The default empty array yields a TypedArray of length 0, so only the bulk initAttr is
        // called.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, getAttrs());
        int attrLen = typedArray.length();
        for (int i = 0; i < attrLen; i++) {
            initAttr(typedArray.getIndex(i), typedArray);
        }
        initAttr(typedArray);
        typedArray.recycle();
    }

    protected void setOnClick(@IdRes int id, @androidx.annotation.NonNull Consumer<? super Unit> onNext) {
        setOnClick(findViewById(id), onNext);
    }

    /**
     * Taps within 500 ms of the last delivered one are dropped: taps at 0, 200 and 600 ms deliver
     * only the 0 and 600 ms ones.
     */
    protected void setOnClick(View view, @androidx.annotation.NonNull Consumer<? super Unit> onNext) {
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
