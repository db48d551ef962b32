/*
 * Base dialog fragment whose subclasses supply theme, layout, window styling and view setup
 * through JMDialogLayoutCallback, which the lifecycle calls in turn: onCreateDialog styles the
 * window, onCreateView inflates, onViewCreated runs initView, onStart applies setLayout. show and
 * dismiss post onto the held activity's UI thread and act only while that activity is neither
 * finishing nor destroyed. Showing first removes another fragment under the same tag, then adds
 * this one with showNow; a failure goes to an optional listener.
 */
package com.fennovel.smartframe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * <p>Dialog</p>
 **/
public abstract class JMBaseDialogFragment extends DialogFragment implements JMDialogLayoutCallback {

    /**
     * Held from construction, or from onAttach on a restore; show() and dismiss() post onto this
     * activity's UI thread.
     */
    protected FragmentActivity mActivity;
    /**
     * Set true just before showNow; read through isShow().
     */
    protected boolean isShow = false;
    /**
     * Told when show fails with any exception, instead of it propagating.
     */
    private OnShowExceptionListener onShowExceptionListener;

    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public JMBaseDialogFragment() {
    }

    /**
     * Lets show be called before the fragment is attached.
     */
    public JMBaseDialogFragment(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // One the fragment manager made again on a restore has no activity of its own yet.
        if (mActivity == null) {
            mActivity = requireActivity();
        }
    }

    public void setOnShowExceptionListener(OnShowExceptionListener onShowExceptionListener) {
        this.onShowExceptionListener = onShowExceptionListener;
    }

    /**
     * 得到主题
     *
     * @return
     */
    @Override
    public int getTheme() {
        // A bindTheme result of -1 picks the DialogFragment default theme.
        int themeId = bindTheme();
        if (themeId == -1) {
            themeId = super.getTheme();
        }
        return themeId;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog mDialog = getDialog();
        // The window exists only once the dialog is built; setLayout runs on every start, so what
        // it sets is applied again after each restart.
        if (mDialog != null && mDialog.getWindow() != null) {
            setLayout(mDialog.getWindow());
        }
    }

    /**
     * 设置布局元素
     */
    protected void setLayout(Window window) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setWindowStyle(dialog.getWindow());
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(this, view);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Resolves to the callback overload, since the fragment is not a DialogInterface;
        // subclasses hear of the cancel after the platform handled it.
        onCancel(this);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismiss(this);
    }

    /**
     * 显示Dialog
     */
    @CallSuper
    public void show() {
        // Tag is the simple class name, so two instances of one subclass share it: showing the
        // second removes the first.
        show(this.getClass().getSimpleName());
    }

    @CallSuper
    public void show(final String tag) {
        // Posting lets show be called from any thread, but mActivity must already be set.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (isActivityAlive()) {
                        FragmentManager fm = mActivity.getSupportFragmentManager();
                        Fragment mFragment = fm.findFragmentByTag(tag);
                        // Removed with commitNow so the tag is free before showNow adds this
                        // dialog under it.
                        if (mFragment != null && mFragment != JMBaseDialogFragment.this) {
                            // 若之前已显示过的, 先删除
                            fm.beginTransaction().remove(mFragment).commitNow();
                        }

                        // Skips a dialog already added, so repeated show calls do not add it
                        // twice.
                        if (!JMBaseDialogFragment.this.isAdded()) {
                            isShow = true;
                            JMBaseDialogFragment.super.showNow(fm, tag);
                        }
                    }
                } catch (Exception e) {
                    // The failure is reported only if a listener is set.
                    if(onShowExceptionListener != null){
                        onShowExceptionListener.onShowException();
                    }
                }
            }
        });
    }

    public boolean isShow(){
        return isShow;
    }

    @Override
    public void dismiss() {
        if (mActivity == null) { return;}
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    if (JMBaseDialogFragment.this.isAdded()) {
                        // Allowing state loss lets dismiss run after the activity saved its state
                        // without throwing.
                        JMBaseDialogFragment.super.dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

    private boolean isActivityAlive() {
        return mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed();
    }

    public interface OnShowExceptionListener{
        void onShowException();
    }

    protected void setOnClick(@IdRes int id, Consumer<? super Unit> action) {
        // Needs the view to exist, from initView onward; getView is null before onCreateView
        // returns.
        setOnClick(getView().findViewById(id), action);
    }

    protected void setOnClick(View view, Consumer<? super Unit> action) {
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }
}
