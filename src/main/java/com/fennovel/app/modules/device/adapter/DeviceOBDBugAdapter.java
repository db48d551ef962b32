/*
 * Lists plain strings, one TextView per row, by supplying BaseViewHolderAdapter's item-view,
 * holder-creation and binding hooks.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class DeviceOBDBugAdapter extends BaseViewHolderAdapter<String, DeviceOBDBugAdapter.ViewHolder> {

    /**
     * Also assigns ctx to mCtx after passing ctx and imageHelper to the superclass constructor.
     */
    public DeviceOBDBugAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
        mCtx = ctx;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_device_obd_bug, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.name = view.findViewById(R.id.name);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, String data, int position) {
        // Each string is shown exactly as given.
        holder.name.setText(data);
    }

    class ViewHolder {
        TextView name;
    }
}
