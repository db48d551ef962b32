/*
 * Classifies the active network for callers that compare the result with the three constants. A
 * missing service, no active network, or one not yet connected all count as none.
 */
package com.fennovel.map.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network: 0 none, 1 Wi-Fi, 2 mobile data (or any other connected network).
 */
public class NetUtil {
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_MOBILE = 2;

    public static int getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return NETWORN_NONE;
        }
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORN_NONE;
        }
        // Only TYPE_WIFI gives 1; cellular, Ethernet or a VPN fall through to 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORN_WIFI;
        }
        return NETWORN_MOBILE;
    }
}
