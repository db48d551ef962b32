/*
 * Shows a list of device sensors by name and MAC address. Each row's more button opens one dialog
 * shared by the whole list. The constructor creates that dialog once and gives it the caller's
 * listener. Each click sets the row's position on the dialog and then shows it. getRemainData
 * serialises a copy of the list, minus one index, to JSON and leaves the adapter's own list
 * unchanged.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.entitys.DeviceSensorBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.dialog.SensorMoreDialog;

import java.util.ArrayList;
import java.util.List;

public class SensorInfoAdapter extends BaseViewHolderAdapter<DeviceSensorBean, SensorInfoAdapter.ViewHoder> {


    private Gson mGson;
    private SensorMoreDialog sensorMoreDialog;

    public SensorInfoAdapter(FragmentActivity ctx, SensorMoreDialog.OnSensorMoreListener onSensorMoreListener) {
        super(ctx, null);
        // One dialog serves every row, so the position must be set on it before each show for the
        // listener to know which sensor was picked.
        sensorMoreDialog = new SensorMoreDialog(ctx);
        sensorMoreDialog.setOnSensorMoreListener(onSensorMoreListener);
        mGson = new Gson();
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {

        return inflater.inflate(R.layout.item_sensor_info, null);
    }

    @Override
    public ViewHoder createAndBindViewHolder(View convertView, int position) {

        ViewHoder holder = new ViewHoder();
        holder.title = convertView.findViewById(R.id.title);
        holder.content = convertView.findViewById(R.id.content);
        holder.more = convertView.findViewById(R.id.more);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHoder holder, final DeviceSensorBean bean, final int position) {
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sensorMoreDialog.setPosition(position);
                sensorMoreDialog.show();

            }
        });

        holder.title.setText(bean.sensorName);
        holder.content.setText(bean.sensorMac);
    }

    /**
     * @param index 要移除的位置
     * @return 剩余数据的 JSON
     */
    public String getRemainData(int index) {
        List<DeviceSensorBean> sensorBeans = new ArrayList<>(getList());
        // remove(int) removes by index, and an index outside 0 to size-1 throws
        // IndexOutOfBoundsException. For example, with three sensors and index 1, the JSON holds
        // the first and third.
        sensorBeans.remove(index);
        return mGson.toJson(sensorBeans);
    }


    class ViewHoder {
        TextView title;
        TextView content;
        ImageView more;
    }
}
