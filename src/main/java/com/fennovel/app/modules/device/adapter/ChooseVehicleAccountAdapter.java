/*
 * Shows vehicle accounts as rows of a pick list. Each row uses the shared choose-item layout,
 * shows the bean's account text and hides the check image, so no row appears selected.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.entitys.VehicleAccountBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class ChooseVehicleAccountAdapter extends BaseViewHolderAdapter<VehicleAccountBean, ChooseVehicleAccountAdapter.ViewHoder> {

    public ChooseVehicleAccountAdapter(FragmentActivity ctx) {
        // No helper is handed to the base adapter, since rows here show only text.
        super(ctx, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.item_choose_mation_info,null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View view, int i) {
        ViewHoder hoder=new ViewHoder();
        hoder.name=view.findViewById(R.id.name);
        hoder.img=view.findViewById(R.id.img);
        return hoder;
    }

    @Override
    public void bindDataToView(ViewHoder viewhoder, VehicleAccountBean data, int type) {
        viewhoder.name.setText(data.account);
        // Hidden on each bind because the shared item layout carries this image and these rows
        // never show it.
        viewhoder.img.setVisibility(View.GONE);
    }

    class ViewHoder{
        TextView name;
        ImageView img;
    }
}
