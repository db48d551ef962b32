package com.fennovel.map.listener;

/**
 * description：跳转到导航界面
 */
public interface OnJumpToNavigatorListener {
    /**
     * description：成功规划好车辆行驶路径后，会回调该方法，跳转导航界面
     */
    void onJumpToNavigator();

    /**
     * description：规划车辆路径失败回调方法
     */
    void onRoutePlanFailed();
}
