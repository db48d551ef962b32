/*
 * A checkbox list of analog channel choices: each row shows a bean's name and its isSel flag, a
 * tap toggles that flag and redraws the list, and getSelBeans gathers the flagged beans for the
 * dialog that owns the list. When isSeriaFeul is set, the Fuel row cannot be switched on.
 */
package com.fennovel.app.modules.device.sensor;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnalogChooseAdapter extends JMBaseAdapter<AnalogChooseDialog.AnalogBean, BaseViewHolder> implements OnItemClickListener {
    /**
     * When true, a tap on the row tagged AnalogChooseDialog.FUEL forces it off and shows a hint
     * instead of toggling it; the dialog sets this right after building the adapter.
     */
    private boolean isSeriaFeul = false;

    public AnalogChooseAdapter() {
        this(R.layout.item_channel, new ArrayList<>());
    }

    public AnalogChooseAdapter(int layoutResId, List<AnalogChooseDialog.AnalogBean> data) {
        super(layoutResId, data);
        setOnItemClickListener(this);
    }

    public void setSeriaFeul(boolean seriaFeul) {
        isSeriaFeul = seriaFeul;
    }

    @Override
    protected void convert(final BaseViewHolder helper, AnalogChooseDialog.AnalogBean item) {
        helper.setText(R.id.fill_item_text, item.name);
        CheckBox cb = helper.getView(R.id.selCb);
        cb.setChecked(item.isSel);

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // tag is compared with equals, so every bean needs a non-null tag.
        if(isSeriaFeul && getData().get(position).tag.equals(AnalogChooseDialog.FUEL)){
            getData().get(position).isSel = false;
            ToastUtil.showToast(getContext(), LanguageUtil.getInstance().getString("analog_input_hint"));
        }else {
            getData().get(position).isSel = !getData().get(position).isSel;
        }
        // Redraws every row, since convert reads isSel to set each checkbox.
        notifyDataSetChanged();
    }

    /**
     * Returns the flagged beans in list order, e.g. with Voltage and Fuel checked it gives
     * [Voltage, Fuel]; it returns an empty list when nothing is checked.
     */
    public List<AnalogChooseDialog.AnalogBean> getSelBeans() {
        List<AnalogChooseDialog.AnalogBean> beans = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSel) {
                beans.add(getData().get(i));
            }
        }
        return beans;
    }
}
