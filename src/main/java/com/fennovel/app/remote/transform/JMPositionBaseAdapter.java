/*
 * An adapter base that writes each bound position into the holder before delegating to
 * BaseQuickAdapter. Code that only has the holder can then read the position through
 * getSelPosition. Both bind overloads set it, covering full and payload-based rebinds.
 */
package com.fennovel.app.remote.transform;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class  JMPositionBaseAdapter<T, VH extends JMBaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public JMPositionBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }


    public JMPositionBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.setSelrPosition(position);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        holder.setSelrPosition(position);
        super.onBindViewHolder(holder, position, payloads);
    }
}
