/*
 * Row holder that binds its item view with data binding once, at construction, and exposes the
 * result as mDataBinding for the adapter's bind code.
 */
package com.fennovel.smartframe.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public class JMBaseDataBindingHolder<BD extends ViewDataBinding> extends JMBaseViewHolder {

    public BD mDataBinding;

    public JMBaseDataBindingHolder(@NonNull View itemView) {
        super(itemView);
        this.mDataBinding = DataBindingUtil.bind(itemView);
    }
}
