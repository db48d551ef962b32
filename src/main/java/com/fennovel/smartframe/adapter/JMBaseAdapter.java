/*
 * Base list adapter on top of BaseQuickAdapter that stores each holder's bound position in it
 * before the base class binds the row, so row code can read the position from the holder. It also
 * gives subclasses a click helper that drops repeated taps.
 */
package com.fennovel.smartframe.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public abstract class JMBaseAdapter<T, VH extends JMBaseViewHolder> extends BaseQuickAdapter<T, VH> {


    public JMBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public JMBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void onBindViewHolder(@NotNull VH holder, int position) {
        // Set before super so the base binding of this reused holder already sees its new
        // position.
        holder.setSelrPosition(position);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NotNull VH holder, int position, @NotNull List<Object> payloads) {
        holder.setSelrPosition(position);
        super.onBindViewHolder(holder, position, payloads);
    }


    /**
     * Lets through the first click in each 500 ms window: taps at 0, 200 and 600 ms run the action
     * at 0 and 600 only.
     */
    protected void setOnClick(View view, Consumer<? super Unit> action) {
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }
}
