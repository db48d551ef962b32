/*
 * Reacts to connectivity-change broadcasts. When NetUtil reports a state other than Wi-Fi, it
 * pauses all downloads, then tells each registered netEventHandler whether any network is present.
 * Listeners live in a static list, so they outlive individual receiver instances until they are
 * unregistered.
 */
package com.fennovel.app.modules.misc.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.map.action.NetUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * 监听网络状态变化
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * An ArrayList accepts duplicates, so a handler registered twice is notified twice, and each
     * unregister removes one occurrence.
     */
    private static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals(NET_CHANGE_ACTION)) {
            int netWorkState = NetUtil.getNetworkState(context);
            // 当网络类型切换到wifi(1)以外的网络的时候,暂停所有的下载任务
            if (netWorkState != 1) {
                try {
                    DownloadManager.getIntance().pauseAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            if (mListeners.size() > 0) {
                for (netEventHandler listener : mListeners) {
                    boolean isNetEnable = false;
                    // 0 表示无网络
                    if (netWorkState != 0) {
                        isNetEnable = true;
                    }
                    listener.onNetChange(isNetEnable);
                }
            }
        }
    }

    public static void registerStateChangeListener(netEventHandler netEventHandler) {
        mListeners.add(netEventHandler);
    }

    public static void unregisterStateChangeListener(netEventHandler netEventHandler) {
        mListeners.remove(netEventHandler);
    }


    public interface netEventHandler {
        void onNetChange(boolean netWorkState);
    }


}
