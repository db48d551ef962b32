/*
 * Result of a device list query: the list plus an error code and message, with toString for
 * logging.
 */
package com.prinero.auvilink.bean;

import java.util.List;

public class DeviceListBean {

    public List<DeviceListItemBean> deviceList;
    public int errcode;
    public String errinfo;

    @Override
    public String toString() {
        // deviceList must be non-null here; each entry becomes its index, a colon, its own
        // toString and a line break.
        StringBuilder  stringBuilder =new StringBuilder();
        for (int i = 0; i <deviceList.size() ; i++) {
            stringBuilder.append(i+":");
            stringBuilder.append(deviceList.get(i).toString());
            stringBuilder.append(" "+"\n");
        }
        return "ShareDeviceListBean{" +
                "device_list=" + stringBuilder.toString() +
                ", errcode=" + errcode +
                ", errinfo='" + errinfo + '\'' +
                '}';
    }

}
