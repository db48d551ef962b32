// Stand-in for the Baidu Panorama SDK's BMapManager (the SDK is not served by any registry). The
// stand-in checks no key, so it always reports the key as accepted (0).
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    private final Context mContext;

    public BMapManager(Context context) {
        mContext = context;
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            listener.onGetPermissionState(0);
        }
        return true;
    }
}
