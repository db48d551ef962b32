/*
 * Lists camera channels as single-choice rows with a checkbox, labelled by name or, failing that,
 * channel name. Tapping an unselected row marks it, clears isSel on every other item, refreshes
 * the list, and passes the chosen bean to the optional listener. Tapping the row that is already
 * selected does nothing. isLand picks a dark layout at construction and, in convert, colours the
 * label by selection. getSelBean returns the first selected bean, or null when none is selected.
 */
package com.fennovel.app.modules.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.entitys.CameraBean;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends JMBaseAdapter<CameraBean, BaseViewHolder> implements OnItemClickListener {

    /**
     * Optional; when null, taps only change the selection.
     */
    private OnChanelItemClickListener onChanelItemClickListener;

    public void setOnChanelItemClickListener(OnChanelItemClickListener onChanelItemClickListener) {
        this.onChanelItemClickListener = onChanelItemClickListener;
    }

    public ChannelAdapter(int layoutResId, @Nullable List<CameraBean> data) {
        super(layoutResId, data);
        // The adapter registers itself as its own click handler, so taps reach onItemClick below.
        setOnItemClickListener(this);
    }

    public ChannelAdapter() {
        this(R.layout.item_channel, new ArrayList<CameraBean>());
    }

    public ChannelAdapter(boolean isLand) {
        this(isLand ? R.layout.item_channel_black : R.layout.item_channel, new ArrayList<CameraBean>());
        // setLand later changes only the label colouring in convert, not the layout chosen here.
        this.isLand = isLand;
    }

    private boolean isLand;

    public void setLand(boolean land) {
        isLand = land;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraBean channelRealBean) {
        // Falls back to channelName when name is null or empty.
        if (!TextUtils.isEmpty(channelRealBean.name)){
            baseViewHolder.setText(R.id.fill_item_text, channelRealBean.name);
        } else {
            baseViewHolder.setText(R.id.fill_item_text, channelRealBean.channelName);
        }
        CheckBox checkBox = baseViewHolder.getView(R.id.selCb);
        checkBox.setChecked(channelRealBean.isSel);
        // Landscape rows show the selected channel in blue and the others in white.
        if (isLand) {
            ((TextView) baseViewHolder.getView(R.id.fill_item_text))
                    .setTextColor(ContextCompat.getColor(getContext(), channelRealBean.isSel ? R.color.blue_new : R.color.white_8));
        }
    }


    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
        // Returning early means a tap never deselects, so once one row is selected exactly one
        // stays selected. For example, with A selected, tapping B sets B and notifyCheck(1) clears
        // A.
        if (getData().get(i).isSel) return;
        getData().get(i).isSel = !getData().get(i).isSel;
        notifyCheck(i);
        if (null != onChanelItemClickListener){
            onChanelItemClickListener.onChanelItem(getData().get(i));
        }
    }

    public interface  OnChanelItemClickListener{
        void onChanelItem(CameraBean channelRealBean);
    }

    /**
     * Scans in order and returns the first selected bean; an empty list or no selection yields
     * null.
     */
    public CameraBean getSelBean(){
        CameraBean retBean = null;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSel) return getData().get(i);
        }
        return retBean;
    }

    /**
     * Clears every item except index and then refreshes all rows, because the previously selected
     * row may be anywhere in the list.
     */
    private void notifyCheck(int index) {
        for (int i = 0; i < getData().size(); i++) {
            if (i == index) continue;
            getData().get(i).isSel = false;
        }
        notifyDataSetChanged();
    }
}
