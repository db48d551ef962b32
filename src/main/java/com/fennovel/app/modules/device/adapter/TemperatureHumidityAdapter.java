/*
 * Lists temperature-humidity sensors with their name, temperature, humidity, signal strength and
 * battery level. The name and the bean's temperature and humidity values are always set. The
 * signal icon is shown only when the raw rssi string is non-empty, and the battery widgets only
 * when the raw power string is non-empty. Each of these branches sets visibility explicitly in
 * both directions. Signal strength picks one of four icons from rssi bands, and battery level
 * picks one of three colours.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.entitys.HumitureSensorBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.NewBatteryView;

public class TemperatureHumidityAdapter extends BaseViewHolderAdapter<HumitureSensorBean, TemperatureHumidityAdapter.ViewHoder> {


    public TemperatureHumidityAdapter(Context ctx) {
        super(ctx, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_temperature_humidity, null);

    }

    @Override
    public ViewHoder createAndBindViewHolder(View convertView, int position) {
        ViewHoder hoder = new ViewHoder();
        hoder.title = convertView.findViewById(R.id.title);
        hoder.detailTmperature = convertView.findViewById(R.id.detailTmperature);
        hoder.detailMoisture = convertView.findViewById(R.id.detailMoisture);
        hoder.signalImg = convertView.findViewById(R.id.signalImg);
        hoder.batteryView = convertView.findViewById(R.id.batteryView);
        hoder.batteryNumTv = convertView.findViewById(R.id.batteryNumTv);
        return hoder;
    }

    @Override
    public void bindDataToView(ViewHoder holder, HumitureSensorBean bean, int position) {
        holder.title.setText(bean.sensorName);
        holder.detailTmperature.setText(bean.getTemperature());
        holder.detailMoisture.setText(bean.getHumidity());
        // The string field is checked first, so an empty or null rssi hides the icon without
        // reaching getRssi.
        if (!TextUtils.isEmpty(bean.rssi)) {
            holder.signalImg.setVisibility(View.VISIBLE);
            // The bands are [-60, 0], [-75, -60) and [-85, -75), and anything else, including
            // positive values and values below -85, gets the fourth icon. For example, -70 fails
            // the first test and passes the second, so signal2 is shown.
            if (bean.getRssi() >= -60 && bean.getRssi() <= 0) {
                holder.signalImg.setImageResource(R.drawable.icon_16_list_signal1);
            } else if (bean.getRssi() >= -75 && bean.getRssi() < -60) {
                holder.signalImg.setImageResource(R.drawable.icon_16_list_signal2);
            } else if (bean.getRssi() >= -85 && bean.getRssi() < -75) {
                holder.signalImg.setImageResource(R.drawable.icon_16_list_signal3);
            } else {
                holder.signalImg.setImageResource(R.drawable.icon_16_list_signal4);
            }
        } else {
            holder.signalImg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.power)) {
            holder.batteryView.setVisibility(View.VISIBLE);
            holder.batteryNumTv.setVisibility(View.VISIBLE);
            holder.batteryView.setBatteryNum(bean.getPower());
            holder.batteryNumTv.setText(String.valueOf(bean.getPower()));
            //电池状态图标更新
            if (bean.getPower() >= 80) {
                holder.batteryView.updateBatteryImg(R.drawable.icon_battery, ContextCompat.getColor(mCtx, R.color.color_64DC4A));
            } else if (bean.getPower() >= 20) {
                holder.batteryView.updateBatteryImg(R.drawable.icon_battery, ContextCompat.getColor(mCtx, R.color.color_FFBE20));
            } else {
                holder.batteryView.updateBatteryImg(R.drawable.icon_battery, ContextCompat.getColor(mCtx,R.color.color_FF4061));
            }
        } else {
            holder.batteryView.setVisibility(View.GONE);
            holder.batteryNumTv.setVisibility(View.GONE);
        }
    }

    class ViewHoder {
        TextView title;
        TextView detailTmperature;
        TextView detailMoisture;
        NewBatteryView batteryView;
        TextView batteryNumTv;
        AppCompatImageView signalImg;
    }
}
