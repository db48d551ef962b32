/*
 * Coordinates joining the car unit's Wi-Fi access point and the UDP discovery that follows it. One
 * singleton owns a WifiApClient and an AutoHandle. The WifiApClient polling thread and each
 * UDPClient post status codes to that handler. The handler updates isConnect, starts or drops the
 * pending UDP runnable, and then forwards the message to the registered callback. Callers set the
 * AP name with startSyncForAp, begin joining with connectAp, and tear down with cancel or destroy;
 * only destroy also unregisters from NetBroadcastReceiver.
 */
package com.fennovel.app.modules.misc.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 管理车机ap 连接以及udp 通信
 *
 */
public class AutoSyncFile implements NetBroadcastReceiver.netEventHandler {
    /**
     * Kept for the life of the process once created; later getInstance calls ignore their context
     * argument.
     */
    private static AutoSyncFile mInstance;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first calls getInstance, and the UDP runnable runs there too.
     */
    private AutoHandle mHandler;
    private IAutoSyncFileCallback mCallback;
    private WifiApClient ap;
    private Context mContext;
    public static String mFtpIP;

    public static final int AUTO_SYNC_START = 100;
    public static final int AUTO_SYNC_ERROR = 101;
    public static final int BLE_CONNECT_START = 102;
    public static final int BLE_CONNECT_SUCC = 103;
    public static final int BLE_SEARCH_FINISHED = 104;
    public static final int BLE_COMM_READ = 105;
    public static final int BLE_BOND_START = 106;
    public static final int UDP_COMM_START = 107;
    public static final int UDP_COMM_READ = 108;

    private static final String TAG = "BLE";
    /**
     * Each run creates a fresh UDPClient bound to mHandler and starts its thread, so every
     * accepted UDP_COMM_START makes one request/reply attempt.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            UDPClient udpClient = new UDPClient(mHandler);
            udpClient.start();
        }
    };
    /**
     * True once a UDP reply has arrived; while true, UDP_COMM_START is ignored. AUTO_SYNC_ERROR,
     * cancel and connectAp set it back to false.
     */
    private boolean isConnect = false;


    public interface IAutoSyncFileCallback {
        void notify(Message msg);
    }

    private AutoSyncFile(Context context) {
        mContext = context;
        mHandler = new AutoHandle();
        ap = new WifiApClient(mContext, mHandler);
        NetBroadcastReceiver.registerStateChangeListener(this);
    }

    /**
     * 获得当前类的单例
     *
     * @param context
     * @return
     */
    public static AutoSyncFile getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new AutoSyncFile(context);
        }
        return mInstance;
    }


    /**
     * 设置车机回调
     *
     * @param callback
     */
    public void setCallback(IAutoSyncFileCallback callback) {
        mCallback = callback;
    }

    public void destroy() {
        NetBroadcastReceiver.unregisterStateChangeListener(this);
        stopUDP();
        ap.destroy();
    }

    /**
     * 取消连接ap 关闭ap 和udp
     */
    public void cancel() {
        stopUDP();
        isConnect = false;
        ap.destroy();
    }


    /**
     * 设置自动同步ap 名称及密码，查看该ap 是否存在
     *
     * @return true 存在 false 不存在
     */
    public boolean startSyncForAp(String ssid) {
        if (ssid != null && ssid.length() >= 8) {
            ap.AUTO_AP_HEAD = ssid;
            // The password is the last 8 characters of the SSID, so an SSID shorter than 8
            // characters is not accepted above.
            ap.AUTO_AP_PSWD = ssid.substring(ssid.length() - 8);
            // AUTO_AP_HEAD was just set to ssid, so the prefix test passes whenever it is reached,
            // and the result depends on whether WifiUtils reports the SSID as present.
            if (ap.isSSidExist(ssid) && ssid.startsWith(ap.AUTO_AP_HEAD)) {
                Log.e("test", ap.AUTO_AP_HEAD + "##########");
                return true;
            }
        }
        return false;


    }

    public void connectAp(String ssid) {
        // Reset before joining so the next UDP_COMM_START from the polling thread is acted on
        // again.
        isConnect = false;
        ap.connectAp(ssid);
    }

    public void stopSyncForAp() {
        stopUDP();
    }

    private void startUDP() {
        // Removing first keeps at most one pending post of the runnable in the queue.
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    private void stopUDP() {
        // Only drops a pending post; a UDPClient thread already started still runs and reports its
        // reply or error.
        mHandler.removeCallbacks(runnable);
    }


    /**
     * 检查当前连接的wifi 名字是否为自动同步ap head 开头
     *
     * @return
     */
    public boolean checkWifiApEnable() {
        log("~~~~~~ SSID =" + ap.getSSID());
        // The reported SSID is compared after removing quote characters, e.g. "\"35ABC\"" becomes
        // 35ABC, which matches a head of 35.
        if (ap.getSSID() != null && ap.getSSID().replace("\"", "").startsWith(ap.AUTO_AP_HEAD)) {
            return true;
        }
        return false;
    }

    private class AutoHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTO_SYNC_START:

                    break;
                case AUTO_SYNC_ERROR:
                    isConnect = false;
                    break;
                case BLE_CONNECT_START:
                    break;
                case BLE_CONNECT_SUCC:
                    Bundle bundle = msg.getData();
                    String mac = (String) bundle.get("mac");
                    String name = (String) bundle.get("name");
                    log("connect succ name =" + name + ", mac=" + mac);
                    break;
                case BLE_SEARCH_FINISHED:
                    break;
                case BLE_BOND_START:
                    break;
                case BLE_COMM_READ:
                    String value = (String) msg.obj;
                    // A value with the AP prefix is treated as an AP name and joined; any other
                    // value is only passed on to the callback.
                    if (value.startsWith(ap.AUTO_AP_HEAD)) {
                        ap.connectAp(value);
                    }
                    break;
                case UDP_COMM_START:
                    if (!isConnect) {
                        startUDP();
                    }
                    break;
                case UDP_COMM_READ:
                    // Clearing the static connect flag ends the WifiApClient polling loop within
                    // one sleep, and stopUDP drops any queued attempt.
                    isConnect = true;
                    ap.connect = false;
                    stopUDP();
                    break;
            }
            // Runs after the switch for every code, including those with empty cases; for
            // UDP_COMM_READ the reply Bundle is in msg.obj.
            if (mCallback != null) {
                mCallback.notify(msg);
            }

        }
    }

    private void log(String msg) {
        Log.d(TAG, this.toString() + "=>" + msg);
    }

    private void logE(String msg) {
        Log.e(TAG, this.toString() + "=>" + msg);
    }

    @Override
    public void onNetChange(boolean netWorkState) {

    }
}
