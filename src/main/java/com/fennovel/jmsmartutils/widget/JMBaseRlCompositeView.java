/*
 * Provides a RelativeLayout base for composite views whose constructor inflates the subclass
 * layout into itself. It then runs initView before initAttrs, so views are set up before attribute
 * values arrive, followed by setListener and processLogic. setOnClick gives child views click
 * handling throttled to one event per 500 ms window, delivered on the main thread.
 */
package com.fennovel.jmsmartutils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public abstract class JMBaseRlCompositeView extends RelativeLayout {

    public JMBaseRlCompositeView(Context context) {
        this(context, null);
    }

    public JMBaseRlCompositeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMBaseRlCompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View.inflate with this as root adds the layout's views as children, which initView and
        // setOnClick(id, ...) then reach through findViewById.
        inflate(context, getLayoutId(), this);
        initView();
        initAttrs(context, attrs);
        setListener();
        processLogic();
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, getAttrs());
        int attrLen = ta.length();
        for (int i = 0; i < attrLen; i++) {
            initAttr(ta.getIndex(i), ta);
        }
        initAttr(ta);
        ta.recycle();
    }

    /**
     * The id is looked up among children, so it only resolves after the layout has been inflated
     * in the constructor.
     */
    protected void setOnClick(@IdRes int id, @androidx.annotation.NonNull Consumer<? super Unit> onNext) {
        setOnClick(findViewById(id), onNext);
    }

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
        return new int[]{0};
    }

    protected void initAttr(int attr, TypedArray ta) {
    }

    protected void initAttr(TypedArray ta) {
    }
}
