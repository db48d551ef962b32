/*
 * Shows location search results, each row with its keywords and address. Views are filled in by
 * xUtils ViewUtils.inject from the @ViewInject ids on ViewHolder.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.map.inft.LocationResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SearchResultAdapter extends BaseViewHolderAdapter<LocationResult, SearchResultAdapter.ViewHolder>
{

    public SearchResultAdapter(Context pCtx, ImageHelper pImageHelper)
    {
        super(pCtx, pImageHelper);
    }

    @Override
    public View createItemView(LayoutInflater pInflater, int position)
    {
        return pInflater.inflate(R.layout.device_search_foot_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View pView, int position)
    {
        SearchResultAdapter.ViewHolder rViewHolder = new SearchResultAdapter.ViewHolder();
        ViewUtils.inject(rViewHolder, pView);
        return rViewHolder;
    }

    @Override
    public void bindDataToView(SearchResultAdapter.ViewHolder pHolder, LocationResult pLocationResult, int pPosition)
    {
        pHolder.keywords.setText(pLocationResult.keywords);
        // Any address containing the text "null" anywhere, such as "null null", is shown blank
        // rather than in part.
        if (pLocationResult.address.contains("null")) {
            pHolder.address.setText("");
        } else {
            pHolder.address.setText(pLocationResult.address);
        }

    }

    static class ViewHolder
    {
        @ViewInject(R.id.device_fence_search_key)
        public TextView keywords;
        @ViewInject(R.id.device_fence_search_addr)
        public TextView address;
    }

}
