/*
 * Lists drivers to pick from, each row showing the driver name followed by the number in
 * full-width parentheses. A row's check image follows the bean's isSel flag at bind time.
 * setSelName sets that flag on the matching entry and then redraws the list so the mark appears.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DriverBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class ChooseDriverAdapter extends BaseViewHolderAdapter<DriverBean,ChooseDriverAdapter.ViewHoder> {

    public ChooseDriverAdapter(FragmentActivity ctx) {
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
    public void bindDataToView(ViewHoder viewhoder, DriverBean data, int type) {
        // For example, a driverName of A and a driverNo of 12 show as A（12）, because the brackets
        // are full-width characters.
        String account = data.driverName+"（"+data.driverNo+"）";
        viewhoder.name.setText(account);
        if (data.isSel){
            viewhoder.img.setVisibility(View.VISIBLE);
        }else {
            viewhoder.img.setVisibility(View.GONE);
        }
    }

    public void setSelName(String str){
        //选中的哪个
        for (int i=0;i<getList().size();i++){
            // str must be non-null because equals is called on it. Only the first entry whose
            // driverNo matches is flagged, and flags already set on other entries are not cleared
            // here.
            if (str.equals(getList().get(i).driverNo)){
                getList().get(i).isSel=true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    class ViewHoder{
        TextView name;
        ImageView img;//选中哪个
    }
}
