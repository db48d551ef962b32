/*
 * Binds OilRodsBean entries to rows for ResidueOilActivity. Each row shows the tank name, the id
 * or MAC, and the remaining oil, with each value prefixed by a localized label. An icon picked by
 * the tank's cube flag completes the row. There are no click handlers, so the rows are
 * display-only.
 */
package com.fennovel.app.modules.device.oil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.OilRodsBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class ResidueOilAdapter extends BaseViewHolderAdapter<OilRodsBean, ResidueOilAdapter.ViewHoder> {
    public ResidueOilAdapter(Context context) {
        super(context, null);
    }


    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_residue_oil, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View v, int position) {
        // Looks up the icon and the three text views once per new row view, for reuse when the row
        // is bound again.
        ViewHoder hoder = new ViewHoder();
        hoder.oil_type_img = (ImageView) v.findViewById(R.id.oil_type_img);
        hoder.oil_name = (TextView) v.findViewById(R.id.oil_name);
        hoder.idMacTv = (TextView) v.findViewById(R.id.idMacTv);
        hoder.residueOilTv = (TextView) v.findViewById(R.id.residueOilTv);
        return hoder;
    }

    @Override
    public void bindDataToView(ResidueOilAdapter.ViewHoder hoder, OilRodsBean model, int position) {
        // The tank name is shown as-is, while the id and remaining-oil fields get localized
        // prefixes with a full-width colon.
        hoder.oil_name.setText(model.tankName);
        String idMacStr = mLanguageUtil.getString("id_mac") + "：" + model.idOrMac;
        hoder.idMacTv.setText(idMacStr);
        String tankName = mLanguageUtil.getString("residue_oil") + "：" + model.trackerOil;
        hoder.residueOilTv.setText(tankName);
        // In this adapter, cube tanks get the regular fuel icon and all others get the unregular
        // one.
        if(model.isCube()){
            hoder.oil_type_img.setImageResource(R.drawable.icon_fuel_regular);
        }else {
            hoder.oil_type_img.setImageResource(R.drawable.icon_fuel_unregular);
        }
    }

    class ViewHoder {
        ImageView oil_type_img;
        TextView oil_name,idMacTv,residueOilTv;
    }
}
