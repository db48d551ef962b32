/*
 * List adapter for alarm types, with one row per AlarmReceiveEntity showing its 1-based position,
 * name, a CheckBox and a description link. The base class inflates rows through createItemView,
 * builds holders in createAndBindViewHolder and fills them in bindDataToView. Switch taps go to
 * the OnAlarmSettingListener given at construction, and description taps open
 * AlertDescriptionActivity.
 */
package com.fennovel.app.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AlarmReceiveSettingAdapter extends
        BaseViewHolderAdapter<AlarmReceiveEntity, AlarmReceiveSettingAdapter.ViewHolder> {

    private OnAlarmSettingListener mListener;
    View view;

    public AlarmReceiveSettingAdapter(Context ctx,
                                      OnAlarmSettingListener listener) {
        super(ctx, null);
        mListener = listener;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int type) {
        view = inflater.inflate(R.layout.alarm_receive_setting_item, null);
        return view;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int type) {
        ViewHolder holder = new ViewHolder();
        holder.pos_tv = (TextView) view
                .findViewById(R.id.alarm_receive_setting_item_tv_pos);
        holder.alarmType = (TextView) view
                .findViewById(R.id.alarm_receive_setting_item_tv);
        holder.alarmStatu = (CheckBox) view
                .findViewById(R.id.alarm_receive_setting_item_cb);
        holder.alert_title_des = (TextView) view.findViewById(R.id.alert_title_des);
        // Placeholder text only; bindDataToView replaces it with the entity's value.
        holder.alarmType.setText(mLanguageUtil.getString("common_msg_alarm_text"));
        return holder;
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AlarmReceiveEntity pEntity,
                               final int position) {
        holder.alarmType.setText(pEntity.getValue());
        // Positions are shown 1-based, so index 0 displays as 1.
        holder.pos_tv.setText(String.valueOf(position + 1));
        // Only "0" unchecks the box; any other appConfig, including null, shows it checked.
        if ("0".equals(pEntity.getAppConfig())) {
            holder.alarmStatu.setChecked(false);
        } else {
            holder.alarmStatu.setChecked(true);
        }
        // A new listener is set on each bind and captures that bind's final entity and position,
        // so a tap reports the row it was bound to. With a null listener the tap is dropped.
        holder.alarmStatu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onAlarmClick(pEntity, position, holder.alarmStatu);
                }
            }
        });

        holder.alert_title_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alarm name and its description text are passed to the description screen as
                // the extras alarmtype and des.
                Bundle bundle = new Bundle();
                bundle.putString("alarmtype", pEntity.getValue());
                bundle.putString("des", pEntity.descValue);
                Intent intent = new Intent(mCtx, AlertDescriptionActivity.class);
                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });
    }

    public interface OnAlarmSettingListener {
        void onAlarmClick(AlarmReceiveEntity mEntity, int position, CheckBox mCB);
    }

    /**
     * Changes the stored entity's appConfig in place without a data-set notification. The row's
     * CheckBox already shows the tapped state.
     */
    public void setAppconfig(int position, String flag) {
        mDatas.get(position).setAppConfig(flag);
    }

    class ViewHolder {
        TextView alarmType, pos_tv;
        CheckBox alarmStatu;
        TextView alert_title_des;
    }
}
