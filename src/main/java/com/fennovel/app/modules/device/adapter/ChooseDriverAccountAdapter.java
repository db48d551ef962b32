/*
 * Shows driver accounts as rows of a pick list. Each row uses the shared choose-item layout, puts
 * the bean's account string in the name text and hides the check image, so these rows never appear
 * selected.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DriverAccountBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class ChooseDriverAccountAdapter extends BaseViewHolderAdapter<DriverAccountBean,ChooseDriverAccountAdapter.ViewHoder> {

    public ChooseDriverAccountAdapter(FragmentActivity ctx) {
        // Passes null for the base adapter's helper argument, since these rows show only text.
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
    public void bindDataToView(ViewHoder viewhoder, DriverAccountBean data, int type) {
        String account = data.account;
        viewhoder.name.setText(account);
        // Hidden on every bind because the shared item layout carries this image and rows in this
        // list never show it.
        viewhoder.img.setVisibility(View.GONE);
    }

    class ViewHoder{
        TextView name;
        ImageView img;
    }
}
