/*
 * Base RxJava subscriber that shows an optional loading dialog when the subscription starts, hides
 * it on completion or error, and turns each outcome into onNext or onErrorCode for subclasses.
 * isOnNext records whether an item arrived, so onComplete can report an empty stream as error -1.
 * Errors go through ExceptionEngine unless the device has no active network, which gets a toast
 * and code 90003. Subclasses overriding onNext must call super so isOnNext is set.
 */
package com.fennovel.smartframe.network.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennovel.smartframe.utils.JMToastUtils;
import com.fennovel.smartframe.utils.JMUtils;

import io.reactivex.rxjava3.subscribers.ResourceSubscriber;

public abstract class LocalSubscriber<T> extends ResourceSubscriber<T> {

    protected Dialog mLoadingDialog;
    protected boolean mCancelable;
    protected boolean isOnNext;

    public LocalSubscriber() {

    }

    public LocalSubscriber(Dialog mLoadingDialog) {
        this(mLoadingDialog, false);
    }

    /**
     * The user can dismiss the dialog only when mCancelable is true.
     */
    public LocalSubscriber(Dialog mLoadingDialog, boolean mCancelable) {
        this.mLoadingDialog = mLoadingDialog;
        this.mCancelable = mCancelable;
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(mCancelable);
        }
    }

    @Override
    public void onNext(T t) {
        isOnNext = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
            if (mCancelable && mLoadingDialog != null) {
                // Cancelling the dialog disposes the subscription, so no further items or errors
                // are delivered.
                mLoadingDialog.setOnCancelListener(dialogInterface -> {
                    if (!isDisposed())
                        dispose();
                });
            }
        }
    }

    @Override
    public void onComplete() {
        dismissLoadingDialog();
        // A stream that completes without any item reports code -1 with an empty message.
        if (!isOnNext) {
            onErrorCode(-1, "");
        }
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        dismissLoadingDialog();

        if (!isNetworkAvailable()) {
            JMToastUtils.showLong(getResId("network_not"));
            onErrorCode(90003, "");
        } else {
            ApiException exception = ExceptionEngine.handleException(t);
            // An error that maps to code 200 counts as success with a null item, which also sets
            // isOnNext.
            if (exception.getCode() == 200) {
                onNext(null);
            } else {
                onErrorCode(exception.getCode(), exception.getMessage());
            }
        }
    }

    protected void dismissLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    protected boolean isNetworkAvailable() {
        if (JMUtils.getApp() != null) {
            @SuppressLint("WrongConstant")
            ConnectivityManager connectivityManager = (ConnectivityManager) JMUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.isAvailable();
        }
        // Without an application context the network is assumed available, so the error goes
        // through ExceptionEngine.
        return true;
    }

    protected int getResId(String key) {
        // Looks up a string resource by name in the app's package; returns 0 when no such resource
        // exists.
        return JMUtils.getApp().getResources().getIdentifier(key, "string", JMUtils.getApp().getPackageName());
    }

    /**
     * Does nothing by default; subclasses override it to handle failures.
     */
    protected void onErrorCode(int errorCode, String errorMsg) {

    }
}
