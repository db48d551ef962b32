/*
 * A holder that exposes its item view and stores an int position, which JMPositionBaseAdapter
 * writes at bind time and callers read back with getSelPosition.
 */
package com.fennovel.app.remote.transform;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class JMBaseViewHolder extends BaseViewHolder {

    public View itemView;

    private int position;

    public JMBaseViewHolder(View view) {
        super(view);
        this.itemView = view;
    }

    public int getSelPosition() {
        return position;
    }

    public void setSelrPosition(int position) {
        this.position = position;
    }
}
