/*
 * Adds onLoadAttach, taking a view, alongside the inherited reload callback.
 */
package com.fennovel.smartframe.callback;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public interface OnMyReloadListener extends Callback.OnReloadListener {

    @Override
    void onReload(View v);

    void onLoadAttach(View v);
}
