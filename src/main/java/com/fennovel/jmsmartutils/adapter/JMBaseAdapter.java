/*
 * Generic base over BaseQuickAdapter that only forwards the item layout id, and an optional
 * initial data list, to it.
 */
package com.fennovel.jmsmartutils.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class JMBaseAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public JMBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public JMBaseAdapter(int layoutResId) {
        super(layoutResId);
    }
}
