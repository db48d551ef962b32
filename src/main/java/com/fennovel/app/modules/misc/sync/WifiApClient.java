/*
 * Joins the car unit's access point and drives the UDP discovery schedule. connectAp saves the
 * current network id, turns Wi-Fi on and starts a polling thread. While the static connect flag
 * stays true, that thread posts UDP_COMM_START at most every 15 s and, below Android 10, re-adds
 * the AP configuration on each 2 s pass. AutoSyncFile clears connect when a UDP reply arrives.
 * disconnectAp removes the AP's saved configuration and re-enables the earlier network.
 */
package com.fennovel.app.modules.misc.sync;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class WifiApClient {
    private WifiUtils mWifiUtils;
    /**
     * Captured by connectAp and re-enabled in disconnectAp unless it is -1.
     */
    private int netWorkID; // 网络ID
    private Handler mHandler;

    private static final String TAG = "BLE";
    private int nRetys = 0;
    private static final int CONN_MAX = 3;
    /**
     * Static and shared; startSyncForAp overwrites it with the full SSID.
     */
    public static String AUTO_AP_HEAD = "35";
    public static String AUTO_AP_PSWD = "55177033";
    public static String sApName;
    /**
     * Static, so it is shared by every instance and every polling thread; each loop checks it once
     * per 2 s pass.
     */
    public static boolean connect = false;
    /**
     * Starts at 0, so the first pass posts UDP_COMM_START at once. connectAp does not reset it, so
     * a second connectAp within 15 s waits out the remainder.
     */
    private long isStartUdpTime = 0;
    private int udpNum = 0;

    public WifiApClient(Context context, Handler handler) {
        mHandler = handler;
        mWifiUtils = WifiUtils.getInstance(context);
    }

    public void destroy() {
        disconnectAp();
    }

    /**
     * 连接到指定的wifi ap
     *
     * @param apName 车机自动下载ap 名称
     */
    public void connectAp(final String apName) {
        nRetys = 0;
        sApName = apName;
        netWorkID = mWifiUtils.getNetworkId();
        log(" connectAp netWorkID=" + netWorkID);
        mWifiUtils.openWifi();
        connect = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (connect) {
                    log("openAP runnable" + getSSID());
                    // With 2 s sleeps, the check passes on about every eighth loop, roughly every
                    // 16 s.
                    if ((System.currentTimeMillis() - isStartUdpTime) >= 15 * 1000) {
                        isStartUdpTime = System.currentTimeMillis();
                        udpNum++;
                        log("ap connect ~~~");
                        mHandler.obtainMessage(AutoSyncFile.UDP_COMM_START).sendToTarget();
                    }
                    // After six posts without a reply, AUTO_SYNC_ERROR is sent and the count
                    // restarts, about once every 90 s. The loop keeps running.
                    if (udpNum >= 6) {
                        udpNum = 0;
                        mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR).sendToTarget();
                    }

                    // On Android 10 and above, no configuration is added here and the loop only
                    // schedules UDP attempts.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        WifiConfiguration config = mWifiUtils.configWifiInfo(sApName, AUTO_AP_PSWD, 2);
                        mWifiUtils.addNetwork(config);
                    }

                    log("createWifiInfo");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
                log("openAP runnable end");

            }
        }).start();
    }

    /**
     * 取消某个ap 的链接
     */
    private void disconnectAp() {

        // Removal happens only if a saved configuration matching sApName is found.
        WifiConfiguration sConfig = mWifiUtils.isExsit(sApName);
        if (sConfig != null) {
            mWifiUtils.mWifiManager.removeNetwork(sConfig.networkId);
        }
        if (netWorkID != -1)
            mWifiUtils.mWifiManager.enableNetwork(netWorkID, true);
        // Persists the removal and the re-enabled network.
        mWifiUtils.mWifiManager.saveConfiguration();
    }

    public String getSSID() {
        return mWifiUtils.getSSID();
    }

    public boolean isSSidExist(String value) {
        return mWifiUtils.isExsits(value);
    }

    private void log(String msg) {
        Log.e(TAG, this.toString() + "=>" + msg);
    }

    private void logE(String msg) {
        Log.e(TAG, this.toString() + "=>" + msg);
    }
}
