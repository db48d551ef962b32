package com.fennovel.app.modules.device;

/**
 * Real-time tracking for map option 1 (Google). DeviceTrackActivity2 builds its map through
 * CommUtil.getMapFactoryInstance(), which follows the map option, and reads the same extras
 * (imei, devicename, speedType, ActivationFlag, ExpireFlag, arraylist, userid).
 */
public class DeviceTrackActivity extends DeviceTrackActivity2 {
}
