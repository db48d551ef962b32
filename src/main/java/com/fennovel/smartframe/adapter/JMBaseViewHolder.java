/*
 * Row holder that also keeps the position it was last bound to, which JMBaseAdapter writes on
 * every bind and callers read back through getSelPosition.
 */
package com.fennovel.smartframe.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class JMBaseViewHolder extends BaseViewHolder {

    public View itemView;
    private int position;

    public JMBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public int getSelPosition() {
        return position;
    }


    public void setSelrPosition(int position) {
        this.position = position;
    }
}
