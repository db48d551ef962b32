package com.fennovel.app.entitys;

import java.util.ArrayList;

/**
 * An organization group; total is text, and isReq is set in the app.
 */
public class DevListOrganize {

    /**
     * organizeName : 自建1组织
     * deviceInfoList : []
     * total : 1
     * id : 1
     */

    public String organizeName;
    public String total;
    public String id;

    /**
     * 为了减少GSon 反射
     */
    public ArrayList<Device> deviceInfoList;
    public boolean isReq;
}
