/*
 * Callback contract for an SDK client, reporting connection status, data from a device (camera
 * code, IMEI and text) and SDK errors, alongside int codes for connection modes and server
 * connection states.
 */
package com.fennovel.jmordercorekit;

import com.fennovel.jmsmartutils.system.JMError;

public interface JMOrderCoreKitServerListener {
    int JM_CONNECTION_MODE_NORMAL = 0;     // 普通长连接
    int JM_CONNECTION_MODE_WEBSOCKET = 1;  // WebSocket连接
    int JM_CONNECTION_MODE_TCP = 2;        // TCP连接

    /**
     * Connection-state codes run from 0 to 4; values 0 to 2 also name connection modes, so a bare
     * int does not tell which set it belongs to.
     */
    int JM_SERVER_CONNET_STATE_NONE = 0;         // 未连接服务器
    int JM_SERVER_CONNET_STATE_CONNECTTING = 1;  // 正在连接服务器
    int JM_SERVER_CONNET_STATE_CONNECTED = 2;    // 已连接服务器
    int JM_SERVER_CONNET_STATE_FAILED = 3;       // 连接超时或失败
    int JM_SERVER_CONNET_STATE_DISCONNECTED = 4; // 连接断开
    /**
     * 连接服务器回调
     */
    void didJMOrderCoreKitConnectWithStatus(int status);

    /**
     * 设备返回的数据
     */
    void didJMOrderCoreKitReceiveDeviceData(int cameraCode, String imei, String data);

    /**
     * sdk 出错 回调
     */
    void didJMOrderCoreKitWithError(JMError error);
}
