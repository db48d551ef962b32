/*
 * Shows alarm types as rows of text with a checkbox image, checked when the type's alarm config is
 * "1". When a row's holder is created, its text is aligned to the end for the stored language
 * flags "ar", "fa" and "iw", and to the start for any other flag. The single-argument constructor
 * passes a null image helper to the base adapter.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class FillAdapter extends BaseViewHolderAdapter<AlarmTypeEntity,FillAdapter.ViewHolder> {


    public FillAdapter(Context ctx) {
        this(ctx, null);
    }

    public FillAdapter(Context ctx, ImageHelper imgHelper) {
        super(ctx, imgHelper);
    }
    @Override
    public View createItemView(LayoutInflater layoutInflater, int position) {
        // Inflates the row without a parent view.
        return layoutInflater.inflate(R.layout.fill_item,null);
    }

    class ViewHolder {
        TextView tv;

        ImageView iv;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int i) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv = view.findViewById(R.id.fill_item_text);
        viewHolder.iv = view.findViewById(R.id.fill_item_iv);
        // The alignment is decided only when a holder is created, so rows that already have a
        // holder keep their alignment after the stored flag changes.
        if (new SPUtil(mCtx).getString("FLAG","").equals("ar")
                || new SPUtil(mCtx).getString("FLAG","").equals("fa")
                || new SPUtil(mCtx).getString("FLAG","").equals("iw")){
            viewHolder.tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }else {
            viewHolder.tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        return viewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, AlarmTypeEntity alarmTypeEntity, int i) {
        viewHolder.tv.setText(alarmTypeEntity.getValue());
        // Comparing from the constant side means a null config shows the unchecked image instead
        // of throwing.
        if ("1".equals(alarmTypeEntity.getAlarmConfig())){
            viewHolder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.icon_checkbox_checkbox_press));
        }else {
            viewHolder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.icon_checkbox_checkbox_normal));
        }
    }
}
