package com.fennovel.app.modules.device;

import com.fennovel.app.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * Real-time tracking for map option 1 (Google): DeviceTrackActivity2 on a layout holding the Google
 * map view. DeviceTrackActivity2 builds its map through CommUtil.getMapFactoryInstance(), which
 * follows the map option, and reads the same extras (imei, devicename, speedType, ActivationFlag,
 * ExpireFlag, arraylist, userid).
 */
@ContentView(R.layout.device_track_activity)
public class DeviceTrackActivity extends DeviceTrackActivity2 {
}
