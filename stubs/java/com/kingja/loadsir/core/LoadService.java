// Stands in for LoadSir 1.3 (com.kingja.loadsir, not served): switches a registered view between
// itself (success) and a Callback's state view.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

public class LoadService<T> {

    private final View target;
    private final FrameLayout loadLayout;
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> current;

    LoadService(View target, Callback.OnReloadListener onReloadListener) {
        this.target = target;
        this.onReloadListener = onReloadListener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(loadLayout, index, lp);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    public void showSuccess() {
        while (loadLayout.getChildCount() > 1) {
            loadLayout.removeViewAt(1);
        }
        target.setVisibility(View.VISIBLE);
        current = null;
    }

    /**
     * Shows a new instance of the given Callback over the hidden view.
     */
    public void showCallback(Class<? extends Callback> callback) {
        // Unlike LoadSir, which reuses one instance per callback added to its builder and throws
        // for a callback never added, this stub accepts any Callback class that has a no-argument
        // constructor.
        Callback instance;
        try {
            instance = callback.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + callback, e);
        }
        showSuccess();
        target.setVisibility(View.INVISIBLE);
        loadLayout.addView(instance.getRootView(loadLayout.getContext(), onReloadListener),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = callback;
    }
}
