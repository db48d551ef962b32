/*
 * The base for the app's dialogs. Subclasses supply the layout, theme, window style and view setup
 * through JMDialogLayoutCallback, and the base calls them in lifecycle order: onCreateDialog calls
 * setWindowStyle, onCreateView inflates bindLayout, onViewCreated calls initView, and onStart
 * calls setLayout. show() and dismiss() run their fragment work on the UI thread through mActivity
 * and only while that activity is neither finishing nor destroyed. They keep isShow in step, and
 * subclasses read it to ignore updates when the dialog is not shown. setOnClick gives subclasses
 * click handling that drops repeated taps.
 */
package com.fennovel.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Base dialog that needs the activity passed to the constructor. The no-argument constructor, which
 * the fragment manager uses on a restore, leaves mActivity null until onAttach; until then show()
 * and dismiss() are no-ops.
 */
public abstract class JMBaseDialogFragment extends DialogFragment implements JMDialogLayoutCallback {

    protected FragmentActivity mActivity;
    /**
     * Set to true by show() before the fragment is added and to false by dismiss(), and read by
     * subclasses to skip view updates.
     */
    protected boolean isShow;

    public JMBaseDialogFragment() {
    }

    public JMBaseDialogFragment(FragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // One made again on a restore is being shown without a show() call.
        if (mActivity == null) {
            mActivity = requireActivity();
            isShow = true;
        }
    }

    protected void setLayout(Window window) {

    }

    @Override
    public int getTheme() {
        // A bindTheme() of -1 falls back to DialogFragment's default theme.
        int theme = bindTheme();
        return theme != -1 ? theme : super.getTheme();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            setLayout(dialog.getWindow());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Subclasses style the window here, before the dialog is shown.
        setWindowStyle(dialog.getWindow());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(this, view);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Passes this fragment to the subclass's onCancel overload, which is chosen by its
        // JMBaseDialogFragment parameter type.
        onCancel(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismiss(this);
    }

    public void show() {
        show(getClass().getSimpleName());
    }

    public void show(final String tag) {
        if (isActivityAlive()) {
            try {
                // Set before posting so a subclass's initView, which runs inside showNow, already
                // sees true. It is reset if posting throws.
                isShow = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive()) {
                            final FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
                            // The default tag is the class's simple name, so showing a second
                            // instance of the same class removes the first one.
                            if (oldFragment != null && oldFragment != JMBaseDialogFragment.this) {
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.remove(oldFragment);
                                ft.commit();
                            }
                            // Guards against a second show() on the same instance adding it twice.
                            if (!isAdded()) {
                                // showNow commits at once, so the view and initView exist when
                                // this runnable returns.
                                JMBaseDialogFragment.super.showNow(fragmentManager, tag);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                isShow = false;
            }
        }
    }

    @Override
    public void dismiss() {
        if (isActivityAlive()) {
            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isShow check makes repeated dismiss() calls no-ops. Allowing state
                        // loss avoids an exception when the activity has already saved its state.
                        if (isActivityAlive() && isShow) {
                            isShow = false;
                            JMBaseDialogFragment.super.dismissAllowingStateLoss();
                        }
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    /**
     * activity是否存活
     */
    private boolean isActivityAlive() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    protected void setOnClick(int viewId, Consumer consumer) {
        // getView() is null until onCreateView returns, so this works only from initView or later.
        setOnClick(getView().findViewById(viewId), consumer);
    }

    protected void setOnClick(View view, Consumer consumer) {
        // throttleFirst passes a tap and then drops taps for 500 ms: taps at 0 ms and 200 ms run
        // the consumer once, and a third tap at 600 ms runs it again.
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
