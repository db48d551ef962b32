/*
 * Renders each fuel tank as a row with its name, id or MAC, height correlation and oil sensor
 * type, and picks a regular or irregular fuel icon from isCube. The isUpdate flag, fixed at
 * construction, swaps the correlation and sensor rows for a replace label.
 */
package com.fennovel.app.modules.device.sensor;

import android.view.View;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.remote.transform.JMBaseViewHolder;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;

public class AnalogInputAdapter extends JMBaseAdapter<DeviceSensorAllBean.OilInfo, JMBaseViewHolder> {
    private LanguageUtil mLanguageUtil;
    /**
     * When true, rows hide the sensor type and correlation and show the replace label; the
     * one-argument constructor leaves it false, as AnalogInputActivity uses it.
     */
    private boolean isUpdate;

    public AnalogInputAdapter(LanguageUtil languageUtil) {
        this(languageUtil, false);
    }

    public AnalogInputAdapter(LanguageUtil languageUtil, boolean isUpdate) {
        super(R.layout.item_analog_input, new ArrayList<>());
        this.mLanguageUtil = languageUtil;
        this.isUpdate = isUpdate;
    }

    @Override
    protected void convert(JMBaseViewHolder helper, DeviceSensorAllBean.OilInfo item) {
        helper.setText(R.id.oil_name, item.tankName);
        // Labels are localized through the supplied LanguageUtil and joined to values with a
        // full-width colon.
        helper.setText(R.id.idMacTv, mLanguageUtil.getString("id_mac") + "：" + item.idOrMac);
        helper.setText(R.id.residueOilTv, mLanguageUtil.getString("correlation") + "：" + item.getHeightCorrelation());
        ImageView fuelImg = helper.getView(R.id.oil_type_img);
        helper.setText(R.id.oilSensationTv, mLanguageUtil.getString("oil_sensation") + "：" + item.getOilSensorTypeStr());
        if (item.isCube()) {
            fuelImg.setImageResource(R.drawable.icon_fuel_regular);
        } else {
            fuelImg.setImageResource(R.drawable.icon_fuel_unregular);
        }
        helper.setText(R.id.idTypeTv, mLanguageUtil.getString("oil_replace"));

        // Both branches set all three views because recycled rows keep whatever visibility they
        // had before.
        if(isUpdate){
            helper.getView(R.id.oilSensationTv).setVisibility(View.GONE);
            helper.getView(R.id.residueOilTv).setVisibility(View.GONE);
            helper.getView(R.id.idTypeTv).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.oilSensationTv).setVisibility(View.VISIBLE);
            helper.getView(R.id.residueOilTv).setVisibility(View.VISIBLE);
            helper.getView(R.id.idTypeTv).setVisibility(View.GONE);
        }

    }

}
