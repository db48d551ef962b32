package com.fennovel.map.listener;

import com.fennovel.map.inft.MapChange;

/**
 * <p>description：地图状态变化监听</p>
 */
public interface OnMapStatusChangeCallBack {
    //开始移动
    void onMapStatusChangeStart(MapChange mapChange);

    //正在移动
    void onMapStatusChange(MapChange mapChange);

    //移动停止
    void onMapStatusChangeFinish(MapChange mapChange);
}
