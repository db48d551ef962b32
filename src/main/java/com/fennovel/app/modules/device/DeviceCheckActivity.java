package com.fennovel.app.modules.device;

import com.fennovel.app.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * One trip on the map for map option 1 (Google): DeviceCheckActivity2 on a layout holding the
 * Google map view. DeviceCheckActivity2 builds its map through CommUtil.getMapFactoryInstance(),
 * which follows the map option, and reads the same extras (segment, imei, devicename, icon).
 */
@ContentView(R.layout.device_check_activity)
public class DeviceCheckActivity extends DeviceCheckActivity2 {
}
