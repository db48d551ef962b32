/*
 * Shows driving-alarm categories, each with an icon, a localised name and a count badge.
 * setTraceAlarmBean turns one summary bean into eight new category beans in a fixed order. Each
 * category takes its count from a summary getter and its name from LanguageUtil. The summary's
 * individual alarm records are then sorted into the categories' lists by their alarmValue string.
 * The constructor calls it with a newly built bean so the categories appear before real data
 * arrives. getView draws each category with a badge that is hidden, numeric or "99+".
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.TraceAlarmBean;

import java.util.ArrayList;
import java.util.List;

public class TraceAlarmAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the category beans. getTraceAlarmBeans returns this same list object, not a copy.
     */
    private List<TraceAlarmBean> traceAlarmBeans;

    private LanguageUtil mLanguageUtil;

    public TraceAlarmAdapter(Context context) {
        mContext = context;
        traceAlarmBeans = new ArrayList<>();
        mLanguageUtil = LanguageUtil.getInstance();
        // Fills the list before any data is set; the counts shown are whatever a fresh
        // TraceAlarmBean returns.
        setTraceAlarmBean(new TraceAlarmBean());

    }

    public List<TraceAlarmBean> getTraceAlarmBeans() {
        return traceAlarmBeans;
    }

    public void setTraceAlarmBean(TraceAlarmBean traceAlarmBean) {
        // A null summary leaves the current categories and their records untouched and does not
        // notify.
        if (traceAlarmBean == null) {
            return;
        }
        // Clearing first makes each call replace the categories rather than append to them, while
        // the list reference stays the same.
        traceAlarmBeans.clear();
        TraceAlarmBean harsh_accelerate = new TraceAlarmBean(R.drawable.icon_24_ubi_accelerate,
                traceAlarmBean.getHarshAccelerateNum(), mLanguageUtil.getString("trace_alarm_harsh_accelerate"));
        // Each category gets its own empty list here so handlerTraceAlarmBean has somewhere to add
        // the records it sorts.
        harsh_accelerate.alarmInfoList = new ArrayList<>();

        TraceAlarmBean vehicle_drifting = new TraceAlarmBean(R.drawable.icon_24_ubi_sidding,
                traceAlarmBean.getVehicleDriftingNum(), mLanguageUtil.getString("trace_alarm_vehicle_drifting"));
        vehicle_drifting.alarmInfoList = new ArrayList<>();

        TraceAlarmBean harsh_brake = new TraceAlarmBean(R.drawable.icon_24_ubi_braking,
                traceAlarmBean.getHarshBrakeNum(), mLanguageUtil.getString("trace_alarm_harsh_brake"));
        harsh_brake.alarmInfoList = new ArrayList<>();

        TraceAlarmBean vehicle_angle_abnormality = new TraceAlarmBean(R.drawable.icon_24_ubi_angle_abnormal,
                traceAlarmBean.getVehicleAngleAbnormalityNum(), mLanguageUtil.getString("trace_alarm_vehicle_angle_abnormality"));
        vehicle_angle_abnormality.alarmInfoList = new ArrayList<>();

        TraceAlarmBean harsh_turn = new TraceAlarmBean(R.drawable.icon_24_ubi_cornering,
                traceAlarmBean.getHarshTurnNum(), mLanguageUtil.getString("trace_alarm_harsh_turn"));
        harsh_turn.alarmInfoList = new ArrayList<>();

        TraceAlarmBean crash = new TraceAlarmBean(R.drawable.icon_24_ubi_sudden_lane_change,
                traceAlarmBean.getCrashNum(), mLanguageUtil.getString("trace_alarm_crash"));
        crash.alarmInfoList = new ArrayList<>();

        TraceAlarmBean harsh_lain_chall = new TraceAlarmBean(R.drawable.icon_24_ubi_lanechange,
                traceAlarmBean.getHarshLaneChangeNum(), mLanguageUtil.getString("trace_alarm_harsh_lane_change"));
        harsh_lain_chall.alarmInfoList = new ArrayList<>();

        TraceAlarmBean vehicle_rolling = new TraceAlarmBean(R.drawable.icon_24_ubi_rollover,
                traceAlarmBean.getVehicleRollingNum(), mLanguageUtil.getString("trace_alarm_vehicle_rolling"));
        vehicle_rolling.alarmInfoList = new ArrayList<>();

        // The lists are passed in the same order as the handler's parameters; swapping them would
        // file records under the wrong category. The records added are the summary's own objects,
        // not copies.
        handlerTraceAlarmBean(traceAlarmBean.alarmInfoList, harsh_accelerate.alarmInfoList, vehicle_drifting.alarmInfoList,
                harsh_brake.alarmInfoList, vehicle_angle_abnormality.alarmInfoList, harsh_turn.alarmInfoList,
                crash.alarmInfoList, harsh_lain_chall.alarmInfoList, vehicle_rolling.alarmInfoList);

        // Add order is display order: position 0 is harsh acceleration and position 7 is vehicle
        // rolling.
        traceAlarmBeans.add(harsh_accelerate);
        traceAlarmBeans.add(vehicle_drifting);
        traceAlarmBeans.add(harsh_brake);
        traceAlarmBeans.add(vehicle_angle_abnormality);
        traceAlarmBeans.add(harsh_turn);
        traceAlarmBeans.add(crash);
        traceAlarmBeans.add(harsh_lain_chall);
        traceAlarmBeans.add(vehicle_rolling);
        notifyDataSetChanged();
    }

    /**
     * 重新组装数据，归类
     */
    private void handlerTraceAlarmBean(List<TraceAlarmBean.AlarmInfo> alarmInfoList, List<TraceAlarmBean.AlarmInfo> harshAccelerate,
                                       List<TraceAlarmBean.AlarmInfo> vehicleDrifting, List<TraceAlarmBean.AlarmInfo> harshBrake,
                                       List<TraceAlarmBean.AlarmInfo> vehicleAngleAbnormality, List<TraceAlarmBean.AlarmInfo> harshTurn,
                                       List<TraceAlarmBean.AlarmInfo> crash, List<TraceAlarmBean.AlarmInfo> harshLaneChange,
                                       List<TraceAlarmBean.AlarmInfo> vehicleRolling) {
        // With no record list, every category list stays empty, while the counts still come from
        // the summary getters.
        if (alarmInfoList == null) return;
        for (int i = 0; i < alarmInfoList.size(); i++) {
            // Matching on alarmValue is exact and case-sensitive, and a null alarmValue is safe
            // because equals is called on the literal. Each matched record gets its icon and
            // localised name set in place, so the summary's records change too. Records with any
            // other value join no category. For example, a record with "harshBrake" gets the
            // braking icon and lands in the third category's list.
            if ("harshAccelerate".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_accelerate;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_harsh_accelerate");
                harshAccelerate.add(alarmInfoList.get(i));
            } else if ("vehicleDrifting".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_sidding;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_vehicle_drifting");
                vehicleDrifting.add(alarmInfoList.get(i));
            } else if ("harshBrake".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_braking;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_harsh_brake");
                harshBrake.add(alarmInfoList.get(i));
            } else if ("vehicleAngleAbnormality".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_angle_abnormal;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_vehicle_angle_abnormality");
                vehicleAngleAbnormality.add(alarmInfoList.get(i));
            } else if ("harshTurn".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_cornering;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_harsh_turn");
                harshTurn.add(alarmInfoList.get(i));
            } else if ("crash".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_lane_change;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_crash");
                crash.add(alarmInfoList.get(i));
            } else if ("harshLaneChange".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_lanechange;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_harsh_lane_change");
                harshLaneChange.add(alarmInfoList.get(i));
            } else if ("vehicleRolling".equals(alarmInfoList.get(i).alarmValue)) {
                alarmInfoList.get(i).alarmIcon = R.drawable.icon_customize_ubi_rollover;
                alarmInfoList.get(i).alarmName = mLanguageUtil.getString("trace_alarm_vehicle_rolling");
                vehicleRolling.add(alarmInfoList.get(i));
            }
        }
    }

    /**
     * Eight after any call of setTraceAlarmBean with a non-null bean, as long as no caller changes
     * the list returned by getTraceAlarmBeans.
     */
    @Override
    public int getCount() {
        return traceAlarmBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return traceAlarmBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id because the categories carry no identifier of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The three views are looked up once per inflated row and kept in its tag; a reused row
        // reads its holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trace_alarm, null);

            holder.icon = convertView.findViewById(R.id.icon);
            holder.num = convertView.findViewById(R.id.num);
            holder.alarmName = convertView.findViewById(R.id.alarmName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TraceAlarmBean alarmBean = traceAlarmBeans.get(position);
        // The icon and name come from the category bean built in setTraceAlarmBean, not from the
        // individual records.
        holder.icon.setImageResource(alarmBean.iconRes);
        holder.alarmName.setText(alarmBean.name);

        // Badge rules: a count of zero or below hides the badge but keeps its space (INVISIBLE), 1
        // to 99 shows the number on the normal shape, and above 99 shows "99+" on the other shape.
        // For example, a count of 150 displays "99+".
        if (alarmBean.num <= 0) {//没有报警
            holder.num.setVisibility(View.INVISIBLE);
        } else if (alarmBean.num > 0 && alarmBean.num <= 99) {//存在一位数或者两位数的报警
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(String.valueOf(alarmBean.num));
            holder.num.setBackgroundResource(R.drawable.trace_alarm_num_shape);
        } else {//显示超过99的个数
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText("99+");
            holder.num.setBackgroundResource(R.drawable.trace_alarm_num_more_shape);
        }

        return convertView;
    }

    //hold the view
    class ViewHolder {
        ImageView icon;
        TextView num;
        TextView alarmName;
    }
}
