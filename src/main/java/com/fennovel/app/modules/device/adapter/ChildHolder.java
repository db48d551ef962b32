/*
 * Holds references to the views of one device row, such as the icon, name, IMEI, time and state
 * labels, the action buttons, two check boxes and several layouts, and has no behavior of its own.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * icon, tv_name, cb_select and tv_imei are public; the rest are package-private, so only classes
 * in this package can set or read them.
 */
public class ChildHolder {
    /**
     * 设备图标
     */
    public ImageView icon;
    /**
     * 设备名
     */
    public TextView tv_name;
    /**
     * 日期、在线状态
     */
    TextView tv_time;

    /** 设备状态 */
    TextView tv_state;
    /**
     * 历史轨迹按钮
     */
    TextView tv_history;
    /**
     * 轨迹按钮
     */
    TextView tv_track;
    /**
     * 位置调整
     */
    CheckBox cb_move_device;
    /**
     * 选择框
     */
    public CheckBox cb_select;
    /**
     * 更多按钮
     */
    TextView tv_more;
    /**
     * Imei
     */
    public TextView tv_imei;
    /**
     * 命令按钮
     */
    TextView tv_command;
    /**
     * 停留按钮
     */
    TextView tv_detail;
    /**
     * 设备定位模式
     */
    TextView tv_distance;
    /**
     * 点位背景色
     */
    LinearLayout img_bg_color;
    /**
     * 设备详细信息
     */
    RelativeLayout mOdbLayout;
    /**
     * 车辆的布局
     */
    View ll_car;
    /**
     * 设备的定位模式
     */
    LinearLayout deviceDistanceLayout;
}
