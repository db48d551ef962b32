/*
 * Device list summary: total and per-status counts, with the devices grouped by organisation in
 * orgList. total and inActiveNum default to 0, while onlineNum and offlineNum stay null unless
 * set.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

public class DevListData implements Serializable {

    /**
     * total : 2
     * onlineNum : 0
     * orgList : [{"organizeName":"自建1组织","deviceInfoList":[],"total":"1","id":"1"},{"organizeName":"自建组织","deviceInfoList":[],"total":"1","id":"1578623583004-0"}]
     * offlineNum : 1
     * inActiveNum : 0
     */

    public Integer total = 0;
    public Integer onlineNum;
    public List<DevListOrganize> orgList;
    public Integer offlineNum;
    public Integer inActiveNum = 0;
}
