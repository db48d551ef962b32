// Stand-in for the Baidu Map SDK's UiSettings (the SDK is not served by any registry).
package com.baidu.mapapi.map;

public class UiSettings {
    boolean mRotateGesturesEnabled = true;

    /**
     * Only stored here; Baidu's map uses it to turn rotation gestures off.
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }
}
