// Stand-in for the Baidu Panorama SDK's MKGeneralListener (the SDK is not served by any registry).
package com.baidu.lbsapi;

public interface MKGeneralListener {
    /** 0: the key is accepted. */
    void onGetPermissionState(int error);
}
