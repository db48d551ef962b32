/*
 * Base for popup windows built from a layout resource. The constructor inflates the layout and
 * makes the window focusable, then runs its own setup and the three subclass hooks in a fixed
 * order. Subclasses look up views through findViewById on the content view and wire clicks through
 * setOnClick, which throttles repeated taps.
 */
package com.fennovel.jmsmartutils.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * <p>描述：popwindow的封装类</p>
 */
public abstract class JMBasePopupWindow extends PopupWindow {
    protected Activity mActivity;

    protected abstract void initView();

    protected abstract void processLogic();

    protected abstract void setListener();

    public JMBasePopupWindow(Activity context, int res) {
        this(context, res, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public JMBasePopupWindow(Activity context, int res, int width, int height) {
        // Passing focusable true lets the popup receive key events, which the back-key listener
        // set in init relies on.
        super(View.inflate(context, res, null), width, height, true);
        // init runs first so mActivity is set before the hooks read it. The hooks run from the
        // superclass constructor, so subclass field initializers have not run yet when initView,
        // setListener and processLogic execute.
        init(context);
        initView();
        setListener();
        processLogic();
    }

    /**
     * 描述： 初始化PopWindow
     */
    private void init(Activity context) {
        this.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed; returning false lets every other key go on to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Colour 0 is fully transparent, so the layout's own background is what shows.
        this.setBackgroundDrawable(new ColorDrawable(0));
        mActivity = context;
    }


    protected void setOnClick(int resId, Consumer<? super Unit> onNext) {
        setOnClick(findViewById(resId), onNext);
    }

    protected void setOnClick(View v, Consumer<? super Unit> onNext) {
        // throttleFirst passes the first click and drops later ones inside 500 ms, e.g. taps at 0,
        // 200 and 600 ms deliver only 0 and 600.
        RxView.clicks(v).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Returns null when no view in the content has the id.
     */
    protected final <VT extends View> VT findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
