/*
 * Renders a list of camera channels as checkable rows and lets the user toggle them. Each tap
 * flips the bean's isSel flag in the data list and redraws, and getSelBeans later reads those
 * flags back, so the selection lives on the beans themselves rather than in the adapter.
 */
package com.fennovel.app.modules.device.alarm;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlertChannelAdapter extends JMBaseAdapter<AlertSettingBean.CameraConfigs, BaseViewHolder> implements OnItemClickListener {

    /**
     * Registers itself as its own item click listener, so every tap on a row goes to onItemClick.
     */
    public AlertChannelAdapter(int layoutResId, List<AlertSettingBean.CameraConfigs> data) {
        super(layoutResId, data);
        setOnItemClickListener(this);
    }

    public AlertChannelAdapter() {
        this(R.layout.item_channel, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AlertSettingBean.CameraConfigs cameraConfigs) {
        // A camera's own name wins; channelName is the fallback when name is null or empty.
        if (!TextUtils.isEmpty(cameraConfigs.name)){
            baseViewHolder.setText(R.id.fill_item_text, cameraConfigs.name);
        }else {
            baseViewHolder.setText(R.id.fill_item_text, cameraConfigs.channelName);
        }
        ((CheckBox) baseViewHolder.getView(R.id.selCb)).setChecked(cameraConfigs.isSel);
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        getData().get(position).isSel = !getData().get(position).isSel;
        // notifyDataSetChanged redraws every row so convert shows the flipped flag on the
        // checkbox.
        notifyDataSetChanged();
    }

    public List<AlertSettingBean.CameraConfigs> getSelBeans() {
        List<AlertSettingBean.CameraConfigs> selbeans = new ArrayList<>();
        // Selected beans come back in list order, and the list is empty when nothing is ticked.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSel) {
                selbeans.add(getData().get(i));
            }
        }
        return selbeans;
    }

}
