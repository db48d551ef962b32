// Stands in for LoadSir 1.3 (com.kingja.loadsir, not served): registers a view for state layouts.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public class LoadSir {

    private static final LoadSir DEFAULT = new LoadSir();

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    /**
     * Wraps the view in a layout that can show a Callback's view in its place.
     */
    public <T> LoadService<T> register(Object target, Callback.OnReloadListener onReloadListener) {
        // Only a View works here; LoadSir also accepts an Activity.
        return new LoadService<>((View) target, onReloadListener);
    }
}
