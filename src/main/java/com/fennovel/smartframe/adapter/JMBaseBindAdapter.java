/*
 * Narrows JMBaseAdapter to rows held by JMBaseDataBindingHolder, so a subclass gets its item
 * binding typed as BD through holder.mDataBinding.
 */
package com.fennovel.smartframe.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public abstract class JMBaseBindAdapter<T, BD extends ViewDataBinding> extends JMBaseAdapter<T, JMBaseDataBindingHolder<BD>> {

    public JMBaseBindAdapter(int layoutResId) {
        super(layoutResId);
    }

    public JMBaseBindAdapter(int layoutResId, @NonNull List<T> data) {
        super(layoutResId, data);
    }
}
