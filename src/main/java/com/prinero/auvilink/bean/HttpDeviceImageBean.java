/*
 * Holder for one device's image: device ID, password, type, an image URL, the image bytes and a
 * save time as text, with getters and setters that only assign.
 */
package com.prinero.auvilink.bean;

public class HttpDeviceImageBean {

    public String deviceId;
    public String devicePsw;
    public String imageUrl;
    public String deviceType;
    public byte[] image;

    public byte[] getImage() {
        return image;
    }

    /**
     * Stores the caller's array without copying, so later edits to that array change this bean's
     * image.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    /**
     * A plain public string like the other fields, set and read only through its own accessors.
     */
    public String saveTime;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevicePsw() {
        return devicePsw;
    }

    public void setDevicePsw(String devicePsw) {
        this.devicePsw = devicePsw;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }
}
