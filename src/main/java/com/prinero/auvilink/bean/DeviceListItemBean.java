/*
 * Serializable description of one device entry: identity, access password, user, two server
 * address and port pairs plus a service port, sharing flags, type, broadcast flag and a camera
 * status. Fields are public and the getters and setters only read or assign them, so default Java
 * serialization writes every field as it stands.
 */
package com.prinero.auvilink.bean;

import java.io.Serializable;

public class DeviceListItemBean implements  Serializable{
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDevice_pass() {
        return device_pass;
    }

    public void setDevice_pass(String device_pass) {
        this.device_pass = device_pass;
    }

    public int getP2pserver_port() {
        return p2pserver_port;
    }

    public void setP2pserver_port(int p2pserver_port) {
        this.p2pserver_port = p2pserver_port;
    }

    public String getP2pserver_ip() {
        return p2pserver_ip;
    }

    public void setP2pserver_ip(String p2pserver_ip) {
        this.p2pserver_ip = p2pserver_ip;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
    /**
     * Returns the boxed Boolean, which can be null after setShare(null); unboxing it in a
     * condition would then throw NullPointerException.
     */
    public Boolean getShare() {
        return share;
    }

    public void setShare(Boolean share) {
        this.share = share;
    }

    public String getShared_by() {
        return shared_by;
    }

    public void setShared_by(String shared_by) {
        this.shared_by = shared_by;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLive_broadcast() {
        return live_broadcast;
    }

    public void setLive_broadcast(int live_broadcast) {
        this.live_broadcast = live_broadcast;
    }



    /**
     * Strings start null and ints 0; share is the one boxed field and is set to false so it does
     * not start null.
     */
    public String userName;

    public String device_pass;
    public int p2pserver_port;
    public String p2pserver_ip;
    public String device_id;
    public String device_name;
    public Boolean share = false;
    public String shared_by;
    public String type;
    public int live_broadcast = 0;

    public String getPushserver_ip() {
        return pushserver_ip;
    }

    public void setPushserver_ip(String pushserver_ip) {
        this.pushserver_ip = pushserver_ip;
    }

    public int getService_port() {
        return service_port;
    }

    public void setService_port(int service_port) {
        this.service_port = service_port;
    }

    public int getPush_port() {
        return push_port;
    }

    public void setPush_port(int push_port) {
        this.push_port = push_port;
    }

    /**
     * cameraStatus is a plain int; setCameraStatus accepts any value without a range check.
     */
    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    /**
     * The pushserver_ip and push_port pair is separate from the p2pserver pair above, and nothing
     * here ties service_port to either.
     */
    public String pushserver_ip;

    public int service_port;
    public int push_port;
    public int cameraStatus;

    /**
     * String fields appear in single quotes, so a null shows as 'null' and an empty string as '';
     * share shows true, false or null.
     */
    @Override
    public String toString() {
        return "DeviceListItemBean{" +
                "userName='" + userName + '\'' +
                ", device_pass='" + device_pass + '\'' +
                ", p2pserver_port=" + p2pserver_port +
                ", p2pserver_ip='" + p2pserver_ip + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_id='" + device_id + '\'' +
                ", share=" + share +
                ", shared_by='" + shared_by + '\'' +
                ", type='" + type + '\'' +
                ", live_broadcast=" + live_broadcast +
                ", pushserver_ip='" + pushserver_ip + '\'' +
                ", service_port=" + service_port +
                ", push_port=" + push_port +
                ", cameraStatus=" + cameraStatus +
                '}';
    }
}
