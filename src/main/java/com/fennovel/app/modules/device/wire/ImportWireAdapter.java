/*
 * Adapter for the import list. Each row shows a sensor's ID, temperature and push time, and a tap
 * on the row toggles that sensor's isSel flag. getSel gathers the ticked sensors for the Next
 * button. The selection is stored on the CurrentSensorBean objects themselves, so every rebind of
 * a recycled row shows the correct check state.
 */
package com.fennovel.app.modules.device.wire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennovel.app.R;
import com.fennovel.app.entitys.CurrentSensorBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.ArrayList;

public class ImportWireAdapter extends BaseViewHolderAdapter<CurrentSensorBean, ImportWireAdapter.ViewHoder> {
    class ViewHoder {
        ImageView oil_type_img;
        CheckedTextView idMacTv;
        TextView residueOilTv;
        TextView oilTimeTv;
        ConstraintLayout layout;
    }

    public ImportWireAdapter(Context mContext) {
        // Starts with no data; ImportWireActivity supplies the rows later through setData.
        super(mContext, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.item_import_wire, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View convertView, int viewType) {
        ViewHoder lister = new ViewHoder();
        lister.oil_type_img = (ImageView) convertView.findViewById(R.id.oil_type_img);
        lister.idMacTv = convertView.findViewById(R.id.idMacTv);
        lister.residueOilTv = convertView.findViewById(R.id.residueOilTv);
        lister.oilTimeTv = convertView.findViewById(R.id.oilTimeTv);
        lister.layout = convertView.findViewById(R.id.layout);
        return lister;
    }

    @Override
    public void bindDataToView(ViewHoder lister, CurrentSensorBean model, int position) {
        // Each label is joined to its value with a full-width colon, for example the localized
        // "device_wire_id" text, then "：", then the sensor id.
        String temp1 = mLanguageUtil.getString("device_wire_id") + "：" + model.id;
        lister.idMacTv.setText(temp1);
        String temp2 = mLanguageUtil.getString("analog_input_05") + "：" + model.temperature;
        lister.residueOilTv.setText(temp2);
        String temp3 = mLanguageUtil.getString("oil_upload_time") + "：" + model.pushTime;
        lister.oilTimeTv.setText(temp3);

        // The check state is set on every bind from the bean, because a recycled view may still
        // show the previous row's state.
        lister.idMacTv.setChecked(model.isSel);
        lister.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is flipped on the bean, and the whole list is then redrawn so the
                // checkmark follows.
                model.isSel = !model.isSel;
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Returns the selected beans themselves, not copies, in list order. The list is empty when
     * nothing is ticked.
     */
    public ArrayList<CurrentSensorBean> getSel() {
        ArrayList<CurrentSensorBean> list = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSel) {
                list.add(mDatas.get(i));
            }
        }

        return list;
    }

}
