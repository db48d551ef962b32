package com.fennovel.app.modules.misc.sync;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi, through Android's WifiManager: the network it is on, the access points around, and joining
 * the camera's access point.
 */
public class WifiUtils {
    private static WifiUtils mInstance;
    public WifiManager mWifiManager;

    private WifiUtils(Context context) {
        // The application context, so the singleton does not hold an activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils getInstance(Context context) {
        // Only the first caller's context is used; later ones are ignored.
        if (mInstance == null) {
            mInstance = new WifiUtils(context);
        }
        return mInstance;
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            // The result is not checked; whether Wi-Fi comes on is left to the platform.
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * SSID of the network the phone is on, in quotes as Android gives it ("<unknown ssid>" when on none).
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /**
     * Id of the network the phone is on, -1 when on none.
     */
    public int getNetworkId() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    /**
     * Whether an access point with this SSID is in the last scan.
     */
    public boolean isExsits(String SSID) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Scan results carry the bare SSID, without quotes. SSID must not be null.
                if (SSID.equals(result.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The saved network with this SSID, or null.
     */
    public WifiConfiguration isExsit(String SSID) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved networks carry the SSID in quotes, so MyCam is compared as "\"MyCam\"".
                if (("\"" + SSID + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * A network to join: type 1 is open, any other type is WPA with the password.
     */
    public WifiConfiguration configWifiInfo(String SSID, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // The quotes make Android read the SSID and the key as text rather than hex.
        config.SSID = "\"" + SSID + "\"";
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Saves the network (replacing a saved one with the same SSID) and joins it.
     */
    public boolean addNetwork(WifiConfiguration config) {
        // Quotes are stripped to the bare SSID that isExsit expects.
        WifiConfiguration old = isExsit(config.SSID.replace("\"", ""));
        if (old != null) {
            mWifiManager.removeNetwork(old.networkId);
        }
        int netId = mWifiManager.addNetwork(config);
        // -1 means the network was not saved; enabling with true also disables the others, so the
        // phone moves to this one.
        return netId != -1 && mWifiManager.enableNetwork(netId, true);
    }
}
