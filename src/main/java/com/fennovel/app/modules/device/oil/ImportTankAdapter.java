/*
 * Binds MultiOilBean rows for the import list through BaseViewHolderAdapter's create and bind
 * hooks. The isCreateEditOil flag, fixed at construction, chooses the row style: a text label
 * only, or a type icon plus an update icon. A click on the update icon passes that row's bean to
 * OnUpdateDataListener.
 */
package com.fennovel.app.modules.device.oil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.MultiOilBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class ImportTankAdapter extends BaseViewHolderAdapter<MultiOilBean, ImportTankAdapter.ViewHoder> {
    /**
     * Set once in the constructor, so every row in this adapter uses the same style.
     */
    private boolean isCreateEditOil;
    public ImportTankAdapter(Context context,boolean isCreateEditOil) {
        super(context, null);
        this.isCreateEditOil=isCreateEditOil;
    }

    private OnUpdateDataListener onUpdateDataListener;

    public void setOnUpdateDataListener(OnUpdateDataListener onUpdateDataListener) {
        this.onUpdateDataListener = onUpdateDataListener;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_import_tank, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View v, int position) {
        // Looks up every row widget once when a row view is created, so bindDataToView can set
        // them without further findViewById calls.
        ViewHoder hoder = new ViewHoder();
        hoder.oil_type_img = (ImageView) v.findViewById(R.id.oil_type_img);
        hoder.idTypeImg = (ImageView) v.findViewById(R.id.idTypeImg);
        hoder.updateImg = (ImageView) v.findViewById(R.id.updateImg);
        hoder.idMacTv = (TextView) v.findViewById(R.id.idMacTv);
        hoder.residueOilTv = (TextView) v.findViewById(R.id.residueOilTv);
        hoder.oilSensationTv = (TextView) v.findViewById(R.id.oilSensationTv);
        hoder.oilTimeTv = (TextView) v.findViewById(R.id.oilTimeTv);
        hoder.idTypeTv = (TextView) v.findViewById(R.id.idTypeTv);

        return hoder;
    }

    @Override
    public void bindDataToView(ImportTankAdapter.ViewHoder hoder, MultiOilBean model, int position) {
        // Each label is a localized prefix from mLanguageUtil joined to the value with a
        // full-width colon.
        String idMacStr = mLanguageUtil.getString("id_mac") + "：" + model.idOrMac;
        hoder.idMacTv.setText(idMacStr);
        String tankName = mLanguageUtil.getString("oil_name") + "：" + model.trackerOil;
        hoder.residueOilTv.setText(tankName);
        String oilSensation = mLanguageUtil.getString("oil_sensation") + "：" + model.getOilSensorTypeStr();
        hoder.oilSensationTv.setText(oilSensation);
        String oilTime = mLanguageUtil.getString("oil_upload_time") + "：" + model.postTime;
        hoder.oilTimeTv.setText(oilTime);
        // In this adapter, cube tanks get the unregular fuel icon and all others get the regular
        // one.
        if(model.isCube()){
            hoder.oil_type_img.setImageResource(R.drawable.icon_fuel_unregular);
        }else {
            hoder.oil_type_img.setImageResource(R.drawable.icon_fuel_regular);
        }
        // The replace text is set on every bind but only shown in create/edit mode.
        hoder.idTypeTv.setText(mLanguageUtil.getString("oil_replace"));
        if(isCreateEditOil){
            hoder.idTypeImg.setVisibility(View.GONE);
            hoder.updateImg.setVisibility(View.GONE);
            hoder.idTypeTv.setVisibility(View.VISIBLE);
        }else {
            hoder.idTypeImg.setVisibility(View.VISIBLE);
            hoder.updateImg.setVisibility(View.VISIBLE);
            hoder.idTypeTv.setVisibility(View.GONE);
        }
        // The click listener is set again on each bind so a reused row reports its current model.
        // If no listener is registered, the click is ignored.
        hoder.updateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onUpdateDataListener!=null){
                    onUpdateDataListener.onUpdateData(model);
                }
            }
        });
    }

    class ViewHoder {
        ImageView oil_type_img,idTypeImg,updateImg;
        TextView idMacTv,residueOilTv,oilSensationTv,idTypeTv,oilTimeTv;
    }
    /**
     * Implemented by ImportTankActivity to open the ADC update screen for the tapped tank.
     */
    public interface OnUpdateDataListener{
        public void onUpdateData(MultiOilBean bean);
    }
}
