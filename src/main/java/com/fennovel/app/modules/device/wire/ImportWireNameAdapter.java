/*
 * Adapter for naming the imported sensors. Each row shows a sensor's ID, temperature and push
 * time, plus an edit box whose text is written into that sensor's sensorName as the user types.
 * getSel turns every named sensor into a new DeviceWireSensorBean. Row views are recycled, so each
 * bind detaches the previous text watcher, sets the text and attaches a fresh watcher bound to the
 * current bean.
 */
package com.fennovel.app.modules.device.wire;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.CurrentSensorBean;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.ContainsEmojiEditText;

import java.util.ArrayList;

public class ImportWireNameAdapter extends BaseViewHolderAdapter<CurrentSensorBean, ImportWireNameAdapter.ViewHoder> {
    class ViewHoder {
        ImageView oil_type_img;
        CheckedTextView idMacTv;
        TextView residueOilTv;
        TextView oilTimeTv;
        TextView nameTitleTv;
        ContainsEmojiEditText nameEt;
        /**
         * The watcher currently attached to nameEt, kept so that the next bind of this recycled
         * row can remove it.
         */
        CusTextChangedListener cusTextChangedListener;
    }

    public ImportWireNameAdapter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.item_import_wire_name, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View convertView, int viewType) {
        ViewHoder lister = new ViewHoder();
        lister.oil_type_img = (ImageView) convertView.findViewById(R.id.oil_type_img);
        lister.idMacTv = convertView.findViewById(R.id.idMacTv);
        lister.residueOilTv = convertView.findViewById(R.id.residueOilTv);
        lister.oilTimeTv = convertView.findViewById(R.id.oilTimeTv);
        lister.nameTitleTv = convertView.findViewById(R.id.nameTitleTv);
        lister.nameEt = convertView.findViewById(R.id.nameEt);

        return lister;
    }

    @Override
    public void bindDataToView(ViewHoder lister, CurrentSensorBean model, int position) {
        String temp1 = mLanguageUtil.getString("device_wire_id") + "：" + model.id;
        lister.idMacTv.setText(temp1);
        String temp2 = mLanguageUtil.getString("analog_input_05") + "：" + model.temperature;
        lister.residueOilTv.setText(temp2);
        String temp3 = mLanguageUtil.getString("oil_upload_time") + "：" + model.pushTime;
        lister.oilTimeTv.setText(temp3);
        lister.nameTitleTv.setText(mLanguageUtil.getString("sensor_info_name"));
        lister.nameEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));


        // Without this removal, the setText below would fire the old watcher and copy this row's
        // name into the bean that was bound before.
        if (lister.cusTextChangedListener != null) {
            lister.nameEt.removeTextChangedListener(lister.cusTextChangedListener);
        }
        // Restores the name already typed for this sensor when its row scrolls back into view.
        lister.nameEt.setText(model.sensorName);

        // The new watcher is attached only after setText, so filling in the box does not count as
        // user input.
        lister.cusTextChangedListener = new CusTextChangedListener(model);
        lister.nameEt.addTextChangedListener(lister.cusTextChangedListener);//添加监听

    }

    class CusTextChangedListener implements TextWatcher {
        private CurrentSensorBean model;

        public CusTextChangedListener(CurrentSensorBean model) {
            this.model = model;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the trimmed text on every change. For example, "  Tank " is saved as "Tank"
            // while the box still shows the spaces.
            model.sensorName = s.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

    public ArrayList<DeviceWireSensorBean> getSel() {
        ArrayList<DeviceWireSensorBean> list = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            // Sensors whose trimmed name is empty are skipped. ImportWireNameActivity compares the
            // result's size with the input to detect unnamed rows.
            if (!TextUtils.isEmpty(mDatas.get(i).sensorName)) {
                // Each entry is built from the sensor's id, its typed name and the string "1".
                list.add(new DeviceWireSensorBean(mDatas.get(i).id, mDatas.get(i).sensorName,"1"));
            }
        }

        return list;
    }

}
