/*
 * Shows alarm records as list rows. Each row has a title built from the status and fault fields,
 * an IMEI, a date and a time split out of the push time, an optional device name, and a selection
 * marker that is visible only in selection mode. The base adapter inflates rows with
 * createItemView, caches their views in a ViewHolder through createAndBindViewHolder, and fills
 * them per item in bindDataToView. Two pieces of state drive the marker: the adapter-wide
 * isShowSelect flag and each AlarmInfo's isSelect flag. showSelect sets the first and, when
 * selection mode is turned off, clears the second on every item.
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.message.AlarmFragment;

public class AlarmFragmentAdapter extends BaseViewHolderAdapter<AlarmInfo, AlarmFragmentAdapter.ViewHolder> {
    private AlarmFragment mAlarmFragment;
    private boolean isShowSelect = false;
    public AlarmFragmentAdapter(Context context, ImageHelper imageHelper, AlarmFragment mAlarmFragment) {
        super(context, imageHelper);
        this.mAlarmFragment = mAlarmFragment;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int type) {
        // The view is inflated without a parent. The IMEI label is filled from the language
        // utility once per created view, because it is the same for every item.
        View v = inflater.inflate(R.layout.device_alarm_item, null);
        ((TextView)v.findViewById(R.id.tv_imei)).setText(mLanguageUtil.getString("common_imei_i"));
        return v;
    }

    /**
     * Leaving selection mode also resets isSelect on every item, so the next selection starts
     * empty. A null list leaves nothing to clear.
     */
    public void showSelect(boolean isShow){
        isShowSelect = isShow;
        notifyDataSetChanged();

        if(!isShow){
            if(getList() == null){
                return;
            }
            for (AlarmInfo info :getList()) {
                info.isSelect = false;
            }
        }
    }

    /**
     * Caches the row's views so that binding does not repeat the findViewById lookups.
     */
    class ViewHolder {
        ImageView select;

        TextView name;

        TextView imei;

        TextView device;

        TextView time;
        TextView device_alarm_time_tv_curr;

    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int type) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.select = (ImageView)view.findViewById(R.id.device_alarm_item_check);
        viewHolder.name = (TextView)view.findViewById(R.id.device_alarm_title_tv);
        viewHolder.imei = (TextView)view.findViewById(R.id.device_alarm_imei_tv2);
        viewHolder.time = (TextView)view.findViewById(R.id.device_alarm_time_tv);
        viewHolder.device = (TextView)view.findViewById(R.id.device_alarm_device_tv);
        viewHolder.device_alarm_time_tv_curr = (TextView)view.findViewById(R.id.device_alarm_time_tv_curr);
        return viewHolder;
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, AlarmInfo alarmInfo, int i) {
        //告警名称
        viewHolder.name.setText(alarmInfo.statusName);
        // With a fault code, the title becomes status, code and detail joined by dashes. For
        // example, "A", "12" and "X" give "A-12-X". Without a code, the plain status name set
        // above stays.
        if(!TextUtils.isEmpty(alarmInfo.faultCode)){
            String str = alarmInfo.statusName + "-" + alarmInfo.faultCode + "-" + alarmInfo.faultDetail;
            viewHolder.name.setText(str);
        }
        //imei
        viewHolder.imei.setText(alarmInfo.imei);
        //推送时间
        if(TextUtils.isEmpty(alarmInfo.pushTime)){
            viewHolder.time.setText("");
            viewHolder.device_alarm_time_tv_curr.setText("");
        }else{
            // pushTime must hold a date and a time separated by a space, for example "D T", which
            // shows "D" and "T". A value with no space makes index 1 throw
            // ArrayIndexOutOfBoundsException.
            viewHolder.time.setText(alarmInfo.pushTime.split(" ")[0]);
            viewHolder.device_alarm_time_tv_curr.setText(alarmInfo.pushTime.split(" ")[1]);
        }

        // Both branches set visibility and background explicitly, so a reused row view never keeps
        // the marker state of the item it showed before.
        if (isShowSelect){
            viewHolder.select.setVisibility(View.VISIBLE);
        }else {
            viewHolder.select.setVisibility(View.GONE);
        }
        if (alarmInfo.isSelect){
            viewHolder.select.setBackground(mCtx.getResources().getDrawable(R.drawable.delete_record_item_select2));
        }else {
            viewHolder.select.setBackground(mCtx.getResources().getDrawable(R.drawable.delete_record_item_normal2));
        }
        //设备名称
        if(!TextUtils.isEmpty(alarmInfo.devName)){
            viewHolder.device.setVisibility(View.VISIBLE);
            viewHolder.device.setText(alarmInfo.devName);
        }else{
            viewHolder.device.setVisibility(View.GONE);
        }
    }
}
