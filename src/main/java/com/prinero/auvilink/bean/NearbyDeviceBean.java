package com.prinero.auvilink.bean;

/**
 * A camera that answered the LAN search: its id and address.
 */
public class NearbyDeviceBean {
    /**
     * Both fields stay null until set, and nothing here checks their format.
     */
    private String deviceUid;
    private String deviceIp;

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }
}
