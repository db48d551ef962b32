/*
 * Presenter base that holds its view weakly: attachView sets the view, get returns it or null, and
 * onDestroy drops it once the presenter observes a lifecycle.
 */
package com.fennovel.jmsmartutils.controller;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 集成 lifecycle，当页面销毁时自动清理 View 引用。
 */
public abstract class JMBasePresenter<VIEW extends JMBaseView> implements DefaultLifecycleObserver {
  private WeakReference<VIEW> mViewReference;

  protected void attachView(VIEW view) {
    // Rejects a null view with NullPointerException.
    mViewReference = new WeakReference<>(Objects.requireNonNull(view));
  }

  protected VIEW get() {
    return mViewReference == null ? null : mViewReference.get();
  }


  @Override
  public void onDestroy(LifecycleOwner owner) {
    if (mViewReference != null) {
      mViewReference.clear();
    }
    mViewReference = null;
  }
}
