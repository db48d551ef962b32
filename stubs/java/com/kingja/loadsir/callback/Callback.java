// Stands in for LoadSir 1.3 (com.kingja.loadsir, not served): a state layout (loading, error, empty) shown over a registered view.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {

    /**
     * Layout id of the state view.
     */
    protected abstract int onCreateView();

    /**
     * Inflates the state view; a click on it reloads when onReloadEvent returns false.
     */
    public View getRootView(Context context, final OnReloadListener onReloadListener) {
        View view = LayoutInflater.from(context).inflate(onCreateView(), null);
        view.setOnClickListener(v -> {
            if (!onReloadEvent(context, v) && onReloadListener != null) {
                onReloadListener.onReload(v);
            }
        });
        return view;
    }

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
