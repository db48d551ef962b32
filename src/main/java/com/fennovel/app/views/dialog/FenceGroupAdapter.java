/*
 * An adapter for a list of geofence groups, where each row shows the group name and a check mark
 * that follows the row's isReq flag. Tapping an unselected row selects it, clears every other row
 * and redraws the list. Tapping the selected row does nothing, so a tap cannot clear the
 * selection. notifySel sets the flags from a group id without redrawing, and getSelBean reads back
 * the first flagged group.
 */
package com.fennovel.app.views.dialog;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.entitys.GeoFenceGroup;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.List;

/**
 * 地理围栏分组适配器
 */
public class FenceGroupAdapter extends JMBaseAdapter<GeoFenceGroup, BaseViewHolder> implements OnItemClickListener {

    public FenceGroupAdapter(List<GeoFenceGroup> data) {
        super(R.layout.item_fence_group, data);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeoFenceGroup item) {
        helper.setText(R.id.name, item.organizeName);
        helper.setVisible(R.id.choose_language, item.isReq);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Returns early for the selected row, which keeps one row selected once the user has
        // picked one.
        if (getData().get(position).isReq) return;
        getData().get(position).isReq = !getData().get(position).isReq;
        notifyCheck(position);
    }

    /**
     * Sets isReq on each row whose id equals groupId and clears it on all others, with no redraw,
     * so it fits before the adapter is attached; groupId must not be null.
     */
    public void notifySel(String groupId) {
        for (int i = 0; i < getData().size(); i++) {
            if (groupId.equals(getData().get(i).id)) {
                getData().get(i).isReq = true;
            } else {
                getData().get(i).isReq = false;
            }
        }
    }

    /**
     * Returns the first flagged group, or null when none matches.
     */
    public GeoFenceGroup getSelBean() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isReq) {
                return getData().get(i);
            }
        }
        return null;
    }

    private void notifyCheck(int position) {
        for (int i = 0; i < getData().size(); i++) {
            if (i != position) {
                getData().get(i).isReq = false;
            }
        }
        notifyDataSetChanged();
    }
}
